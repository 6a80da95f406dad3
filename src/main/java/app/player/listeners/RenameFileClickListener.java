package app.player.listeners;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.teltalix.hdvideoplayer.VP_activity.VP_VideoPlayerActivity;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

/**
 * Renames the file in its folder, keeping the original extension, then, if that worked, rescans
 * both paths and closes the player.
 */
public class RenameFileClickListener implements View.OnClickListener {
    public final VP_VideoPlayerActivity videoActivity;
    public final EditText nameInput;
    public final String folderPath;
    public final String fileName;
    public final String extension;
    public final AlertDialog dialog;

    public RenameFileClickListener(VP_VideoPlayerActivity activity, EditText editText, String folderPath,
                                   String fileName, String extension, AlertDialog dialog) {
        this.videoActivity = activity;
        this.nameInput = editText;
        this.folderPath = folderPath;
        this.fileName = fileName;
        this.extension = extension;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String newFileName = this.nameInput.getText().toString().trim();
        // A name made only of spaces counts as empty after trimming and is refused.
        if (newFileName.equalsIgnoreCase("")) {
            Toast.makeText(this.videoActivity, "Enter file name", Toast.LENGTH_LONG).show();
        } else {
            File file = new File(this.folderPath, this.fileName);
            // The trimmed name is used, so surrounding spaces do not end up in the file name.
            File newFile = new File(this.folderPath, newFileName + this.extension);
            // A name taken by another file is refused, since the rename would replace that file.
            boolean renamed = (newFile.equals(file) || !newFile.exists()) && file.renameTo(newFile);
            Log.e("success : ", " : " + renamed);
            // A failed rename keeps the dialog open and the player on the file.
            if (!renamed) {
                Toast.makeText(this.videoActivity, "Could not rename the file", Toast.LENGTH_LONG).show();
                return;
            }
            // Both paths are scanned: the new one so it gets listed, the old one so its stale
            // entry is dropped.
            this.videoActivity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(newFile)));
            this.videoActivity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
            this.dialog.dismiss();
            this.videoActivity.finish();
            this.videoActivity.finish();
        }
    }
}
