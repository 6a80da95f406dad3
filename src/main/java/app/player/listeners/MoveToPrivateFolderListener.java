/*
 * Moves the current video into the app's private folder, records it in a JSON list of hidden
 * entries kept in AppPreferences, then closes the player. The video is the activity's static
 * externalVideo when set, otherwise videoList at the given position. The list is read and extended
 * first but written back only once moveFile returns without throwing, so a failed move ends with
 * just a toast. After a good move the MediaStore files row for the old path is deleted.
 */
package app.player.listeners;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import app.player.AppPreferences;
import com.teltalix.hdvideoplayer.R;
import com.teltalix.hdvideoplayer.VP_activity.VP_VideoPlayerActivity;
import app.model.FileEntry;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MoveToPrivateFolderListener implements DialogInterface.OnClickListener {
    public final VP_VideoPlayerActivity videoActivity;
    /**
     * Index into videoList of the video to move; it is ignored whenever externalVideo is set.
     */
    public final int position;

    public MoveToPrivateFolderListener(VP_VideoPlayerActivity activity, int position) {
        this.videoActivity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        List<FileEntry> hiddenVideos = new ArrayList<>();
        String jsondata = AppPreferences.getInstance(videoActivity).getHiddenVideos();
        // An empty stored string means no hidden entries yet; otherwise Gson rebuilds the
        // ArrayList of FileEntry that the new entry is appended to.
        if (!jsondata.equalsIgnoreCase("")) {
            hiddenVideos = new Gson().fromJson(jsondata, new TypeToken<ArrayList<FileEntry>>() {
            }.getType());
        }

        // The private folder serves as the destination of the move.
        File privateFolder = new File(String.valueOf(videoActivity.getExternalFilesDir(videoActivity.getResources()
                .getString(R.string.private_folder_name))));
        File videoFile;

        // A video opened from outside the app takes precedence over the list position; the same
        // check picks the entry's name below.
        if (VP_VideoPlayerActivity.externalVideo != null) {
            videoFile = new File(VP_VideoPlayerActivity.externalVideo.toString());
        } else {
            videoFile = new File(videoActivity.videoList.get(position).path);
        }

        // PAth of Private folder file
        Gson gson = new Gson();
        if (VP_VideoPlayerActivity.externalVideo != null) {
            // Each entry keeps the old parent folder and a display name, e.g. a file at
            // /x/Movies/a.mp4 gives an entry with folder /x/Movies.
            hiddenVideos.add(new FileEntry(videoFile.getParent(), VP_VideoPlayerActivity.externalVideoName));
        } else {
            hiddenVideos.add(new FileEntry(videoFile.getParent(), videoActivity.videoList.get(position).name));
        }


        String jsonString = gson.toJson(hiddenVideos);

        try {
            videoActivity.moveFile(videoFile, privateFolder);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed move leaves the file, its entry list and its media row as they were.
            Toast.makeText(videoActivity, "Could not move the video", Toast.LENGTH_LONG).show();
            return;
        }
        // Saved only once the move has succeeded.
        AppPreferences.getInstance(videoActivity).setHiddenVideos(jsonString);
        // delete file
        String[] selectionArgs = {videoFile.getAbsolutePath()};
        ContentResolver resolver = videoActivity.getContentResolver();
        Uri videoContentUri = MediaStore.Files.getContentUri("external");
        // The row is matched on its _data column, which holds the file's absolute path at the old
        // location.
        resolver.delete(videoContentUri, "_data=?", selectionArgs);
        if (videoFile.exists())
            resolver.delete(videoContentUri, "_data=?", selectionArgs);

        videoActivity.finish();
    }
}
