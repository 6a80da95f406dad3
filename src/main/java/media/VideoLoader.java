/*
 * Queries MediaStore's external videos, newest modified first, and turns each row into a VideoItem
 * with readable size, duration and date text plus a numeric sort key. getAllVideos and
 * getFolderVideos differ only in the selection they pass to the shared query, and a null cursor
 * gives an empty list.
 */
package media;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.format.Formatter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.model.VideoItem;

/**
 * Reads the videos of MediaStore, all of them or one folder's.
 */
public class VideoLoader {
    private static final Pattern NUMBER = Pattern.compile("\\d{1,18}");
    public Context context;

    public VideoLoader(Context context) {
        this.context = context;
    }

    public List<VideoItem> getAllVideos() {
        return query(null, null);
    }

    public List<VideoItem> getFolderVideos(String bucketId) {
        return query("bucket_id =?", new String[]{bucketId});
    }

    private List<VideoItem> query(String selection, String[] selectionArgs) {
        List<VideoItem> videos = new ArrayList<>();
        // The loop reads columns by index, so this order matters: 0 name, 1 path, 2 size, 3
        // duration in ms, 4 date_modified in seconds, 5 datetaken in ms.
        String[] projection = {"_display_name", "_data", "_size", "duration", "date_modified", "datetaken"};
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, "date_modified DESC");
        if (cursor == null) {
            return videos;
        }
        while (cursor.moveToNext()) {
            VideoItem item = new VideoItem();
            item.path = cursor.getString(1);
            // A null display name falls back to the last segment of the file path.
            item.name = cursor.getString(0) != null ? cursor.getString(0) : new File(item.path).getName();
            item.size = cursor.getLong(2);
            item.fileSize = formatSize(String.valueOf(item.size));
            item.duration = formatDuration(cursor.getLong(3));
            item.date = formatDate(cursor.getString(4) != null ? cursor.getString(4) : "0");
            // Without datetaken, the modified time in seconds is multiplied by 1000, so both
            // branches give milliseconds.
            item.dateTaken = cursor.isNull(5) ? cursor.getLong(4) * 1000 : cursor.getLong(5);
            item.numericKey = numericKey(item.name);
            videos.add(item);
        }
        cursor.close();
        return videos;
    }

    /** Seconds since 1970, as MediaStore's date_modified, to "yyyy-MM-dd". */
    public String formatDate(String seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(Long.parseLong(seconds) * 1000));
    }

    /** Bytes to a readable size, for example "1.50 MB". */
    public String formatSize(String bytes) {
        return Formatter.formatFileSize(context, Long.parseLong(bytes));
    }

    /** The first number in a file name without its extension, 0 when it has none. */
    public static Long numericKey(String name) {
        int dot = name.lastIndexOf('.');
        // For "clip_0042.mp4" the extension is cut, the pattern finds "0042" and the key is 42; a
        // name whose only dot is at index 0 is matched whole. At most 18 digits are taken, so the
        // value fits in a long.
        Matcher number = NUMBER.matcher(dot > 0 ? name.substring(0, dot) : name);
        return number.find() ? Long.parseLong(number.group()) : 0L;
    }

    private static String formatDuration(long millis) {
        long seconds = millis / 1000;
        // Under an hour gives mm:ss, for example 125000 ms becomes "02:05"; from an hour on it is
        // hh:mm:ss, so 3725 s becomes "01:02:05".
        if (seconds >= 3600) {
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
