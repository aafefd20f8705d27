/*
 * Reads every video from the media store, groups the paths into folders by bucket name, and fills
 * the grid with the folder at folder_position. onCreate reads the extras and either calls
 * fn_videospath at once or waits for the permission result. fn_videospath then builds
 * subFolderList, the adapter and the touch listener. A tap opens FullVideoActivity, and a long
 * press starts an action mode whose selection lives in multiselect_list and reaches the adapter
 * through refreshAdapter. Confirmed deletes remove the files, then restart this activity so the
 * grid reloads. An interstitial ad loads only when online and shows on leaving.
 */
package myapp.com.gallery.Activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

import myapp.com.gallery.Adapter.VideoListAdapter;
import myapp.com.gallery.Model.SubFolderVideo;
import myapp.com.gallery.R;

/**
 * Shows the videos of one folder in a three-column grid, with long-press multi-select and delete.
 * The folder is chosen by the "position" extra as an index into the folder list that fn_videospath
 * builds, and its title comes from the "name" extra.
 */
public class VideoActivity extends AppCompatActivity {
    private static final int REQUEST_PERMISSIONS = 100;
    ActionMode mActionMode;
    /**
     * Set per video during the folder search in fn_videospath: true once a folder with the same
     * bucket name is found.
     */
    boolean folder_found;
    VideoListAdapter adapter;
    /**
     * Absolute paths of the selected videos. refreshAdapter hands this same list to the adapter,
     * so a replaced list must be handed over again.
     */
    public ArrayList<String> multiselect_list;
    RecyclerView rvVideo;
    UtilVideo util;
    Menu context_menu;
    private RecyclerView.LayoutManager layoutManager;
    int folder_position;
    /**
     * Grid index of the last toggled item, reused by the delete handler as the index of each
     * removed path.
     */
    int position2;
    String album_name = "";
    /**
     * One entry per bucket name, in the order fn_videospath first met each bucket.
     */
    public ArrayList<SubFolderVideo> subFolderList;
    /**
     * True while the selection action mode is active; a tap then toggles an item instead of
     * opening it.
     */
    boolean isMultiSelect = false;

