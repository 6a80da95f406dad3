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

/**
 * Confirms deletion of the current video, either moving it to the recycle folder or deleting it
 * outright, then, if that worked, closes the player.
 */
public class DeleteVideoConfirmListener implements DialogInterface.OnClickListener {
    public final VP_VideoPlayerActivity videoActivity;
    public final int position;

    public DeleteVideoConfirmListener(VP_VideoPlayerActivity activity, int position) {
        this.videoActivity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The recycle branch is chosen by the checkbox state that RecycleBinCheckListener keeps in
        // sync.
        if (videoActivity.moveToRecycleBin) {
            List<FileEntry> recycleBin = new ArrayList<>();
            String jsondata = AppPreferences.getInstance(videoActivity).getRecycleBinList();
            // An empty stored string means no recycled entries yet, so parsing is skipped and the
            // list starts empty.
            if (!jsondata.equalsIgnoreCase("")) {
                recycleBin = new Gson().fromJson(jsondata, new TypeToken<ArrayList<FileEntry>>() {
                }.getType());
            }

            // The recycle folder serves as the destination of the
            // move.
            File recycleBinFolder = new File(String.valueOf(videoActivity.getExternalFilesDir(videoActivity.getResources()
                    .getString(R.string.recycler_folder_name))));
            File videoFile;

            if (VP_VideoPlayerActivity.externalVideo != null) {
                videoFile = new File(VP_VideoPlayerActivity.externalVideo.toString());
            } else {
                // Like the plain-delete branch, the recycle branch uses the video at the
                // position given to the constructor.
                videoFile = new File(videoActivity.videoList.get(position).path);
            }

//      Recycler file actual Path

            Gson gson = new Gson();

            if (VP_VideoPlayerActivity.externalVideo != null) {
                // Stores the original parent folder and name so the file can later be put back
                // where it came from.
                recycleBin.add(new FileEntry(videoFile.getParent(), VP_VideoPlayerActivity.externalVideoName));
            } else {
                recycleBin.add(new FileEntry(videoFile.getParent(), videoActivity.videoList.get(position).name));
            }


            String jsonString = gson.toJson(recycleBin);

            try {
                videoActivity.moveFile(videoFile, recycleBinFolder);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed move leaves the file, its entry list and its media row as they were.
                Toast.makeText(videoActivity, "Could not move the video", Toast.LENGTH_LONG).show();
                return;
            }
            // The entry is saved only once the move has succeeded.
            AppPreferences.getInstance(videoActivity).setRecycleBinList(jsonString);
            String[] selectionArgs = {videoFile.getAbsolutePath()};
            ContentResolver resolver = videoActivity.getContentResolver();
            Uri videoContentUri = MediaStore.Files.getContentUri("external");
            // Removes the media-store row for the old path so galleries stop listing the file.
            resolver.delete(videoContentUri, "_data=?", selectionArgs);
            if (videoFile.exists())
                resolver.delete(videoContentUri, "_data=?", selectionArgs);
        } else {
            File videoFile;
            if (VP_VideoPlayerActivity.externalVideo != null) {
                videoFile = new File(VP_VideoPlayerActivity.externalVideo.toString());
            } else {
                videoFile = new File(videoActivity.videoList.get(position).path);
            }
            if (!videoFile.delete()) {
                // A file that could not be deleted keeps its media row, and the player stays open.
                Toast.makeText(videoActivity, "Could not delete the video", Toast.LENGTH_LONG).show();
                return;
            }
            String[] selectionArgs = {videoFile.getAbsolutePath()};
            ContentResolver resolver = videoActivity.getContentResolver();
            Uri videoContentUri = MediaStore.Files.getContentUri("external");
            resolver.delete(videoContentUri, "_data=?", selectionArgs);
            if (videoFile.exists())
                resolver.delete(videoContentUri, "_data=?", selectionArgs);
        }

        // The player closes in both branches, since its video no longer exists at the old path.
        videoActivity.finish();
    }
}
