/*
 * Handles the popup menu of one video row, acting on the entry at the holder's position in the
 * adapter's filtered list. Properties shows that entry's fields in a dialog, share sends the file
 * through a FileProvider content URI, and delete asks for confirmation before removing the file,
 * its locked entry and its row. Unlock moves a locked video back to the folder saved for it. The
 * locked list is kept in AppPreferences as a JSON array of FileEntry objects, which is parsed,
 * edited and written back whole. A row is removed by taking it out of the filtered list, then out
 * of the full list, then notifying the adapter.
 */
package app.videolist;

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

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.model.FileEntry;
import app.player.AppPreferences;
import app.player.PermissionHelper;

import com.teltalix.hdvideoplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoMenuListener implements PopupMenu.OnMenuItemClickListener {
  /**
   * Reached through the holder: the adapter, its activity, both video lists and the row position.
   */
  public final VideoListAdapter2.VideoViewHolder holder;

  public VideoMenuListener(VideoListAdapter2.VideoViewHolder holder) {
    this.holder = holder;
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    androidx.appcompat.app.AlertDialog.Builder builder;
    // Only the properties branch sets this; the other branches return true directly.
    boolean handled = false;
    int id = item.getItemId();
    if (id == R.id.properties) {
      // The theme wrapper applies the app's dialog style to the builder.
      builder = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(this.holder.adapter.activity, R.style.MyAlertDialogStyle));
      LayoutInflater inflater = LayoutInflater.from(this.holder.adapter.activity);
      builder.setTitle("Properties");
      View layout = inflater.inflate(R.layout.vp_properties_dialog, null);
      ((TextView) layout.findViewById(R.id.name)).setText(this.holder.adapter.filteredVideos.get(this.holder.position).name);
      ((TextView) layout.findViewById(R.id.duration)).setText(this.holder.adapter.filteredVideos.get(this.holder.position).duration);
      ((TextView) layout.findViewById(R.id.fsize)).setText(this.holder.adapter.filteredVideos.get(this.holder.position).fileSize);
      ((TextView) layout.findViewById(R.id.location)).setText(this.holder.adapter.filteredVideos.get(this.holder.position).path);
      ((TextView) layout.findViewById(R.id.date)).setText(this.holder.adapter.filteredVideos.get(this.holder.position).date);
      // setView returns the same builder, so the OK button set through viewBuilder is part of the
      // dialog that builder.show() opens.
      androidx.appcompat.app.AlertDialog.Builder viewBuilder = builder.setView(layout);
      DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
      };
      // Sets the positive button, so OK only closes the dialog.
      viewBuilder.setPositiveButton("OK", okListener);
      builder.show();
      handled = true;
      return handled;
    } else if (id == R.id.share) {
      // The authority is the package name plus ".provider", so a provider with that authority must
      // be declared for this call to resolve the file.
      Uri uri = FileProvider.getUriForFile(this.holder.adapter.activity, this.holder.adapter.activity.getPackageName() + ".provider", new File(this.holder.adapter.filteredVideos.get(this.holder.position).path));
      Intent intent = new Intent("android.intent.action.SEND");
      intent.setType("video/*");
      intent.putExtra("android.intent.extra.STREAM", uri);
      VideoListAdapter2.VideoViewHolder videoViewHolder = this.holder;
      // The video's name is sent as both the text and the subject of the share.
      intent.putExtra("android.intent.extra.TEXT", videoViewHolder.adapter.filteredVideos.get(videoViewHolder.position).name);
      intent.putExtra("android.intent.extra.SUBJECT", videoViewHolder.adapter.filteredVideos.get(videoViewHolder.position).name);
      this.holder.adapter.activity.startActivity(Intent.createChooser(intent, "Share Video"));
      return true;
    } else if (id == R.id.delete) {
      // Deleting files needs all-files access on Android 11 and later.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
        PermissionHelper.requestAllFilesAccess(this.holder.adapter.activity);
        // Returns without opening the dialog, so after granting access the user has to choose
        // Delete again.
        return true;
      }
      androidx.appcompat.app.AlertDialog.Builder deleteBuilder = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(this.holder.adapter.activity, R.style.MyAlertDialogStyle));
      deleteBuilder.setTitle("Delete video from device?");
      deleteBuilder.setMessage("Video will be deleted permanently from device.");
      DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // The position is read when DELETE is pressed, not when the menu was built.
          int p = holder.getAdapterPosition();
          try {
            // The result of delete() is only logged; a file that stays on disk keeps its row and
            // its locked entry.
            Log.e("delted", "onClick: " + new File(holder.adapter.filteredVideos.get(p).path).delete());
          } catch (Exception e) {
            e.printStackTrace();
          }
          // Continues only when the file is gone from disk, whatever delete() returned or threw.
          if (new File(holder.adapter.filteredVideos.get(p).path).exists()) {
            return;
          }
          AppPreferences appPreferences = AppPreferences.getInstance(holder.adapter.activity);
          String hiddenVideos = appPreferences.getHiddenVideos();
          // An empty stored string means there are no locked videos, so an empty list is used
          // instead of parsing.
          List<FileEntry> data = !hiddenVideos.equalsIgnoreCase("") ? (List<FileEntry>) new Gson().fromJson(hiddenVideos, new TypeToken<ArrayList<FileEntry>>() {
          }.getType()) : new ArrayList<FileEntry>();
          for (int i = 0; i < data.size(); i++) {
            // Matched by name only, so with duplicate names only the first entry is dropped. The
            // name is read at p, the row whose file was deleted.
            if (data.get(i).name.equals(holder.adapter.filteredVideos.get(p).name)) {
              // Only the list with the matching entry removed is saved back; if no name matches,
              // the stored JSON is not rewritten.
              Gson jsonParser = new Gson();
              data.remove(i);
              AppPreferences.getInstance(holder.adapter.activity).setHiddenVideos(jsonParser.toJson(data));
              break;
            }
          }
          Log.e("deltedvid", " onClick: " + AppPreferences.getInstance(holder.adapter.activity).getHiddenVideos());
          // filteredVideos.remove(p) returns the removed entry, and that same object is then
          // removed from the full list.
          holder.adapter.videos.remove(holder.adapter.filteredVideos.remove(p));
          holder.adapter.notifyItemRemoved(p);
          VideoListAdapter2 videoListAdapter = holder.adapter;
          // Passes the list size as the item count from p, e.g. 5 rows left and p = 2 refreshes
          // rows 2 to 6.
          videoListAdapter.notifyItemRangeChanged(p, videoListAdapter.filteredVideos.size());
          holder.adapter.notifyDataSetChanged();
        }
      };
      deleteBuilder.setPositiveButton("DELETE", deleteListener);
      DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.cancel();
        }
      };
      deleteBuilder.setNegativeButton("CANCEL", cancelListener);
      deleteBuilder.show();
      return true;
    } else if (id != R.id.unlock) {
      return true;
    } else {
      AppPreferences appPreferences = AppPreferences.getInstance(this.holder.adapter.activity);
      String hiddenVideos = appPreferences.getHiddenVideos();
      // Parsed the same way as in delete: an empty string gives an empty list.
      List<FileEntry> data = !hiddenVideos.equalsIgnoreCase("") ? (List<FileEntry>) new Gson().fromJson(hiddenVideos, new TypeToken<ArrayList<FileEntry>>() {
      }.getType()) : new ArrayList<FileEntry>();
      Log.e("lastvideosize", "------------->" + data.size() + "    " + this.holder.adapter.filteredVideos.size());
      int i = 0;
      try {
        while (i < data.size()) {
          // Unlock matches names ignoring case, while delete compares them exactly.
          if (data.get(i).name.equalsIgnoreCase(this.holder.adapter.filteredVideos.get(this.holder.position).name)) {
            // Move the video back to its original folder and drop it from the locked list.
            File src = new File(this.holder.adapter.filteredVideos.get(this.holder.position).path);
            try {
              // If the move fails, the file keeps its MediaStore row, its list row and its locked
              // entry.
              if (!this.holder.adapter.moveFile(src, new File(data.get(i).originalPath))) {
                return true;
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
            // The MediaStore row is found by its _data column holding the file's old absolute
            // path.
            String[] selectionArgs = {src.getAbsolutePath()};
            ContentResolver resolver = this.holder.adapter.activity.getContentResolver();
            Uri filesUri = MediaStore.Files.getContentUri("external");
            resolver.delete(filesUri, "_data=?", selectionArgs);
            // A second delete by the same path is made only when the source file still exists.
            if (src.exists()) {
              resolver.delete(filesUri, "_data=?", selectionArgs);
            }
            // The row is removed by holder.position, the position used to find the entry above.
            this.holder.adapter.videos.remove(this.holder.adapter.filteredVideos.remove(this.holder.position));
            this.holder.adapter.notifyItemRemoved(this.holder.position);
            VideoListAdapter2 videoListAdapter = this.holder.adapter;
            videoListAdapter.notifyItemRangeChanged(this.holder.position, videoListAdapter.filteredVideos.size());
            this.holder.adapter.notifyDataSetChanged();
            // Asks the media scanner to index the file at its new path, e.g. originalPath
            // "/sdcard/Movies" and name "a.mp4" give "/sdcard/Movies/a.mp4".
            this.holder.adapter.activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(data.get(i).originalPath + "/" + data.get(i).name))));
            Gson jsonParser = new Gson();
            data.remove(i);
            AppPreferences.getInstance(this.holder.adapter.activity).setHiddenVideos(jsonParser.toJson(data));
            // Stops after the first matching entry, so other entries with the same name stay
            // locked.
            return true;
          }
          i++;
        }
        // When no locked entry matches, nothing is moved or saved, and the click still counts as
        // handled.
        return true;
      } catch (Exception e) {
        e.printStackTrace();
        // Errors in parsing or the list updates are printed and the click is still reported as
        // handled.
        return true;
      }
    }
  }
}
