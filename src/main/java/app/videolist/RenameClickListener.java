/*
 * Renames every video selected in the adapter to the name typed into a dialog, keeping each file's
 * own extension. For each selected entry it resolves the file path from the adapter's visible list
 * and picks a target name that no file uses yet. It then renames the file and asks the media
 * scanner to look at both the new path and the old one. After the loop it refreshes the adapter,
 * finishes the hosting activity and dismisses the dialog. The name field is read when Save is
 * clicked, not when the listener is built.
 */
package app.videolist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

public class RenameClickListener  implements View.OnClickListener{

    public final VideoListAdapter adapter;
    public final EditText nameInput;
    public final AlertDialog dialog;

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View v)
    {
        for(int i = 0; i<adapter.selectedItems.size(); i++)
        {
            // keyAt(i) gives the visible-list position of the i-th selected entry, so the loop
            // runs once per selected video in key order.
            File currentFile = new File(adapter.visibleVideos.get(adapter.selectedItems.keyAt(i)).path);
            Log.e("file ", " : " + currentFile.getAbsoluteFile().getParent());
            Log.e("file ", " : " + currentFile.getName());

            String parentPath = currentFile.getAbsoluteFile().getParent();
            String fileName = currentFile.getName();
            // A name with no dot has no extension to keep.
            int dot = fileName.contains(".") ? fileName.lastIndexOf(".") : fileName.length();
            String baseName = fileName.substring(0, dot);
            // Example: "clip.final.mp4" gives dot 10, baseName "clip.final" and fileExt ".mp4";
            // "README" gives baseName "README" and an empty fileExt.
            String fileExt = fileName.substring(dot);
            Log.e("Name : " + baseName, " : " + fileExt);

            // A blank name only shows a toast and leaves the dialog open, so it can be corrected.
            if (nameInput.getText().toString().trim().equalsIgnoreCase("")) {

                Toast.makeText(adapter.activity, "Enter file name", Toast.LENGTH_LONG).show();
                // The typed text is the same on every pass, so a blank name stops the loop at i =
                // 0, before any file has been renamed.
                return;
            } else {
                File fileInput = new File(parentPath, fileName);
                String newFileName;

                // Names are numbered by loop index: with input "trip", selections get "trip",
                // "trip_1", "trip_2" and so on, before the existence check below.
                if(i==0) {
                    newFileName = nameInput.getText().toString().trim();
                }
                else {
                    newFileName = nameInput.getText().toString().trim() + "_" + i;
                }

                // Append the index until the target name is free.
                File dest;
                do {
                    dest = new File(parentPath, newFileName + fileExt);
                    // dest is built before the index is appended. For i = 1 and "trip", the first
                    // try is "trip_1.mp4"; if that exists, the name becomes "trip_11" and the next
                    // try is "trip_11.mp4". A target equal to the file's current name exists, so
                    // it also moves on.
                    newFileName = newFileName.concat(String.valueOf(i));
                    Log.e("djfdjfdjfeik", "onClick: "+newFileName );
                }while(dest.exists());


                // Rename.
                boolean isRename = fileInput.renameTo(dest);

                // The rename result is only logged; the scans below are sent either way.
                Log.e("success : ", " : " + isRename);

                // Broadcast.
                Intent scanNewFile = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(dest));
                // Scanning both paths lets the media index pick up the new name and notice that
                // the old one is gone.
                adapter.activity.sendBroadcast(scanNewFile);

                Intent scanOldFile = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(fileInput));
                adapter.activity.sendBroadcast(scanOldFile);

            }

        }
        // These steps run once, after every selected file has been handled; with no selection they
        // run straight away.
        adapter.notifyDataSetChanged();
        adapter.activity.finish();
        dialog.dismiss();
    }

    /**
     * Keeps references only; nothing is read from the field or the adapter until a click.
     */
    public RenameClickListener(VideoListAdapter adapter, EditText nameInput, AlertDialog dialog) {
        this.adapter = adapter;
        this.nameInput = nameInput;
        this.dialog = dialog;
    }
}
