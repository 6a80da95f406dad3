/*
 * Backs a RecyclerView of videos shown as list rows or tiles, filtered by name and open to
 * multi-selection. allVideos holds every video, visibleVideos holds the filtered subset the rows
 * show, and selectedItems keys are positions in visibleVideos. A long-click starts a contextual
 * action mode; clicks then toggle rows, and the mode's menu deletes, locks into a private folder,
 * plays, opens a rename dialog or shows properties for the selected files. Moves to the private
 * folder or recycle bin go through moveSelectedFiles and moveFile and are logged as JSON lists in
 * AppPreferences. Ending the action mode clears the selection and redraws.
 */
package app.videolist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import color.ColorTone;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.teltalix.hdvideoplayer.R;
import com.teltalix.hdvideoplayer.VP_activity.VP_VideoPlayerActivity;
import app.model.FileEntry;
import app.model.VideoItem;
import app.player.AppPreferences;
import app.player.PermissionHelper;
import theme.ThemeAttrResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.RoundingMode;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter implements Filterable {
    public final int thumbHeight;
    public final Activity activity;
    /**
     * The full, unfiltered list; it is the list object passed to the constructor, so removals here
     * change the caller's list too.
     */
    public final List<VideoItem> allVideos;
    /**
     * The list the rows show; adapter positions, selectedItems keys and each holder's position all
     * index into this list, not allVideos. VideoFilter replaces it.
     */
    public List<VideoItem> visibleVideos;
    /**
     * Non-null only while the contextual bar is shown; a long-click sets it and
     * onDestroyActionMode clears it.
     */
    public ActionMode actionMode;
    /**
     * Read by onBindViewHolder to show checkboxes or more buttons, and by row clicks to decide
     * between playing and toggling selection.
     */
    public boolean inSelectionMode = false;
    /**
     * Set by the delete dialog's checkbox and read by its DELETE button; the dialog's dismiss
     * listener puts it back to false.
     */
    public boolean moveToRecycleBin=false;

    /**
     * Contextual menu callbacks; every action works on the rows whose keys are in selectedItems.
     */
    public final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.context_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed, so nothing is
            // refreshed here.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Delete, play and rename return at once; lock and info break out to the final return
            // true; any other item returns false so it is left unhandled here.
            switch (item.getItemId()) {
                case R.id.delete:

                    // From Android 11 on, without all-files access the app asks for it and stops,
                    // leaving the action mode open so the user can try again.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                        if (!Environment.isExternalStorageManager()){
                            PermissionHelper.requestAllFilesAccess(activity);
                            return true;
                        }

                    View checkBoxView = LayoutInflater.from(activity)
                            .inflate(R.layout.vp_checkbox, null);
                    // The checkbox layout is added to the dialog but set GONE, so it is not shown;
                    // moveToRecycleBin changes only through the listener set on it below.
                    checkBoxView.setVisibility(View.GONE);

                    androidx.appcompat.app.AlertDialog.Builder deleteDialog = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MyAlertDialogStyle));

                    deleteDialog.setTitle("Delete videos from device?");
                    deleteDialog.setMessage(selectedItems.size() + " videos will be deleted permanently from device.");
                    deleteDialog.setView(checkBoxView);

                    deleteDialog.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // This click runs before the dismiss listener, so the flag still holds
                            // the checkbox state here. On the recycle-bin path moveSelectedFiles
                            // removes the rows and finishes the action mode itself.
                            if (moveToRecycleBin)
                                moveSelectedFiles(VideoListAdapter.this, false);
                            else {
                                for (int i = 0; i < selectedItems.size(); i++) {
                                    File file = new File(visibleVideos.get(selectedItems.keyAt(i)).path);
                                    String[] selectionArgs = {file.getAbsolutePath()};
                                    ContentResolver contentResolver = activity.getContentResolver();
                                    Uri filesUri = MediaStore.Files.getContentUri("external");
                                    Log.e("TAG", "deleteall: " + contentResolver);
                                    // Removes the media store row whose DATA column equals the
                                    // file's absolute path; the same delete is repeated once if
                                    // the file is still on disk afterwards.
                                    contentResolver.delete(filesUri, MediaStore.Files.FileColumns.DATA + "=?", selectionArgs);
                                    if (file.exists())
                                        contentResolver.delete(filesUri, MediaStore.Files.FileColumns.DATA + "=?", selectionArgs);
                                }

                                // The loop runs backwards so that removing an item does not shift
                                // indices that have not been checked yet. The indices it tests are
                                // the selection keys, which are positions in visibleVideos; each
                                // item taken from there is also removed from allVideos.
                                for (int i = visibleVideos.size() - 1; i > -1; i--) {
                                    if (selectedItems.get(i))
                                        allVideos.remove(visibleVideos.remove(i));
                                }

                                notifyDataSetChanged();

                                // Finishing ends in onDestroyActionMode, which clears
                                // selectedItems, so it has to follow the removal loop that reads
                                // them.
                                actionMode.finish();
                            }
                        }

                    });

                    deleteDialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    androidx.appcompat.app.AlertDialog shownDialog = deleteDialog.show();

                    // The dismiss listener is attached to the dialog that is showing.
                    DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Runs after any button click or cancel, so each new delete dialog
                            // starts with the flag false.
                            moveToRecycleBin=false;
                        }
                    };

                    shownDialog.setOnDismissListener(dismissListener);

                    // The checkbox is looked up in the inflated layout, which the dialog already
                    // holds, so wiring it after show() still works.
                    CheckBox checkbox = (CheckBox) checkBoxView.findViewById(R.id.checkbox);
                    checkbox.setText("Move to Recycle Bin");
                    checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            moveToRecycleBin=isChecked;
                        }
                    });

                    return true;

                case R.id.hide_videos:
                    androidx.appcompat.app.AlertDialog.Builder lockDialog = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MyAlertDialogStyle));
                    lockDialog.setTitle("Lock " + selectedItems.size() + "video(s)?");
                    lockDialog.setMessage("Videos will be moved in private VP_folder. Only you can watch them.");

                    DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Moves each selected file into the private folder and records it in
                            // the hidden-videos list.
                            moveSelectedFiles(VideoListAdapter.this, true);
                        }
                    };
                    lockDialog.setPositiveButton("LOCK", yesListener);

                    DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    };
                    lockDialog.setNegativeButton("CANCEL", noListener);
                    // The action mode stays open while this dialog is up; LOCK ends it inside
                    // moveSelectedFiles, while CANCEL leaves it open.
                    lockDialog.show();

                    break;
                case R.id.play: {
                    // SparseBooleanArray keys are kept sorted, so the list follows row order
                    // rather than the order rows were picked; picking row 5 then row 2 plays row 2
                    // first.
                    ArrayList<VideoItem> list = new ArrayList<>();
                    for (int i = 0; i < selectedItems.size(); i++) {
                        // Items are read from visibleVideos, where the selection keys point, and
                        // play starts at the first selected item.
                        list.add(visibleVideos.get(selectedItems.keyAt(i)));
                    }
                    Intent intent = new Intent(activity, VP_VideoPlayerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    // ArrayList is Serializable, so the whole list travels in the intent as one
                    // extra.
                    intent.putExtra("list", list);
                    intent.putExtra("position", 0);
                    activity.startActivity(intent);
                    actionMode.finish();
                    return true;
                }

                case R.id.rename_file:

                    // Same all-files access check as delete, with the same early return.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                        if (!Environment.isExternalStorageManager()){
                            PermissionHelper.requestAllFilesAccess(activity);
                            return true;
                        }
                    // This dialog uses its own Save and Cancel text views instead of dialog
                    // buttons; their listeners are set only after show().
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity, R.style.CustomDialog1);

                    View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.vp_dialog_file_rename, null);
                    TextView txtTitle = (TextView) dialogLayout.findViewById(R.id.txtTitle);
                    final EditText edtName = (EditText) dialogLayout.findViewById(R.id.edtName);
                    builder.setView(dialogLayout);
                    androidx.appcompat.app.AlertDialog alertDialog = builder.create();
                    // The field is prefilled with a fixed text, not the current file name.
                    edtName.setText("NewFilename");
                    alertDialog.show();
                    ((TextView) dialogLayout.findViewById(R.id.txtSave)).setOnClickListener(new RenameClickListener(VideoListAdapter.this, edtName, alertDialog));
                    ((TextView) dialogLayout.findViewById(R.id.txtCancel)).setOnClickListener(new CancelClickListener(VideoListAdapter.this, alertDialog));

                    return true;

                case R.id.info_video: {
                    StringBuilder stringBuilder = new StringBuilder();
                    // One retriever is reused for every selected file and released once after the
                    // loop.
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    long millis = 0L;
                    long length = 0L;
                    // File sizes and durations are summed across all selected files. A file that
                    // reports no duration adds none.
                    for (int i = 0; i < selectedItems.size(); i++) {

                        stringBuilder.append(visibleVideos.get(selectedItems.keyAt(i)).name).append("\n");
                        File videoFile = new File(visibleVideos.get(selectedItems.keyAt(i)).path);

                        length = length + videoFile.length();
                        try {
                            mediaMetadataRetriever.setDataSource(activity, Uri.fromFile(videoFile));
                            // The catch takes setDataSource failures as well as
                            // NumberFormatException from parseLong when the duration is null; the
                            // file's size was already added above.
                            millis = millis + Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }

                    // Whole minutes, truncated, once the total passes one minute: 90,000 ms gives
                    // "1min", 45,000 ms gives "45s", and exactly 60,000 ms still gives "60s".
                    String fileDuration = (millis > 60000L ? (millis / 60000L) + "min" : (millis / 1000L) + "s");
                    try {
                        // release() is declared to throw IOException, so the call needs this
                        // catch.
                        mediaMetadataRetriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    String name = stringBuilder.toString();

                    androidx.appcompat.app.AlertDialog.Builder propertiesDialog = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MyAlertDialogStyle));
                    LayoutInflater inflater = LayoutInflater.from(activity);

                    View view = null;
                    propertiesDialog.setTitle("Properties");
                    view = inflater.inflate(R.layout.vp_properties_dialog, null);
                    TextView txtName = (TextView) view.findViewById(R.id.name);
                    TextView txtLocation = (TextView) view.findViewById(R.id.location);
                    TextView txtSize = (TextView) view.findViewById(R.id.fsize);
                    TextView txtDuration = (TextView) view.findViewById(R.id.duration);
                    TextView txtDate = (TextView) view.findViewById(R.id.date);

                    // The location shown is a fixed text, not the files' real folder.
                    txtLocation.setText("/storage/emulated/0/...");
                    // The date is that of the lowest selected position, keyAt(0), even when
                    // several files are selected.
                    txtDate.setText(visibleVideos.get(selectedItems.keyAt(0)).date);

                    String sizeString = String.valueOf(length);

                    DecimalFormat decimalFormat = new DecimalFormat("#.##");
                    decimalFormat.setRoundingMode(RoundingMode.FLOOR);
                    // The byte total goes through a string and back to double, then is divided by
                    // 1024 per unit step.
                    double fileSizeInKB = Double.parseDouble(sizeString) / 1024;

                    // FLOOR rounding keeps at most two decimals: 1,572,864 bytes is 1536 KB, not
                    // under 1024, so it shows "1.5 MB"; 2,047 bytes is 1.999 KB, shown as "1.99
                    // KB". Totals of 1024 GB or more still show in GB.
                    if (fileSizeInKB < 1024) {
                        sizeString = decimalFormat.format(fileSizeInKB) + " KB";
                    } else {
                        double fileSizeInMB = fileSizeInKB / 1024;
                        if (fileSizeInMB < 1024) {
                            sizeString = decimalFormat.format(fileSizeInMB) + " MB";
                        } else {
                            double fileSizeInGB = fileSizeInMB / 1024;
                            sizeString = decimalFormat.format(fileSizeInGB) + " GB";
                        }
                    }

                    txtName.setText(name);
                    txtSize.setText(sizeString);
                    txtDuration.setText(fileDuration);
                    propertiesDialog.setView(view);

                    // OK finishes the action mode; once onDestroyActionMode has cleared
                    // actionMode, the dismiss listener's null check skips a second finish. Closing
                    // the dialog any other way finishes the mode through that listener alone.
                    propertiesDialog.setPositiveButton("OK", new FinishActionModeOnClick(VideoListAdapter.this));
                    propertiesDialog.setOnDismissListener(new ActionModeDismissListener(VideoListAdapter.this));
                    propertiesDialog.show();
                }
                break;

                default:
                    return false;
            }

            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Resets all selection state however the mode ends, and redraws so rows swap their
            // checkboxes back for more buttons.
            inSelectionMode = false;
            actionMode = null;
            selectedItems.clear();
            notifyDataSetChanged();
        }
    };
    /**
     * Selected rows keyed by position in visibleVideos; rows are added as true and removed with
     * delete, except in moveSelectedFiles, which sets failed moves to false.
     */
    public final SparseBooleanArray selectedItems = new SparseBooleanArray();
    /**
     * Fixed for the adapter's lifetime; it chooses the row layout and whether size and date views
     * exist.
     */
    public final Boolean isListView;

    /**
     * Both lists start as the same object, so until a filter runs, a change to one shows in the
     * other.
     */
    public VideoListAdapter(Activity activity, List<VideoItem> videos, int thumbHeight, boolean isListView) {
        this.activity = activity;
        this.allVideos = videos;
        this.thumbHeight = thumbHeight;
        this.visibleVideos = videos;
        this.isListView = isListView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View itemView;

        if (isListView) {
            itemView = inflater.inflate(R.layout.vp_video_list, parent, false);
        } else {
            itemView = inflater.inflate(R.layout.vp_video_tile, parent, false);
            ImageView thumb = itemView.findViewById(R.id.thumb);
            ViewGroup.LayoutParams params = thumb.getLayoutParams();
            // Tiles get a thumbnail half of thumbHeight, e.g. 400 gives 200 px; list rows keep the
            // layout's own height.
            params.height = thumbHeight / 2;
            thumb.setLayoutParams(params);
        }

        return new VideoViewHolder(itemView);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        VideoViewHolder holder = (VideoViewHolder) viewHolder;
        // The holder keeps the bound position; its click listeners use it to index visibleVideos
        // and selectedItems.
        holder.position = position;

        // Text and icon colours follow the theme's footer colour:
        // primary_text_default_material_light when that colour is light, the dark variant
        // otherwise. The choice is resolved again for each view.
        holder.name.setTextColor(ContextCompat.getColor(activity, ColorTone.isLight(ThemeAttrResolver.resolveColor(activity, R.attr.defaultFooterColor)) ? R.color.primary_text_default_material_light : R.color.primary_text_default_material_dark));
        holder.moreButton.setColorFilter(ContextCompat.getColor(activity, (ColorTone.isLight(ThemeAttrResolver.resolveColor(activity, R.attr.defaultFooterColor)) ? R.color.primary_text_default_material_light : R.color.primary_text_default_material_dark)), PorterDuff.Mode.SRC_IN);
        holder.name.setText(visibleVideos.get(position).name);
        holder.duration.setText(visibleVideos.get(position).duration);

        if (isListView) {
            holder.sizeView.setTextColor(ContextCompat.getColor(activity, (ColorTone.isLight(ThemeAttrResolver.resolveColor(activity, R.attr.defaultFooterColor)) ? R.color.primary_text_default_material_light : R.color.primary_text_default_material_dark)));
            holder.dateView.setTextColor(ContextCompat.getColor(activity, (ColorTone.isLight(ThemeAttrResolver.resolveColor(activity, R.attr.defaultFooterColor)) ? R.color.primary_text_default_material_light : R.color.primary_text_default_material_dark)));

            // sizeView and dateView exist only in the list layout, so they are touched only inside
            // this branch.
            holder.sizeView.setText(String.format("Size: %s", visibleVideos.get(position).fileSize));
            holder.dateView.setText(String.format("Modified: %s", visibleVideos.get(position).date));
        }

        // Glide loads the thumbnail straight from the video file's path.
        Glide.with(activity).load(visibleVideos.get(position).path).into(holder.thumb);

        if (inSelectionMode) {
            holder.moreButton.setVisibility(View.INVISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.INVISIBLE);
        }

        // Checked state is rewritten on every bind because holders are reused; otherwise a
        // recycled row could show another row's tick.
        if (selectedItems.get(position)) {

            holder.itemView.setSelected(true);
            holder.checkBox.setChecked(true);
        } else {
            holder.itemView.setSelected(false);
            holder.checkBox.setChecked(false);
        }

        // The new badge is hidden on every row.
        holder.newBadge.setVisibility( View.GONE);

    }

    @Override
    public int getItemCount() {
        // Counts only the filtered list, so filtered-out videos get no rows.
        return visibleVideos.size();
    }

    @Override
    public Filter getFilter() {
        // A new filter is made on each call; all of them write into this adapter's fields.
        return new VideoFilter(this);
    }

    /**
     * This copies inputFile into the outputDir directory under the same name, then deletes the
     * source. It returns false, with the source left in place, when the copy fails.
     */
    public boolean moveFile(File inputFile, File outputDir) {
        // The target keeps the source's file name; FileOutputStream overwrites a file of that name
        // already in outputDir.
        File destinationFile = new File(outputDir, inputFile.getName());
        Log.e("ffdff", "moveFile: " + inputFile.getAbsolutePath());
        Log.e("ffdff", "moveFile: " + outputDir.getAbsolutePath());
        FileOutputStream outputstream = null;
        FileInputStream inputstream = null;
        FileChannel destination = null;
        try {
            outputstream = new FileOutputStream(destinationFile);
            destination = outputstream.getChannel();
            inputstream = new FileInputStream(inputFile);
            FileChannel source = inputstream.getChannel();
            // transferTo may move fewer bytes than asked, so the loop repeats from the running
            // offset; a 10 MB file moved as 8 MB then 2 MB ends with done equal to the size.
            for (long done = 0; done < source.size(); ) {
                done += source.transferTo(done, source.size() - done, destination);
            }
            source.close();
            // The source is deleted only once every byte has been moved.
            inputFile.delete();
            source.close();
            return true;
        } catch (Throwable ignored) {
            // Any error, such as a missing source or an unwritable folder, returns false instead
            // of throwing.
            return false;
        } finally {
            if (inputstream != null) {
                try {
                    inputstream.close();
                } catch (Throwable ignored) {
                }
            }
            if (destination != null) {
                try {
                    destination.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Moves every selected file into the private folder when isPrivateFolder is true, otherwise
     * into the recycle bin, logs each move in the matching JSON list, removes moved rows from both
     * lists and ends the action mode. It must run while an action mode is active, since it calls
     * actionMode.finish() at the end.
     */
    public static void moveSelectedFiles(VideoListAdapter adapter, boolean isPrivateFolder)
    {
        List<FileEntry> entries;

        AppPreferences pref= AppPreferences.getInstance(adapter.activity);

        String json;
        // Hidden and recycle-bin entries live in separate preference strings; the read here and
        // the write below pick the same one by isPrivateFolder.
        if(isPrivateFolder){
            json = pref.getHiddenVideos();
        }else{
            json = pref.getRecycleBinList();
        }

        // Stored entries are loaded first so new ones are appended to them rather than replacing
        // them; an empty stored value starts a new list.
        if (!json.equalsIgnoreCase("")) {
            Gson gson = new Gson();
            Type type = new FileEntryListToken(adapter).getType();
            entries = gson.fromJson(json, type);
        } else {
            entries = new ArrayList<>();
        }

        for(int i=0;i<adapter.selectedItems.size();i++) {

            int index =adapter.selectedItems.keyAt(i);

            Activity activity=adapter.activity;

            // The target folder is the app's external files directory for the private or
            // recycle-bin folder name taken from resources.
            File dir = new File(String.valueOf(activity.getExternalFilesDir(isPrivateFolder?activity.getResources().getString(R.string.private_folder_name):activity.getResources().getString(R.string.recycler_folder_name))));

            File file = new File(adapter.visibleVideos.get(index).path);
            // A file that could not be moved is not recorded, and stays on the device and in the list.
            if (!adapter.moveFile(file, dir)) {
                // Setting the key to false, rather than deleting it, keeps this loop's keyAt
                // indexing intact while the removal loop below skips the row.
                adapter.selectedItems.put(index, false);
                continue;
            }
            Gson gson = new Gson();

            // The entry stores the file's original folder and its name, which records where it
            // came from, not where it went.
            entries.add(new FileEntry(file.getParent(), adapter.visibleVideos.get(index).name));

            // The whole list is written back after each successful move, so moves made before a
            // later failure are already saved.
            json = gson.toJson(entries).toString();

            if(isPrivateFolder){
                pref.setHiddenVideos(json);
            }else{
                pref.setRecycleBinList(json);
            }

            /*Start this code to delete video from external storage*/
            String[] selectionArgs = {file.getAbsolutePath()};
            ContentResolver contentResolver = activity.getContentResolver();
            Uri filesUri = MediaStore.Files.getContentUri("external");
            // The media store row for the old path is removed so the moved file stops showing
            // there; the delete is repeated once if a file still exists at that path.
            contentResolver.delete(filesUri, MediaStore.Files.FileColumns.DATA + "=?", selectionArgs);
            if (file.exists())
                contentResolver.delete(filesUri, MediaStore.Files.FileColumns.DATA + "=?", selectionArgs);

        }

        // This is the same backward removal as in delete, with selection keys as indices into
        // visibleVideos.
        for (int i = adapter.visibleVideos.size() - 1; i > -1; i--)
        {
            if (adapter.selectedItems.get(i)) {
                adapter.allVideos.remove(adapter.visibleVideos.remove(i));
            }
        }

        // Finishing comes last because onDestroyActionMode clears selectedItems, which the removal
        // loop above depends on.
        adapter.notifyDataSetChanged();
        adapter.actionMode.finish();
    }

    /**
     * Holds one row's views and its bound position, and wires the row's click, long-click and
     * more-button listeners to the enclosing adapter.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public final ImageView thumb;
        public final ImageView moreButton;
        public final CheckBox checkBox;
        /**
         * Set in onBindViewHolder and read by the listeners when a click arrives.
         */
        public int position;
        public TextView name;
        public TextView duration;
        /**
         * Looked up only for list rows, so it stays null in tile rows.
         */
        public TextView sizeView;
        public TextView dateView;

        public TextView newBadge;
        /**
         * Both this field and outerAdapter() return the enclosing adapter.
         */
        public final VideoListAdapter adapter = VideoListAdapter.this;

        public VideoViewHolder(View itemView) {
            super(itemView);

            thumb = (ImageView) itemView.findViewById(R.id.thumb);
            moreButton = (ImageView) itemView.findViewById(R.id.extra);
            name = (TextView) itemView.findViewById(R.id.name);
            duration = (TextView) itemView.findViewById(R.id.duration);
            checkBox = (CheckBox) itemView.findViewById(R.id.delete);
            newBadge=(TextView) itemView.findViewById(R.id.txtNew);

            if (isListView) {
                sizeView = itemView.findViewById(R.id.size);
                dateView = itemView.findViewById(R.id.date);
            }

            itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            // A plain click plays the video unless selection mode is on, in which
                            // case it toggles this row.
                            if (!outerAdapter().inSelectionMode) {

                                // Watched state and the last played name are stored by video name
                                // before the player opens.
                                AppPreferences.getInstance(outerAdapter().activity).setVideoWatched(true, "" + outerAdapter().visibleVideos.get(position).name);
                                AppPreferences.getInstance(outerAdapter().activity).setLastPlayedName("" + outerAdapter().visibleVideos.get(position).name);

                                Intent intent = new Intent(outerAdapter().activity, VP_VideoPlayerActivity.class);

                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                // The player gets the whole visible list and starts at this row;
                                // the cast is needed because putExtra takes a Serializable, not a
                                // List.
                                intent.putExtra("list", (Serializable) outerAdapter().visibleVideos);
                                intent.putExtra("position", position);
                                outerAdapter().activity.startActivity(intent);
                            } else {
                                if (outerAdapter().selectedItems.get(position)) {
                                    v.setSelected(false);
                                    checkBox.setChecked(false);
                                    outerAdapter().selectedItems.delete(position);

                                    // When the last row is deselected the mode ends and the method
                                    // returns before setSubtitle, since ending the mode sets
                                    // actionMode to null.
                                    if (outerAdapter().selectedItems.size() == 0) {
                                        outerAdapter().actionMode.finish();
                                        outerAdapter().notifyDataSetChanged();
                                        return;
                                    }
                                } else {
                                    v.setSelected(true);
                                    checkBox.setChecked(true);
                                    outerAdapter().selectedItems.put(position, true);
                                }

                                // The subtitle shows the count, e.g. "3 selected".
                                outerAdapter().actionMode.setSubtitle(String.format("%d selected", outerAdapter().selectedItems.size()));
                            }

                        }
                    }
            );

            moreButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            PopupMenu popup = new PopupMenu(outerAdapter().activity, moreButton);
                            popup.getMenuInflater()
                                    .inflate(R.menu.popup, popup.getMenu());
                            // Menu item clicks are handled with this holder passed along.
                            popup.setOnMenuItemClickListener(
                                    new VideoMenuItemClickListener(VideoViewHolder.this));

                            popup.show();
                        }
                    }
            );

            itemView.setOnLongClickListener(
                    new View.OnLongClickListener() {
                        @Override
                        public final boolean onLongClick(View v) {
                            // Only the first long-click starts the mode; the redraw it requests
                            // binds rows on the next layout pass, after inSelectionMode is set
                            // below, so every row shows its checkbox.
                            if (outerAdapter().actionMode == null) {
                                outerAdapter().actionMode = ((AppCompatActivity) outerAdapter().activity).startSupportActionMode(outerAdapter().actionModeCallback);
                                outerAdapter().notifyDataSetChanged();
                            }

                            outerAdapter().inSelectionMode = true;

                            // A long-click toggles the row the same way a click does in selection
                            // mode.
                            if (outerAdapter().selectedItems.get(position)) {
                                checkBox.setChecked(false);
                                v.setSelected(false);
                                outerAdapter().selectedItems.delete(position);

                                if (outerAdapter().selectedItems.size() == 0) {
                                    outerAdapter().actionMode.finish();
                                    // Returning true consumes the long press, so no plain click
                                    // follows it.
                                    return true;
                                }
                            } else {
                                checkBox.setChecked(true);
                                v.setSelected(true);
                                outerAdapter().selectedItems.put(position, true);
                            }

                            outerAdapter().actionMode.setSubtitle(String.format("%d selected", outerAdapter().selectedItems.size()));

                            return true;
                        }
                    }
            );

        }

        final VideoListAdapter outerAdapter() {
            return VideoListAdapter.this;
        }
    }

}