    private InterstitialAd interstitialAd;
    NetworkInfo networkInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_subfolder);


        // The grid and the permission request are set up whether or not a network is connected.
        // The ad is loaded only with a connected network; offline, a dialog says so.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();

        // With no "position" extra the first folder, index 0, is shown.
        folder_position = getIntent().getIntExtra("position", 0);
        album_name = getIntent().getStringExtra("name");
        setTitle(album_name);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rvVideo = (RecyclerView) findViewById(R.id.videoRecycle);
        util = new UtilVideo();
        subFolderList = new ArrayList<>();
        multiselect_list = new ArrayList<>();
        // When neither storage permission is granted, loading waits for
        // onRequestPermissionsResult; if either one is held, the list loads here.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

            // Should we show an explanation?
            if (!(ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) || !(ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE))) {

                // Both permissions are asked for together under REQUEST_PERMISSIONS, which
                // onRequestPermissionsResult checks before loading.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
            }
        } else {
            fn_videospath();

        }
        if (networkInfo != null && networkInfo.isConnected()) {
            loadFBInterstitialAd();
        } else {
            new AlertDialog.Builder(VideoActivity.this).setMessage("You are not connected with the Internet!!!")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    }).show();
        }
    }

    @Override
    public void onBackPressed() {
        // The interstitial, if one has loaded, is shown after the activity has begun to finish.
        super.onBackPressed();
        showFBInterstitial();
        finish();
    }

    @Override
    protected void onDestroy() {
        // The ad exists only if loadFBInterstitialAd ran, which needs a connection at creation
        // time.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }


    /**
     * Rebuilds subFolderList from the media store, wires the adapter, layout and click handling to
     * the grid, and returns the same list it stored in the field.
     */
    public ArrayList<SubFolderVideo> fn_videospath() {
        this.subFolderList.clear();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.MediaColumns.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME};
        // Sorting by date taken, newest first, puts each folder's paths newest first and orders
        // folders by their newest video.
        Cursor cursor = VideoActivity.this.getContentResolver().query(uri, projection, null, null, "datetaken DESC");
        // With no media store to ask, the grid is empty.
        if (cursor == null) {
            // The fallback cursor is built with the same projection so the column lookups below
            // still find both columns.
            cursor = new MatrixCursor(projection);
        }
        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        int column_index_folder_name = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        int i = 0;
        // Example: rows in buckets A, B, A give folder A with two paths at index 0 and folder B
        // with one path at index 1.
        while (cursor.moveToNext()) {
            String absolutePathOfVideo = cursor.getString(column_index_data);
            this.folder_found = false;
            int folder_index = 0;
            // This is a linear search for a folder with the same bucket name. On a match, i holds
            // its index. With no match, folder_found stays false and a new folder is appended.
            // Grouping n videos into f folders costs about n*f comparisons.
            while (true) {
                if (folder_index >= this.subFolderList.size()) {
                    break;
                } else if (this.subFolderList.get(folder_index).getVideo_folder().equals(cursor.getString(column_index_folder_name))) {
                    this.folder_found = true;
                    i = folder_index;
                    break;
                } else {
                    this.folder_found = false;
                    folder_index++;
                }
            }
            if (this.folder_found) {
                // The existing paths are copied into a new list with this video appended, and that
                // list is set back on the folder.
                ArrayList<String> al_path = new ArrayList();
                al_path.addAll(this.subFolderList.get(i).getVideoPath());
                al_path.add(absolutePathOfVideo);
                this.subFolderList.get(i).setVideoPath(al_path);
            } else {
                ArrayList<String> al_path = new ArrayList();
                al_path.add(absolutePathOfVideo);
                SubFolderVideo obj_model = new SubFolderVideo();
                obj_model.setVideo_folder(cursor.getString(column_index_folder_name));
                obj_model.setVideoPath(al_path);
                this.subFolderList.add(obj_model);
            }
        }
        cursor.close();
        for (int i4 = 0; i4 < this.subFolderList.size(); i4++) {
            for (int j = 0; j < this.subFolderList.get(i4).getVideoPath().size(); j++) {
            }
        }
        // The adapter receives the whole folder list plus folder_position rather than a single
        // folder's paths.
        this.adapter = new VideoListAdapter(VideoActivity.this, this.subFolderList, this.folder_position);
        this.rvVideo.setAdapter(this.adapter);
        this.layoutManager = new GridLayoutManager(VideoActivity.this, 3, GridLayoutManager.VERTICAL, false);
        this.rvVideo.setLayoutManager(this.layoutManager);
        // With no folder at folder_position (no videos at all, say), the grid stays empty.
        this.util.vList = this.folder_position < this.subFolderList.size() ? this.subFolderList.get(this.folder_position).getVideoPath() : new ArrayList<String>();
        // Each call adds another touch listener, so the list is loaded only once per activity.
        this.rvVideo.addOnItemTouchListener(new RecyclerItemClickListener(VideoActivity.this, this.rvVideo, new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                if (VideoActivity.this.isMultiSelect) {
                    VideoActivity.this.multi_select(position);
                    return;
                }
                // The grid position is sent as "position2" together with the album title.
                Intent intent = new Intent(VideoActivity.this, FullVideoActivity.class);
                intent.putExtra("position2", position);
                intent.putExtra("title", VideoActivity.this.album_name);
                VideoActivity.this.startActivity(intent);
                showFBInterstitial();
            }

            public void onLongItemClick(View view, int position) {
                if (!VideoActivity.this.isMultiSelect) {
                    VideoActivity.this.isMultiSelect = true;
                    // The action mode starts before multi_select runs, because multi_select does
                    // nothing while mActionMode is null; the long-pressed item thus becomes the
                    // first selection.
                    if (VideoActivity.this.mActionMode == null) {
                        VideoActivity.this.mActionMode = VideoActivity.this.startActionMode(VideoActivity.this.mActionModeCallback);
                    }
                }
                VideoActivity.this.multi_select(position);
            }
        }));
        return this.subFolderList;
    }

    /**
     * Redraws the grid on returning to this screen, once fn_videospath has created the adapter.
     */
    public void onResume() {
        super.onResume();
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the list on the first result that is PERMISSION_GRANTED, and only if
     * it isn't loaded yet. Each denial shows the toast.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result carrying any other request code is ignored here.
        if (requestCode == REQUEST_PERMISSIONS) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults.length <= 0 || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "The app was not allowed to read or write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                } else if (this.adapter == null) {
                    fn_videospath();
                }
            }
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button shows the ad, if loaded, and closes the screen like back does.
            case android.R.id.home:
                showFBInterstitial();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Toggles the path at this grid position of the current folder in multiselect_list and shows
     * the count as the action mode title, for example "2" after two picks or blank after all are
     * cleared.
     */
    public void multi_select(int position) {
        if (this.mActionMode != null) {
            if (this.multiselect_list.contains(this.subFolderList.get(this.folder_position).getVideoPath().get(position))) {
                this.multiselect_list.remove(this.subFolderList.get(this.folder_position).getVideoPath().get(position));
            } else {
                this.multiselect_list.add(this.subFolderList.get(this.folder_position).getVideoPath().get(position));
            }
            if (this.multiselect_list.size() > 0) {
                this.mActionMode.setTitle("" + this.multiselect_list.size());
            } else {
                this.mActionMode.setTitle("");
            }
              refreshAdapter();
            // Remembers the last toggled position. The delete handler sets it to each removed
            // path's position for its adapter notifications.
            this.position2 = position;

        }
    }

    /**
     * Handles the multi-select bar: inflates its menu, runs the confirmed delete, and clears the
     * selection when the mode ends.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_multi_select, menu);
            // Keeps a reference to the action menu in context_menu.
            VideoActivity.this.context_menu = menu;
            return true;
        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_delete:
                    AlertDialog.Builder builder = new AlertDialog.Builder(VideoActivity.this);
                    builder.setMessage("Are you sure you want to delete?").setTitle("Confirm");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Pressing YES with nothing selected skips deleting but still restarts
                            // the screen.
                            if (VideoActivity.this.multiselect_list.size() > 0) {
                                boolean deleted = true;
                                for (int i = 0; i < VideoActivity.this.multiselect_list.size(); i++) {
                                    File file = new File(VideoActivity.this.multiselect_list.get(i));
                                    // deleted ends true only if every file delete succeeded. The
                                    // path leaves the list even when its file was not deleted.
                                    deleted &= file.delete();
                                    // Removes the path from the folder's list, at the grid position
                                    // that showed it.
                                    VideoActivity.this.position2 = VideoActivity.this.subFolderList.get(VideoActivity.this.folder_position).getVideoPath().indexOf(VideoActivity.this.multiselect_list.get(i));
                                    VideoActivity.this.subFolderList.get(VideoActivity.this.folder_position).getVideoPath().remove(VideoActivity.this.multiselect_list.get(i));
                                    // Asks the media scanner to rescan the path so the store drops
                                    // the removed file.
                                    VideoActivity.this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
                                    VideoActivity.this.adapter.notifyItemRemoved(VideoActivity.this.position2);
                                    VideoActivity.this.adapter.notifyItemRangeChanged(VideoActivity.this.position2, VideoActivity.this.subFolderList.get(VideoActivity.this.folder_position).getVideoPath().size() - VideoActivity.this.position2);
                                }
                                if (VideoActivity.this.mActionMode != null) {
                                    // Ending the mode runs onDestroyActionMode, which resets the
                                    // selection.
                                    VideoActivity.this.mActionMode.finish();
                                }

                                Toast.makeText(VideoActivity.this, deleted ? "Deleted Successfully" : "Some videos could not be deleted", Toast.LENGTH_SHORT).show();
                            }
                            // Reopens this screen with the same extras and closes the current one,
                            // so the grid is rebuilt from the media store.
                            Intent intent = new Intent(VideoActivity.this, VideoActivity.class);
                            intent.putExtra("position", VideoActivity.this.folder_position);
                            intent.putExtra("name", VideoActivity.this.album_name);
                            VideoActivity.this.startActivity(intent);
                            finish();
                        }
                    });
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    // True marks the delete item as handled; other items fall through and return
                    // false.
                    return true;
                default:
                    return false;
            }
        }

        public void onDestroyActionMode(ActionMode mode) {
            VideoActivity.this.mActionMode = null;
            VideoActivity.this.isMultiSelect = false;
            // The adapter still holds the old list until refreshAdapter, called next, gives it
            // this empty one.
            VideoActivity.this.multiselect_list = new ArrayList();
            refreshAdapter();

        }
    };

    public void refreshAdapter() {
        // Points the adapter at the current selection and folder lists, then redraws every cell.
        this.adapter.selected_videosList = this.multiselect_list;
        this.adapter.dataList = this.subFolderList;
        this.adapter.notifyDataSetChanged();
    }
    private void loadFBInterstitialAd(){
        // The placement id comes from the fb_interstitial string resource.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));

        interstitialAd.loadAd();


    }

    /**
     * Does nothing if no ad was created or it has not finished loading.
     */
    private void showFBInterstitial() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();

        }

    }

}
