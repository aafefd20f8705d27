/*
 * Drives the gallery screens in Robolectric over empty video files written under emulated external
 * storage, which the MediaStoreProvider stub lists on each query. Each test writes files with
 * video, opens VideoActivity on a folder, acts as a user through touch and delete, and checks the
 * screen through cells and actionModeTitle. Taps and Play lead on to FullVideoActivity and
 * VideoviewActivity, built from the intents the previous screen recorded.
 */
package myapp.com.gallery;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ActionBarContextView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import bg.devlabs.fullscreenvideoview.FullscreenVideoView;
import media.MediaStoreProvider;
import myapp.com.gallery.Activity.FullVideoActivity;
import myapp.com.gallery.Activity.VideoActivity;
import myapp.com.gallery.Activity.VideoviewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Order matters: storageGrantLoadsTheGridOnce compares the requested permissions with this
     * array element by element.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Registers the stub under the authority "media", so the media store queries made by the
        // activities reach it; it has to run before any activity starts.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(app).grantPermissions(STORAGE);
    }

    /**
     * The stub reports the last-modified time as the date taken, so taken sets the grid's order:
     * 3000000 comes before 2000000, newest first. createNewFile is asserted, so a name used twice
     * in one folder fails at once.
     */
    private static File video(String folder, String name, long taken) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        file.setLastModified(taken);
        return file;
    }

    /**
     * position picks the folder by its index in the folder list and name becomes the screen's
     * title, as the tests assert.
     */
    private static Intent folder(int position, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("position", position).putExtra("name", name);
    }

    private static VideoActivity start(Intent intent) {
        return Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
    }

    private static RecyclerView grid(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.videoRecycle);
    }

    /** The file names that the grid's cells show, and "*" before each one that is selected. */
    private static List<String> cells(Activity activity) {
        // Runs pending layout first, so the children read below exist; only laid-out cells are
        // listed, not every item of the adapter.
        ShadowLooper.idleMainLooper();
        List<String> names = new ArrayList<>();
        RecyclerView grid = grid(activity);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            names.add((cell.isSelected() ? "*" : "") + cell.getContentDescription());
        }
        return names;
    }

    /** Touches a cell of the grid as a finger would: a tap, or a press held for a long press. */
    private static void touch(Activity activity, int index, boolean held) {
        ShadowLooper.idleMainLooper();
        RecyclerView grid = grid(activity);
        View cell = grid.getChildAt(index);
        // getX and getY are relative to the grid, the space findChildViewUnder searches in, so
        // this point hits the cell's centre.
        float x = cell.getX() + cell.getWidth() / 2f, y = cell.getY() + cell.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // A held press advances the clock past the long-press timeout, so the detector's delayed
        // long-press message runs before the up; 10 ms stays short of it and counts as a tap.
        ShadowLooper.idleMainLooper(held ? ViewConfiguration.getLongPressTimeout() + 100 : 10, TimeUnit.MILLISECONDS);
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Lets work posted by the gesture, such as the action mode or a started activity, finish
        // before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** The title of the action mode's bar, as the screen shows it. */
    private static CharSequence actionModeTitle(Activity activity) {
        // The support library's contextual bar; the tests expect the selection count as its title,
        // e.g. "2" after two selected cells.
        return ((ActionBarContextView) activity.findViewById(android.support.v7.appcompat.R.id.action_context_bar)).getTitle();
    }

    @Test
    public void gridShowsTheFolderNewestFirstUnderItsName() throws IOException {
        video("Camera", "old.mp4", 1000000);
        video("Camera", "new.mp4", 3000000);
        video("Camera", "mid.mp4", 2000000);
        video("Holiday", "beach.mp4", 500000);
        VideoActivity activity = start(folder(0, "Camera"));
        assertEquals("Camera", activity.getTitle());
        assertEquals(Arrays.asList("new.mp4", "mid.mp4", "old.mp4"), cells(activity));
        // Holiday's file is older than all of Camera's yet appears alone, since each grid lists
        // only its own folder.
        assertEquals(Arrays.asList("beach.mp4"), cells(start(folder(1, "Holiday"))));
    }

    @Test
    public void tapOpensTheVideoAndPlayStartsTheViewer() throws IOException {
        video("Camera", "old.mp4", 1000000);
        File tapped = video("Camera", "new.mp4", 2000000);
        VideoActivity activity = start(folder(0, "Camera"));
        touch(activity, 0, false);
        // A plain tap opens FullVideoActivity rather than selecting; its intent is replayed to
        // build that screen, whose title carries the folder name.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullVideoActivity.class.getName(), opened.getComponent().getClassName());
        FullVideoActivity full = Robolectric.buildActivity(FullVideoActivity.class, opened).setup().get();
        assertEquals("Camera", full.getTitle());
        full.findViewById(R.id.play).performClick();
        Intent played = shadowOf(full).getNextStartedActivity();
        assertEquals(VideoviewActivity.class.getName(), played.getComponent().getClassName());
        assertEquals(tapped.getAbsolutePath(), played.getStringExtra("video"));
    }

    /**
     * ShadowVideoView records the path given and the last playback call; START means start() ran,
     * which the stubbed view calls from enableAutoStart.
     */
    private static void assertPlays(File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoviewActivity.class).putExtra("video", file.getAbsolutePath());
        VideoviewActivity activity = Robolectric.buildActivity(VideoviewActivity.class, intent).setup().get();
        ShadowVideoView player = shadowOf((FullscreenVideoView) activity.findViewById(R.id.fullscreenVideoView));
        assertEquals(file.getAbsolutePath(), player.getVideoPath());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
    }

    @Test
    public void viewerPlaysItsFile() throws IOException {
        assertPlays(video("Camera", "clip.mp4", 1000000));
    }

    @Test
    public void offlineShowsTheDialogOverTheGridAndThePlayer() throws IOException {
        File file = video("Camera", "clip.mp4", 1000000);
        // A null active network makes a connectivity check see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        VideoActivity activity = start(folder(0, "Camera"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("You are not connected with the Internet!!!", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The dialog warns without closing the screen, and the grid still loads under it.
        assertFalse(activity.isFinishing());
        assertEquals(Arrays.asList("clip.mp4"), cells(activity));
        assertPlays(file);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void storageGrantLoadsTheGridOnce() throws IOException {
        video("Camera", "old.mp4", 1000000);
        video("Camera", "new.mp4", 2000000);
        shadowOf(app).denyPermissions(STORAGE);
        VideoActivity activity = start(folder(0, "Camera"));
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertEquals(0, grid(activity).getChildCount());

        shadowOf(app).grantPermissions(STORAGE);
        // The result is passed by hand; 0 is PackageManager.PERMISSION_GRANTED for both entries.
        activity.onRequestPermissionsResult(100, STORAGE, new int[]{0, 0});
        touch(activity, 0, true);
        // Two cells, not four, shows the grant loaded the folder once rather than adding to an
        // earlier load.
        assertEquals(Arrays.asList("*new.mp4", "old.mp4"), cells(activity));
        assertEquals("1", actionModeTitle(activity));
    }

    @Test
    public void storageDenialShowsTheToast() {
        shadowOf(app).denyPermissions(STORAGE);
        VideoActivity activity = start(folder(0, "Camera"));
        // -1 is PackageManager.PERMISSION_DENIED.
        activity.onRequestPermissionsResult(100, STORAGE, new int[]{-1, -1});
        // startsWith, as the message may go on past this sentence.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The app was not allowed to read or write to your storage."));
        assertEquals(0, grid(activity).getChildCount());
    }

    @Test
    public void longPressThenTapsSelectCells() throws IOException {
        video("Camera", "old.mp4", 1000000);
        video("Camera", "mid.mp4", 2000000);
        video("Camera", "new.mp4", 3000000);
        VideoActivity activity = start(folder(0, "Camera"));
        touch(activity, 0, true);
        assertEquals("1", actionModeTitle(activity));
        assertEquals(Arrays.asList("*new.mp4", "mid.mp4", "old.mp4"), cells(activity));
        // Once a long press has started the action mode, taps toggle selection and the title
        // counts the selected cells; tapping a selected cell, as at index 0 below, clears it.
        touch(activity, 1, false);
        assertEquals("2", actionModeTitle(activity));
        assertEquals(Arrays.asList("*new.mp4", "*mid.mp4", "old.mp4"), cells(activity));
        touch(activity, 0, false);
        assertEquals("1", actionModeTitle(activity));
        assertEquals(Arrays.asList("new.mp4", "*mid.mp4", "old.mp4"), cells(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * action_delete must be a laid-out view, the action mode's item as its bar shows it; button
     * picks confirm or cancel in the dialog.
     */
    private static void delete(Activity activity, int button) {
        activity.findViewById(R.id.action_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void deleteRemovesTheSelectedFilesAndRestarts() throws IOException {
        File old = video("Camera", "old.mp4", 1000000);
        File mid = video("Camera", "mid.mp4", 2000000);
        File last = video("Camera", "new.mp4", 3000000);
        VideoActivity activity = start(folder(0, "Camera"));
        touch(activity, 0, true);
        touch(activity, 1, false);
        // Cancelling keeps the files and the selection: the confirmed delete below acts on the
        // same two cells without selecting them again.
        delete(activity, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(last.exists() && mid.exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        delete(activity, DialogInterface.BUTTON_POSITIVE);
        assertFalse(last.exists() || mid.exists());
        assertTrue(old.exists());
        assertEquals("Deleted Successfully", ShadowToast.getTextOfLatestToast());
        // After deleting, the screen finishes and starts itself again on the same folder, so the
        // grid is rebuilt from the store.
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(0, restart.getIntExtra("position", -1));
        assertEquals("Camera", restart.getStringExtra("name"));
        VideoActivity restarted = start(restart);
        assertEquals(Arrays.asList("old.mp4"), cells(restarted));

        touch(restarted, 0, true);
        delete(restarted, DialogInterface.BUTTON_POSITIVE);
        // With its last file gone, the restarted screen still takes its title from the name extra
        // and shows no cells.
        VideoActivity empty = start(shadowOf(restarted).getNextStartedActivity());
        assertEquals("Camera", empty.getTitle());
        assertEquals(0, grid(empty).getChildCount());
    }
}
