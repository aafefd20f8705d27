/*
 * Binds the cells of one folder, dataList.get(folder_position), one cell per path in that folder's
 * list and in its order. Each cell gets its image and file name from showThumbnail, which
 * FullVideoActivity also calls, and is marked selected when its path is in selected_videosList.
 */
package myapp.com.gallery.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

import myapp.com.gallery.Model.SubFolderVideo;
import myapp.com.gallery.R;

/**
 * The grid of one folder's videos: a thumbnail per video, marked while its path is selected.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {
    Context context;
    public ArrayList<SubFolderVideo> dataList;
    /**
     * Holds paths, not positions; a change shows only once the affected cells are bound again.
     */
    public ArrayList<String> selected_videosList = new ArrayList<>();
    int folder_position;

    public VideoListAdapter(Context context, ArrayList<SubFolderVideo> dataList, int folder_position) {
        this.context = context;
        this.dataList = dataList;
        this.folder_position = folder_position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        public ViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        }
    }

    /**
     * Shows the video's thumbnail, or the placeholder when none can be made.
     */
    public static void showThumbnail(ImageView view, String path) {
        // Null when no frame can be read from the file, which is what sends it to the placeholder.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageResource(R.drawable.video_placeholder);
        }
        // The file name only, e.g. "/sdcard/Camera/new.mp4" gives "new.mp4"; the tests and Start
        // identify cells by it.
        view.setContentDescription(new File(path).getName());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String path = dataList.get(folder_position).getVideoPath().get(position);
        showThumbnail(holder.thumbnail, path);
        holder.thumbnail.setSelected(selected_videosList.contains(path));
    }

    @Override
    public int getItemCount() {
        // Guards an out-of-range folder: folder_position 0 with an empty dataList gives 0 cells
        // rather than an IndexOutOfBoundsException from get.
        return folder_position < dataList.size() ? dataList.get(folder_position).getVideoPath().size() : 0;
    }
}
