/*
 * Handles the popup menu for one row of the video list: rename, properties, share, delete or move
 * to the recycle bin, help, and lock into a private folder. Every action finds its video through
 * holder.adapter.visibleVideos at holder.position. Delete and lock remove that entry from both
 * visibleVideos and allVideos and notify the adapter. The recycle-bin and hidden-video lists are
 * kept as Gson JSON in AppPreferences. The adapter's moveToRecycleBin flag is shared by the delete
 * dialog's checkbox, its DELETE handler and its dismiss listener. On API 30 and up, rename and
 * delete first need all-files access.
 */
package app.videolist;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.teltalix.hdvideoplayer.R;
import com.teltalix.hdvideoplayer.VP_activity.SettingsActivityVP;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.player.AppPreferences;
import app.player.PermissionHelper;
import app.model.FileEntry;

public class VideoMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    /**
     * The holder supplies both the adapter (activity, lists, flags, moveFile) and the row
     * position. Dialog callbacks read holder.position when their button is pressed, not when the
     * menu item was chosen.
     */
    public final VideoListAdapter.VideoViewHolder holder;

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every case returns true, and so does the default path, so each menu click counts as
        // handled.
        switch (item.getItemId()) {
            case R.id.rename:
                // Without all-files access on API 30 and up, this only asks for that access
                // through PermissionHelper; the user has to pick Rename again to get the dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                    PermissionHelper.requestAllFilesAccess(holder.adapter.activity);
                } else {
                    File currentFile = new File(holder.adapter.visibleVideos.get(holder.position).path);
                    Log.e("file ", " : " + currentFile.getAbsoluteFile().getParent());
                    Log.e("file ", " : " + currentFile.getName());

                    String parentPath = currentFile.getAbsoluteFile().getParent();
                    String fileName = currentFile.getName();
                    // A file name with no dot has no extension to keep.
                    int dot = fileName.contains(".") ? fileName.lastIndexOf(".") : fileName.length();
                    String baseName = fileName.substring(0, dot);
                    // Example: "movie.mkv" gives baseName "movie" and fileExt ".mkv"; the field is
                    // filled with the base name only, so the user edits just that part.
                    String fileExt = fileName.substring(dot);
                    Log.e("Name : " + baseName, " : " + fileExt);

                    // Save and Cancel are text views in the custom layout, not builder buttons, so
                    // closing the dialog after a save happens only when the listeners below call
                    // dismiss.
                    AlertDialog.Builder builder = new AlertDialog.Builder(holder.adapter.activity, R.style.CustomDialog1);
                    View view = LayoutInflater.from(holder.adapter.activity).inflate(R.layout.vp_dialog_file_rename, null);

                    final TextView headerText = view.findViewById(R.id.txtTitle);
                    final EditText nameInput = view.findViewById(R.id.edtName);

                    builder.setView(view);
                    final AlertDialog dialog = builder.create();

                    nameInput.setText(baseName);

                    ((TextView) view.findViewById(R.id.txtSave)).setOnClickListener(new View.OnClickListener() {

                        @SuppressLint("WrongConstant")
                        @Override
                        public void onClick(View v) {

                            // Blank or whitespace-only input shows a toast and leaves the dialog
                            // open for another try.
                            if (nameInput.getText().toString().trim().equalsIgnoreCase("")) {

                                Toast.makeText(holder.adapter.activity, "Enter file name", Toast.LENGTH_LONG).show();
                            } else {
                                File fileInput = new File(parentPath, fileName);
                                // Despite its name, newFileName holds the parent folder here; it
                                // serves as the directory of dest.
                                String newFileName = parentPath;
                                // The old extension is always kept. Typing "a.mp4" gives
                                // "a.mp4.mp4". Another file already at dest is not replaced.
                                File dest = new File(newFileName, nameInput.getText().toString().trim() + fileExt);



                                // Rename.
                                boolean isRename = (dest.equals(fileInput) || !dest.exists()) && fileInput.renameTo(dest);

                                // If dest names a different file that already exists, the
                                // short-circuit skips renameTo and isRename stays false. Keeping
                                // the same name ("movie" for "movie.mkv") makes dest equal
                                // fileInput, so renameTo is still tried.
                                Log.e("success : ", " : " + isRename);
                                // On failure the dialog stays open and no scan is sent, so the
                                // user can enter another name.
                                if (!isRename) {
                                    Toast.makeText(holder.adapter.activity, "Could not rename the file", Toast.LENGTH_LONG).show();
                                    return;
                                }

                                // Broadcast.
                                Intent scanNewFile = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(dest));
                                holder.adapter.activity.sendBroadcast(scanNewFile);

                                Intent scanOldFile = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(fileInput));
                                holder.adapter.activity.sendBroadcast(scanOldFile);

                                // After a successful rename the adapter is refreshed, the hosting
                                // activity is finished and the dialog is closed, in that order.
                                holder.adapter.notifyDataSetChanged();
                                holder.adapter.activity.finish();
                                dialog.dismiss();
                            }

                        }
                    });
                    ((TextView) view.findViewById(R.id.txtCancel)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });


                    dialog.show();
                }

                    // Reached whether the permission was requested or the dialog was shown.
                    return true;
            case R.id.properties:
                // Shows the row's stored name, duration, size, path and date as they are, with no
                // new lookup on disk.
                AlertDialog.Builder propertiesDialog = new AlertDialog.Builder(new ContextThemeWrapper(holder.adapter.activity, R.style.MyAlertDialogStyle));
                LayoutInflater layoutinflater = LayoutInflater.from(holder.adapter.activity);
                propertiesDialog.setTitle("Properties");

                View view = layoutinflater.inflate(R.layout.vp_properties_dialog, null);
                TextView tvName = view.findViewById(R.id.name);
                tvName.setText(holder.adapter.visibleVideos.get(holder.position).name);
                TextView tvDuration = view.findViewById(R.id.duration);
                tvDuration.setText(holder.adapter.visibleVideos.get(holder.position).duration);
                TextView tvFSize = view.findViewById(R.id.fsize);
                tvFSize.setText(holder.adapter.visibleVideos.get(holder.position).fileSize);
                TextView tvLocation = view.findViewById(R.id.location);
                tvLocation.setText(holder.adapter.visibleVideos.get(holder.position).path);
                TextView tvDateAdded = view.findViewById(R.id.date);
                tvDateAdded.setText(holder.adapter.visibleVideos.get(holder.position).date);

                // The empty handler is enough because an AlertDialog builder button dismisses the
                // dialog after its callback runs.
                propertiesDialog.setView(view).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });

                propertiesDialog.show();
                return true;
            case R.id.share:
                // The authority has to match a FileProvider declared with package name plus
                // ".provider"; otherwise getUriForFile throws IllegalArgumentException.
                Uri fileUri = FileProvider.getUriForFile(holder.adapter.activity,
                        holder.adapter.activity.getPackageName() + ".provider",
                        new File(holder.adapter.visibleVideos.get(holder.position).path));

                // A single-video ACTION_SEND with the display name as both text and subject,
                // offered through a chooser.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, holder.adapter.visibleVideos.get(holder.position).name );
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, holder.adapter.visibleVideos.get(holder.position).name);

                holder.adapter.activity.startActivity(Intent.createChooser(shareIntent, "Share Video"));
                return true;
            case R.id.delete:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()){
                    PermissionHelper.requestAllFilesAccess(holder.adapter.activity);
                } else {
                    // The checkbox layout is set to GONE, so it is not displayed; the DELETE
                    // branch then follows whatever moveToRecycleBin holds when the button is
                    // pressed.
                    View checkBoxView = View.inflate(holder.adapter.activity, R.layout.vp_checkbox, null);
                    checkBoxView.setVisibility(View.GONE);
                    AlertDialog.Builder deleteDialog = new AlertDialog.Builder(new ContextThemeWrapper(holder.adapter.activity, R.style.MyAlertDialogStyle));
                    deleteDialog.setTitle("Delete video from device?");
                    deleteDialog.setMessage("Video will be deleted permanently from device.");
                    deleteDialog.setView(checkBoxView);

                    DialogInterface.OnClickListener positiveButtonClickListener = new DialogInterface.OnClickListener() {

                        @SuppressLint("WrongConstant")
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // When true, the file is moved into the app's recycle-bin folder and
                            // recorded; when false, only the permanent-delete branch runs.
                            if (holder.adapter.moveToRecycleBin) {
                                Toast.makeText(holder.adapter.activity, "move to Recycle bin", Toast.LENGTH_SHORT).show();

                                // An empty stored string means no list has been saved yet, so a
                                // new empty list is used instead of parsing.
                                String jsonRecycleBinItemList = AppPreferences.getInstance(holder.adapter.activity).getRecycleBinList();
                                List<FileEntry> recycleBinItemList;
                                if (!jsonRecycleBinItemList.equalsIgnoreCase("")) {
                                    recycleBinItemList = new Gson().fromJson(jsonRecycleBinItemList, new TypeToken<ArrayList<FileEntry>>() {
                                    }.getType());
                                } else {
                                    recycleBinItemList = new ArrayList<FileEntry>();
                                }

                                // The recycle-bin folder is an app-specific external directory
                                // named by a string resource.
                                File recycleBinFolder = new File(String.valueOf(holder.adapter.activity.getExternalFilesDir(holder.adapter.activity.getResources().getString(R.string.recycler_folder_name))));

                                File currentFile = new File(holder.adapter.visibleVideos.get(holder.position).path);

                                Gson jsonParser = new Gson();
                                // The entry keeps the original folder and display name. It is only
                                // in memory until the save below.
                                recycleBinItemList.add(new FileEntry(currentFile.getParent(), holder.adapter.visibleVideos.get(holder.position).name));

                                // A failed move records nothing and leaves the file, its
                                // MediaStore row and the list item as they were.
                                if (!holder.adapter.moveFile(currentFile, recycleBinFolder)) {
                                    return;
                                }
                                // The JSON is written only after moveFile has returned true, so
                                // the stored list and the moved files stay in step.
                                AppPreferences.getInstance(holder.adapter.activity).setRecycleBinList(jsonParser.toJson(recycleBinItemList).toString());
                                String[] selectionArgs = new String[]{currentFile.getAbsolutePath()};
                                ContentResolver contentResolver = holder.adapter.activity.getContentResolver();
                                Uri filesUri = MediaStore.Files.getContentUri("external");
                                // Deletes the MediaStore rows whose DATA column equals the old
                                // absolute path, so the video leaves media queries.
                                contentResolver.delete(filesUri, MediaStore.Files.FileColumns.DATA + "=?", selectionArgs);

                                // The delete is run a second time only if a file still exists at
                                // the old path.
                                if (currentFile.exists()) {
                                    contentResolver.delete(filesUri, MediaStore.Files.FileColumns.DATA + "=?", selectionArgs);
                                }

                            } else {
                                // This branch only issues the MediaStore delete for rows matching
                                // the path; there is no separate File.delete call.
                                Toast.makeText(holder.adapter.activity, "permanent delete", Toast.LENGTH_SHORT).show();
                                File currentFile = new File(holder.adapter.visibleVideos.get(holder.position).path);
                                String[] selectionArgs = new String[]{currentFile.getAbsolutePath()};
                                ContentResolver contentResolver = holder.adapter.activity.getContentResolver();
                                Uri filesUri = MediaStore.Files.getContentUri("external");
                                contentResolver.delete(filesUri, MediaStore.Files.FileColumns.DATA + "=?", selectionArgs);

                                if (currentFile.exists()) {
                                    contentResolver.delete(filesUri, MediaStore.Files.FileColumns.DATA + "=?", selectionArgs);
                                }
                            }

                            // Removing the item and then notifying at the same position keeps the
                            // adapter in step. notifyItemRangeChanged then covers the shifted items
                            // from that position to the end.
                            holder.adapter.allVideos.remove(holder.adapter.visibleVideos.remove(holder.position));
                            holder.adapter.notifyItemRemoved(holder.position);
                            holder.adapter.notifyItemRangeChanged(holder.position,holder.adapter.visibleVideos.size());
                        }
                    };
                    // After the handler runs, the button closes the dialog, which fires the
                    // dismiss listener below and clears the flag.
                    deleteDialog.setPositiveButton("DELETE", positiveButtonClickListener);
                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // cancel also dismisses the dialog, so the dismiss listener resets
                            // moveToRecycleBin on this path too.
                            dialog.cancel();
                        }
                    };
                    // The dialog is shown here; the dismiss listener below resets moveToRecycleBin
                    // when it closes.
                    AlertDialog shownDialog = deleteDialog.setNegativeButton("CANCEL", onClickListener).show();
                    DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            holder.adapter.moveToRecycleBin = false;
                        }
                    };
                    // It is attached after show, which is early enough because the dialog only
                    // closes on a later user action.
                    shownDialog.setOnDismissListener(dismissListener);
                    // Each toggle writes straight to the adapter flag that the DELETE handler
                    // reads.
                    CheckBox checkbox = (CheckBox) checkBoxView.findViewById(R.id.checkbox);
                    checkbox.setText("Move to Recycle Bin");
                    checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            holder.adapter.moveToRecycleBin = isChecked;
                        }
                    });
                }
                return true;
            case R.id.help:
                // Help opens the settings screen and closes no dialog or activity.
                holder.adapter.activity.startActivity(new Intent(holder.adapter.activity, SettingsActivityVP.class));
                return true;
            case R.id.lock:
                // A confirmation dialog; LOCK moves the file into the private folder and records
                // it in the hidden-video list.
                AlertDialog.Builder lockDialog = new AlertDialog.Builder(new ContextThemeWrapper(holder.adapter.activity, R.style.MyAlertDialogStyle));
                lockDialog.setTitle("Lock video?");
                lockDialog.setMessage("Videos will be moved in private VP_folder.Only you can watch them.");

                DialogInterface.OnClickListener positiveButtonClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same load pattern as the recycle bin: empty string gives a new list,
                        // anything else is parsed as a FileEntry array.
                        String jsonPrivateItemList = AppPreferences.getInstance(holder.adapter.activity).getHiddenVideos();
                        List<FileEntry> privateItemList;

                        if (!jsonPrivateItemList.equalsIgnoreCase("")) {
                            privateItemList = new Gson().fromJson(jsonPrivateItemList, new TypeToken<ArrayList<FileEntry>>() {
                            }.getType());
                        } else {
                            privateItemList = new ArrayList<FileEntry>();
                        }

                        // The private folder is an app-specific external directory named by a
                        // string resource.
                        File privateFolder = new File(String.valueOf(holder.adapter.activity.getExternalFilesDir(holder.adapter.activity.getResources().getString(R.string.private_folder_name))));

                        File currentFile = new File(holder.adapter.visibleVideos.get(holder.position).path);

                        Gson jsonParser = new Gson();
                        // The entry is added before the move but saved only if moveFile succeeds;
                        // on failure the list is dropped and nothing changes.
                        privateItemList.add(new FileEntry(currentFile.getParent(), holder.adapter.visibleVideos.get(holder.position).name));

                        // The list is saved only once the move has succeeded.
                        if (!holder.adapter.moveFile(currentFile, privateFolder)) {
                            return;
                        }
                        AppPreferences.getInstance(holder.adapter.activity).setHiddenVideos(jsonParser.toJson(privateItemList).toString());

                        String[] selectionArgs = new String[]{currentFile.getAbsolutePath()};
                        ContentResolver contentResolver = holder.adapter.activity.getContentResolver();
                        Uri filesUri = MediaStore.Files.getContentUri("external");
                        // Removing the MediaStore row for the old path hides the locked video from
                        // media queries.
                        contentResolver.delete(filesUri,
                                MediaStore.Files.FileColumns.DATA + "=?",
                                selectionArgs);

                        if (currentFile.exists()) {
                            contentResolver.delete(filesUri,
                                    MediaStore.Files.FileColumns.DATA + "=?",
                                    selectionArgs);
                        }

                        // Both lists drop the same entry, and the adapter is told about the
                        // removed row and the shifted rows after it.
                        holder.adapter.allVideos.remove(holder.adapter.visibleVideos.remove(holder.position));
                        holder.adapter.notifyItemRemoved(holder.position);
                        holder.adapter.notifyItemRangeChanged(holder.position,holder.adapter.visibleVideos.size());
                    }
                };

                lockDialog.setPositiveButton("LOCK", positiveButtonClickListener);

                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                };

                lockDialog.setNegativeButton("CANCEL", onClickListener);
                // Both builder buttons close the dialog after their handlers; no dismiss listener
                // is needed, since lock uses no shared flag.
                lockDialog.show();

                return true;
            // Unknown item ids fall through to the final return true.
            default:

        }
        return true;
    }

    /**
     * Stores the holder only; each menu click reads the adapter and position from it when it
     * happens.
     */
    public VideoMenuItemClickListener(VideoListAdapter.VideoViewHolder holder) {
        this.holder = holder;
    }
}
