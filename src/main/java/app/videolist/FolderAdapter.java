package app.videolist;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.teltalix.hdvideoplayer.R;
import com.teltalix.hdvideoplayer.VP_activity.VideoListActivityVP;

import java.io.File;
import java.util.ArrayList;

import app.model.FileEntry;
import app.player.AppPreferences;
import media.VideoFolder;

/**
 * The rows of the video folder list. A tap opens the folder's videos; the row menu renames the
 * folder on disk and then tells the listener.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder> {
    public final Activity activity;
    public final ArrayList<VideoFolder> folders;
    public final FolderClickListener listener;

    public interface FolderClickListener {
        void onRenameResult(int position, int actionId);
    }

    public FolderAdapter(Activity activity, ArrayList<VideoFolder> folders, FolderClickListener listener) {
        this.activity = activity;
        this.folders = folders;
        this.listener = listener;
    }

    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderHolder(LayoutInflater.from(activity).inflate(R.layout.vp_item_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(final FolderHolder holder, int position) {
        final VideoFolder folder = folders.get(position);
        holder.name.setText(folder.name);
        holder.count.setText(folder.videoCount + " videos");
        holder.size.setText(folder.sizeText);
        holder.date.setText(folder.date);
        Glide.with(activity).load(folder.path).into(holder.thumb);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, VideoListActivityVP.class);
                intent.putExtra("id", folder.bucketId);
                activity.startActivity(intent);
            }
        });
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(activity, v);
                popupMenu.getMenuInflater().inflate(R.menu.folder_popup, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        showRenameDialog(holder.getAdapterPosition(), item.getItemId());
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
    }

    /** Asks for the new name, renames the folder of the row, then reports it to the listener. */
    public void showRenameDialog(final int position, final int actionId) {
        final File dir = new File(folders.get(position).path).getParentFile();
        View view = LayoutInflater.from(activity).inflate(R.layout.vp_dialog_file_rename, null);
        ((TextView) view.findViewById(R.id.txtTitle)).setText(R.string.db_rename_folder);
        final EditText edtName = view.findViewById(R.id.edtName);
        edtName.setText(dir.getName());
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.CustomDialog1).setView(view).create();
        view.findViewById(R.id.txtCancel).setOnClickListener(new DismissOnClickListener(this, dialog));
        view.findViewById(R.id.txtSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File renamed = new File(dir.getParentFile(), edtName.getText().toString().trim());
                String[] oldFiles = dir.list();
                if (!renamed.exists() && dir.renameTo(renamed)) {
                    // MediaStore forgets the old paths and learns the new ones.
                    ArrayList<String> paths = new ArrayList<>();
                    for (String name : oldFiles) {
                        paths.add(new File(dir, name).getPath());
                        paths.add(new File(renamed, name).getPath());
                    }
                    MediaScannerConnection.scanFile(activity, paths.toArray(new String[0]), null, null);
                    // Private videos that came from this folder go back to its new name.
                    AppPreferences preferences = AppPreferences.getInstance(activity);
                    if (!preferences.getHiddenVideos().equals("")) {
                        ArrayList<FileEntry> entries = new Gson().fromJson(preferences.getHiddenVideos(), new FolderEntryListToken(FolderAdapter.this).getType());
                        for (FileEntry entry : entries) {
                            if (dir.getPath().equals(entry.originalPath)) {
                                entry.originalPath = renamed.getPath();
                            }
                        }
                        preferences.setHiddenVideos(new Gson().toJson(entries));
                    }
                }
                dialog.dismiss();
                listener.onRenameResult(position, actionId);
            }
        });
        dialog.show();
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public static class FolderHolder extends RecyclerView.ViewHolder {
        public final ImageView thumb;
        public final TextView name;
        public final TextView count;
        public final TextView size;
        public final TextView date;
        public final ImageView more;

        public FolderHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.folder_thumb);
            name = itemView.findViewById(R.id.folder_name);
            count = itemView.findViewById(R.id.folder_count);
            size = itemView.findViewById(R.id.folder_size);
            date = itemView.findViewById(R.id.folder_date);
            more = itemView.findViewById(R.id.folder_more);
        }
    }
}
