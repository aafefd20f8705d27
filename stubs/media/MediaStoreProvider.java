// Stand-in for a device's media store (authority "media"), which Robolectric lacks. It answers
// queries on the video table from the video files under external storage, read on each query:
// a file's folder is its bucket, and its last change the date it was taken. The host registers it.
package media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    private static final String VIDEO = ".*\\.(mp4|3gp|mkv|webm|avi|mov|m4v)";

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Ignores the uri, selection and selectionArgs, so every query returns all videos under
     * external storage, unlike Android's media store, which filters rows by the selection.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<Map<String, Object>> rows = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), rows);
        if (sortOrder != null) {
            final String[] order = sortOrder.trim().split("\\s+");
            final int sign = order.length > 1 && order[1].equalsIgnoreCase("DESC") ? -1 : 1;
            Collections.sort(rows, new Comparator<Map<String, Object>>() {
                @SuppressWarnings("unchecked")
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    return sign * ((Comparable<Object>) a.get(order[0])).compareTo(b.get(order[0]));
                }
            });
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    private static void collect(File dir, List<Map<String, Object>> rows) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, rows);
            } else if (file.getName().toLowerCase(Locale.ROOT).matches(VIDEO)) {
                Map<String, Object> row = new HashMap<>();
                row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                row.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, dir.getName());
                row.put(MediaStore.Video.Media.DATE_TAKEN, file.lastModified());
                rows.add(row);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * Deletes no row and returns 0, where Android's media store removes the matching rows.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
