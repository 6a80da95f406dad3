/*
 * Stand-in for the device's MediaStore, which Robolectric does not have: a ContentProvider for
 * the authority "media" that answers the app's queries on MediaStore.Video.Media,
 * MediaStore.Images.Media and MediaStore.Files from the real files under external storage, and
 * whose delete deletes the matching files, as MediaStore does. Used by the start and the tests.
 * Register it with Robolectric.setupContentProvider(MediaStoreStandIn.class, "media").
 */
package com.teltalix.hdvideoplayer.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaStoreStandIn extends ContentProvider {
    static final String[] COLUMNS = {"_id", "_data", "_display_name", "bucket_id", "bucket_display_name",
            "_size", "date_modified", "datetaken", "duration", "orientation"};
    static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov");
    static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<Map<String, Object>> rows = rows(uri, selection, args);
        if (sortOrder != null && !sortOrder.trim().isEmpty()) {
            // Only the first word is used as the sort column and the second as its direction,
            // whereas MediaStore takes a full SQL ORDER BY.
            String[] order = sortOrder.trim().split("\\s+");
            Comparator<Map<String, Object>> byColumn = (a, b) -> compare(a.get(order[0]), b.get(order[0]));
            rows.sort(order.length > 1 && order[1].equalsIgnoreCase("DESC") ? byColumn.reversed() : byColumn);
        }
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int deleted = 0;
        for (Map<String, Object> row : rows(uri, selection, args)) {
            if (new File((String) row.get("_data")).delete()) {
                deleted++;
            }
        }
        return deleted;
    }

    private List<Map<String, Object>> rows(Uri uri, String selection, String[] args) {
        String kind = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "file";
        List<Map<String, Object>> rows = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        collect(root, root, kind, rows);
        if (selection != null && !selection.trim().isEmpty()) {
            // Selections of the form "column =?" (the only form the app uses)
            String column = selection.replace(" ", "").replace("=?", "");
            rows.removeIf(row -> !String.valueOf(row.get(column)).equals(args[0]));
        }
        return rows;
    }

    private static void collect(File root, File dir, String kind, List<Map<String, Object>> rows) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Android/ holds the apps' own folders, which MediaStore does not index
            if (file.isDirectory() && !(dir.equals(root) && file.getName().equals("Android"))) {
                collect(root, file, kind, rows);
            } else if (file.isFile()) {
                String name = file.getName();
                String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
                boolean video = VIDEO.contains(ext);
                if (kind.equals("video") ? video : kind.equals("images") ? IMAGE.contains(ext) : video || IMAGE.contains(ext)) {
                    rows.add(row(file, video));
                }
            }
        }
    }

    private static Map<String, Object> row(File file, boolean video) {
        Map<String, Object> row = new HashMap<>();
        String parent = file.getParentFile().getAbsolutePath();
        row.put("_id", (long) (file.getAbsolutePath().hashCode() & 0x7fffffff));
        row.put("_data", file.getAbsolutePath());
        row.put("_display_name", file.getName());
        row.put("bucket_id", String.valueOf(parent.toLowerCase(Locale.ROOT).hashCode()));
        row.put("bucket_display_name", file.getParentFile().getName());
        row.put("_size", file.length());
        row.put("date_modified", file.lastModified() / 1000);
        row.put("datetaken", file.lastModified());
        row.put("duration", video ? durationMillis(file) : null);
        // Orientation is always 0 in this stub, whereas MediaStore reports the orientation it has
        // stored for the file.
        row.put("orientation", 0);
        return row;
    }

    /** The duration an MP4 file's movie header (mvhd box) gives, 0 when it has none. */
    static long durationMillis(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] data = new byte[(int) Math.min(in.length(), 1 << 20)];
            in.readFully(data);
            for (int i = 4; i + 32 < data.length; i++) {
                if (data[i] == 'm' && data[i + 1] == 'v' && data[i + 2] == 'h' && data[i + 3] == 'd') {
                    boolean wide = data[i + 4] == 1;
                    int scaleAt = i + (wide ? 24 : 16);
                    long timescale = readInt(data, scaleAt, 4);
                    long duration = readInt(data, scaleAt + 4, wide ? 8 : 4);
                    return timescale == 0 ? 0 : duration * 1000 / timescale;
                }
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

    private static long readInt(byte[] data, int at, int length) {
        long value = 0;
        for (int i = 0; i < length; i++) {
            value = value << 8 | (data[at + i] & 0xff);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every uri in this stub, whereas MediaStore returns a MIME type for its
        // uris.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Adds no row and returns null in this stub, whereas MediaStore inserts an entry and
        // returns its uri.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Changes nothing and returns 0 in this stub, whereas MediaStore updates the matching
        // rows.
        return 0;
    }
}
