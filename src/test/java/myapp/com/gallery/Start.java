/*
 * Runs the app headless from the command line: main passes the arguments on as system properties,
 * because JUnit builds Host itself and gives it no arguments, then runs Host and exits with 0 on
 * success or 1 after printing each failure's trace. Host points external storage at the folder,
 * opens VideoActivity and prints what it shows.
 */
package myapp.com.gallery;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Paths;

import media.MediaStoreProvider;
import myapp.com.gallery.Activity.VideoActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host here, over a folder of videos (its subfolders are the
 * albums), as a user who allowed storage access, and prints the title and the grid's videos.
 * Usage: Start FOLDER [POSITION [NAME]]
 */
public class Start {

    public static void main(String[] args) {
        System.setProperty("videos", args[0]);
        // An empty value marks an argument as not given, and Host then leaves the matching extra
        // out; args[0] is required.
        System.setProperty("position", args.length > 1 ? args[1] : "");
        System.setProperty("album", args.length > 2 ? args[2] : "");
        Result result = JUnitCore.runClasses(Host.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        @Test
        public void start() {
            // The stub media store scans this directory on each query; a relative path is resolved
            // against the working directory.
            ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("videos")).toAbsolutePath());
            Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), VideoActivity.class);
            if (!System.getProperty("position").isEmpty()) {
                // A value that is not a number throws here, which fails the run with exit code 1.
                intent.putExtra("position", Integer.parseInt(System.getProperty("position")));
            }
            if (!System.getProperty("album").isEmpty()) {
                intent.putExtra("name", System.getProperty("album"));
            }
            Activity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
            System.out.println("Title: " + activity.getTitle());
            RecyclerView grid = (RecyclerView) activity.findViewById(R.id.videoRecycle);
            // Only cells laid out on the grid are printed, numbered from 1, each by its file name.
            for (int i = 0; i < grid.getChildCount(); i++) {
                System.out.println((i + 1) + ". " + grid.getChildAt(i).getContentDescription());
            }
        }
    }
}
