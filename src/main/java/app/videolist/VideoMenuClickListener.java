/*
 * Handles the popup-menu actions for one video row: delete, properties, unlock (restore a hidden
 * video) and share. Every action reads the row through the holder's adapter, whose displayedItems
 * and allItems lists it edits when a row goes away. Delete and unlock also keep the hidden-video
 * JSON list in AppPreferences in step with the files on disk. Delete and properties only build an
 * AlertDialog inside the switch, and the shared builder.show() after it displays the dialog.
 * Unlock and share finish their work and return without reaching that call.
 */
package app.videolist;

import android.app.Activity;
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
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.teltalix.hdvideoplayer.R;

import app.player.AppPreferences;
import app.player.PermissionHelper;
import app.model.FileEntry;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Built for a single ViewHolder, so every action works on the row that holder is bound to when the
 * menu item is picked.
 */
public class VideoMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * The only state kept here; the adapter, its Context and the row position are all read through
     * it at click time.
     */
    public final VideoAdapter2.ViewHolder holder;

    public VideoMenuClickListener(VideoAdapter2.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        AlertDialog.Builder builder;
        // Every branch returns true, so the popup treats every item as consumed, including ids
        // that no case matches.
        switch (menuItem.getItemId()) {
            case R.id.delete:
                // On Android 11 (API 30) and later without all-files access, no dialog is shown.
                // The access request is launched, and the user has to pick Delete again once
                // access is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                    PermissionHelper.requestAllFilesAccess((Activity) holder.adapter.context);
                    return true;
                } else {
                    builder = new AlertDialog.Builder(
                            new ContextThemeWrapper(holder.adapter.context, R.style.MyAlertDialogStyle));

                    builder.setTitle("Delete video from device?");

                    builder.setMessage("Video will be deleted permanently from device.");
                    DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The position is read when DELETE is pressed, not when the menu
                            // opened, so it points at the row's current place in displayedItems.
                            int p=holder.getAdapterPosition();


                            File file = null;
                            try {
                                file = new File(holder.adapter.displayedItems.get(p).path);
                                // File.delete() returns false instead of throwing when the file is
                                // missing or cannot be removed. The list cleanup below runs only
                                // when the file is gone.
                                Log.e("delted", "onClick: "+file.delete());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (file.exists()) {
                                return;
                            }
                            // The hidden list is stored as one JSON array of FileEntry objects. An
                            // empty string is read as an empty list, so the loop below does
                            // nothing.
                            String hiddenVideos = AppPreferences.getInstance(holder.adapter.context).getHiddenVideos();
                            Log.e("dfkdjfkdfj", "delete UnhideAllVideo: " + hiddenVideos);
                            List<FileEntry> entries;
                            if (!hiddenVideos.equalsIgnoreCase("")) {
                                Type type = new TypeToken<ArrayList<FileEntry>>() {
                                }.getType();
                                Gson gson = new Gson();
                                entries = gson.fromJson(hiddenVideos, type);
                            } else {
                                entries = new ArrayList<>();

                            }
                            // Drop the deleted video from the stored list of hidden videos
                            for (int i = 0; i < entries.size(); i++) {
                                // Matching is by exact, case-sensitive name. Only the first match
                                // is removed, and the preferences are rewritten only when a match
                                // is found.
                                if (entries.get(i).name.equals(holder.adapter.displayedItems.get(p).name)) {
                                    Gson gson = new Gson();
                                    entries.remove(i);
                                    AppPreferences.getInstance(holder.adapter.context).setHiddenVideos(gson.toJson(entries).toString());
                                    break;
                                }
                            }

                            // The row is removed from the backing list before the adapter is
                            // notified, so the notified range matches the new size. For example,
                            // removing p=2 from 5 items leaves size 4, and the range reported is
                            // (2, 2).
                            holder.adapter.allItems.remove(holder.adapter.displayedItems.remove(p));
                            holder.adapter.notifyItemRemoved(p);
                            VideoAdapter2 adapter = holder.adapter;
                            int size = adapter.displayedItems.size();
                            // Rows after p are rebound so their holders pick up their shifted
                            // positions. In the example from the comment above, the two rows now
                            // at 2 and 3 are refreshed.
                            adapter.notifyItemRangeChanged(p, size - p);

                        }
                    };
                    // The dialog is built here but shown only by the builder.show() call after the
                    // switch.
                    builder.setPositiveButton("DELETE", deleteListener);

                    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel only closes the dialog; no file, preference or list is
                            // touched.
                            dialog.cancel();


                        }
                    };
                    builder.setNegativeButton("CANCEL", cancelListener);
                }
                break;
            case R.id.properties:
                // Properties uses holder.position rather than getAdapterPosition(), and fills five
                // text fields from that entry of displayedItems.
                builder = new AlertDialog.Builder(
                        new ContextThemeWrapper(holder.adapter.context, R.style.MyAlertDialogStyle));
                LayoutInflater inflater = LayoutInflater.from(holder.adapter.context);
                builder.setTitle("Properties");
                // The layout is inflated with no parent because the dialog adopts it through
                // setView.
                View layout = inflater.inflate(R.layout.vp_properties_dialog, null);
                ((TextView) layout.findViewById(R.id.name)).setText(holder.adapter.displayedItems.get(holder.position).name);
                ((TextView) layout.findViewById(R.id.duration)).setText(holder.adapter.displayedItems.get(holder.position).duration);
                ((TextView) layout.findViewById(R.id.fsize)).setText(holder.adapter.displayedItems.get(holder.position).fileSize);
                ((TextView) layout.findViewById(R.id.location)).setText(holder.adapter.displayedItems.get(holder.position).path);
                ((TextView) layout.findViewById(R.id.date)).setText(holder.adapter.displayedItems.get(holder.position).date);
                // The OK listener is empty; the button only closes the dialog.
                builder.setView(layout).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                break;

            case R.id.unlock:
                // Reads and parses the same hidden-video JSON list that the delete branch uses.
                String hiddenVideos = AppPreferences.getInstance(holder.adapter.context).getHiddenVideos();
                Log.e("dfkdjfkdfj", "onMenuItemClick: " + hiddenVideos);
                List<FileEntry> entries;
                if (!hiddenVideos.equalsIgnoreCase("")) {
                    Type type = new TypeToken<ArrayList<FileEntry>>() {
                    }.getType();
                    Gson gson = new Gson();
                    entries = gson.fromJson(hiddenVideos, type);
                } else {
                    entries = new ArrayList<>();

                }

                try {
                    // The loop stops at the first entry whose name matches. The break below runs
                    // whether or not the restore succeeded, so at most one entry is processed.
                    for (int l = 0; l < entries.size(); l++) {
                        Log.e("jdjjj", entries.get(l).name + " == " + holder.adapter.displayedItems.get(holder.position).name);
                        // Unlike the delete branch, names here are compared ignoring case.
                        if (entries.get(l).name.equalsIgnoreCase(holder.adapter.displayedItems.get(holder.position).name)) {
                            File src = new File(holder.adapter.displayedItems.get(holder.position).path);
                            try {
                                // Move the hidden video back to its original location
                                holder.adapter.moveFile(src, new File(entries.get(l).originalPath));
                                // Remove the stale media store entry of the hidden file
                                final String where = MediaStore.MediaColumns.DATA + "=?";
                                // The selection matches the media-store row by the hidden file's
                                // old absolute path, captured before the move.
                                final String[] selectionArgs = new String[]{src.getAbsolutePath()};
                                final ContentResolver resolver = holder.adapter.context.getContentResolver();
                                final Uri filesUri = MediaStore.Files.getContentUri("external");
                                resolver.delete(filesUri, where, selectionArgs);
                                // The same delete runs a second time only when the source file
                                // still exists after the move.
                                if (src.exists()) {
                                    resolver.delete(filesUri, where, selectionArgs);
                                }
                                Gson gson = new Gson();
                                // The entry is removed from the stored list only after the move
                                // and the media-store cleanup finish without an exception.
                                entries.remove(l);
                                AppPreferences.getInstance(holder.adapter.context).setHiddenVideos(gson.toJson(entries).toString());


                                // The row is removed from both adapter lists and then the adapter
                                // is notified, in the same order as in the delete branch.
                                holder.adapter.allItems.remove(holder.adapter.displayedItems.remove(holder.position));
                                holder.adapter.notifyItemRemoved(holder.position);
                                VideoAdapter2 adapter = holder.adapter;
                                int p = holder.position;
                                int size = adapter.displayedItems.size();
                                adapter.notifyItemRangeChanged(p, size - p);


                            } catch (Exception e) {
                                // A failed move keeps the file, its entry, its media row and its row.
                                e.printStackTrace();
                            }

                            break;
                        }

                    }

                } catch (Exception e) {
                    // Any exception from parsing the entries or indexing the lists is only logged,
                    // and the menu still reports the item as handled.
                    Log.e("sdsdddfdgfd", "onMenuItemClick: hide adpater lock "+e.getMessage() );

                }



                // Returning here skips builder.show(), which has no dialog built for this branch.
                return true;

            case R.id.share:
                // The URI authority is the package name plus ".provider", so it has to match a
                // FileProvider with that authority in the app's manifest, or getUriForFile throws.
                Uri videoURI = FileProvider.getUriForFile(holder.adapter.context, holder.adapter.context.getPackageName()
                                + ".provider",
                        new File(holder.adapter.displayedItems.get(holder.position).path));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The generic video MIME type lets any app that accepts videos receive the stream.
                // The file name is sent as both the text and the subject.
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
                shareIntent.putExtra(Intent.EXTRA_TEXT, holder.adapter.displayedItems.get(holder.position).name);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, holder.adapter.displayedItems.get(holder.position).name);
                // Wrapping the intent in a chooser shows the app picker every time instead of a
                // saved default.
                holder.adapter.context.startActivity(Intent.createChooser(shareIntent, "Share Video"));
                return true;
            default:
                // Menu ids not handled above are consumed with no action.
                return true;
        }

        // Reached only by properties and by delete when file access is present; those are the only
        // paths that build the dialog.
        builder.show();

        return true;
    }



}
