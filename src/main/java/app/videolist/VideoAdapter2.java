/*
 * Shows video files from a hidden list in a RecyclerView, as list rows or grid tiles, and lets the
 * user search, play, permanently delete or unhide them. Each bind reads the file's size, duration
 * and modification date from disk, shows them, and stores the formatted values on the item. A long
 * press starts a contextual action mode. Selected positions are kept in selectedItems, and the
 * action callbacks use them to act on the matching entries of displayedItems. Delete and unhide
 * also rewrite the hidden-videos JSON list held in AppPreferences, then drop the handled rows from
 * both displayedItems and allItems.
 */
package app.videolist;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.FileEntry;
import app.model.VideoItem;
import app.player.AppPreferences;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import com.teltalix.hdvideoplayer.R;
import com.teltalix.hdvideoplayer.VP_activity.VP_VideoPlayerActivity;
import com.teltalix.hdvideoplayer.VP_activity.VP_VideoPlayerLockActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.RoundingMode;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import color.ColorTone;
import theme.ThemeAttrResolver;

public class VideoAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * The full list passed to the constructor; the filter searches it, and delete and unhide take
     * removed rows out of it.
     */
    public final List<VideoItem> allItems;
    /**
     * Maps positions in displayedItems to true for selected rows. SparseBooleanArray keeps its
     * keys in ascending order, so keyAt walks from the lowest position up. It is cleared when the
     * action mode ends.
     */
    public final SparseBooleanArray selectedItems = new SparseBooleanArray();
    /**
     * The list the RecyclerView shows; it starts as the same object as allItems and is replaced by
     * each filter result.
     */
    public List<VideoItem> displayedItems;
    public final Context context;
    /**
     * Non-null from the long press that starts selection until onDestroyActionMode runs.
     */
    public ActionMode actionMode;
    public MediaMetadataRetriever retriever;
    /**
     * Read only in onCreateViewHolder to size grid thumbnails.
     */
    public final int gridWidth;
    public boolean selectionMode = false;
    /**
     * Picks the row layout, and whether each holder has size and date views.
     */
    public final Boolean listLayout;
    /**
     * Delete, unlock and play act on the selected positions; any other menu item returns false, so
     * it is not consumed here.
     */
    public final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.delete) {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MyAlertDialogStyle));
                builder.setTitle("Delete videos from device?");
                builder.setMessage(selectedItems.size() + " videos will be deleted permanently from device.");
                DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // For each selected position this tries to delete the file. A position
                        // whose file survives is set to false, so the removal pass below keeps its
                        // row.
                        for (int i = 0; i < selectedItems.size(); ++i) {
                            int key = selectedItems.keyAt(i);
                            File file;
                            try {
                                file = new File(displayedItems.get(key).path);
                                // The result of delete is only logged; a file that is still
                                // there keeps its hidden-videos entry and its row.
                                boolean deleted = file.delete();
                                Log.e("fdfn", "deleteall: " +deleted );
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Existence is checked by path instead of trusting the delete result,
                            // so a file that was already missing is treated as deleted too.
                            if (new File(displayedItems.get(key).path).exists()) {
                                selectedItems.put(key, false);
                                continue;
                            }


                            List<FileEntry> entries;
                            // The hidden list is read again for each key because an earlier pass
                            // may have saved a shorter list; an empty string means there are no
                            // hidden entries.
                            String hiddenVideos = AppPreferences.getInstance(context).getHiddenVideos();
                            Log.e("dfkdjfkdfj", "delete UnhideAllVideo: " + hiddenVideos);

                            if (!hiddenVideos.equalsIgnoreCase("")) {
                                Gson gson = new Gson();
                                Type typeToken = new VideoDeleteTypeToken(VideoAdapter2.this).getType();
                                entries = gson.fromJson(hiddenVideos, typeToken);
                            } else {
                                entries = new ArrayList<>();
                            }

                            // Entries are matched by name alone; only the first match is removed,
                            // and the list is saved at once.
                            for (int position = 0; position < entries.size(); position++) {
                                if (entries.get(position).name.equals(displayedItems.get(key).name)) {
                                    Gson gson = new Gson();
                                    entries.remove(position);
                                    AppPreferences.getInstance(context).setHiddenVideos(gson.toJson(entries).toString());
                                    break;
                                }
                            }
                        }
                        // Walks backwards so that removing an index does not shift the indexes
                        // still to be checked; the keys index displayedItems, and each item taken
                        // from there is also removed from allItems when a search shows a copy.
                        for (int j = displayedItems.size() - 1; j > -1; --j) {
                            if (selectedItems.get(j)) {

                                allItems.remove(displayedItems.remove(j));
                            }
                        }
                        // Finishing the action mode runs onDestroyActionMode, which clears the
                        // selection and leaves selection mode.
                        notifyDataSetChanged();
                        actionMode.finish();


                    }

                };
                builder.setPositiveButton("DELETE", deleteListener);
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                };
                builder.setNegativeButton("CANCEL", cancelListener);
                builder.show();
                return true;
            } else if (item.getItemId() == R.id.hide_videos) {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MyAlertDialogStyle));
                builder.setTitle("Unlock videos from device?");
                builder.setMessage(selectedItems.size() + " videos will be Unlock.");
                DialogInterface.OnClickListener unlockListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The hidden list is parsed again for each selected position, since an
                        // earlier match has already saved it without that entry.
                        for (int i = 0; i < selectedItems.size(); ++i) {
                            int key = selectedItems.keyAt(i);
                            try {
                                List<FileEntry> entries;

                                String hiddenVideos = AppPreferences.getInstance(context).getHiddenVideos();
                                Log.e("dfkdjfkdfj", " UnhideAllVideo: " + hiddenVideos);

                                if (!hiddenVideos.equalsIgnoreCase("")) {
                                    Gson gson = new Gson();
                                    Type typeToken = new VideoUnhideTypeToken(VideoAdapter2.this).getType();
                                    entries = gson.fromJson(hiddenVideos, typeToken);
                                } else {
                                    entries = new ArrayList<>();
                                }

                                // A matched entry is removed from the list, so the index only advances on a mismatch
                                int position = 0;
                                while (position < entries.size()) {
                                    Log.e("fjkdkfj", entries.get(position).name + " == " + displayedItems.get(key).name);
                                    if (!entries.get(position).name.equals(displayedItems.get(key).name)) {
                                        position++;
                                        continue;
                                    }
                                    File file = new File(displayedItems.get(key).path);
                                    try {
                                        // If the copy fails the exception is logged here, and the
                                        // entry, its row and the file stay in the hidden list.
                                        File newDestinationFile = new File(entries.get(position).originalPath);
                                        // moveFile treats originalPath as a directory and writes
                                        // the file into it under its own name.
                                        moveFile(file, newDestinationFile);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        selectedItems.put(key, false);
                                        break;
                                    }

                                    Gson gson = new Gson();

                                    // The entry is dropped and saved only after the copy has
                                    // succeeded.
                                    entries.remove(position);
                                    AppPreferences.getInstance(context).setHiddenVideos(gson.toJson(entries).toString());

                                    // Deletes the MediaStore row for the old hidden path, matched
                                    // on the DATA column. The delete is issued again if the file
                                    // is still on disk.
                                    final String selection = MediaStore.Files.FileColumns.DATA + "=?";
                                    final String[] selectionArgs = new String[]{file.getAbsolutePath()};
                                    final ContentResolver resolver = context.getContentResolver();
                                    final Uri filesUri = MediaStore.Files.getContentUri("external");
                                    resolver.delete(filesUri, selection, selectionArgs);

                                    if (file.exists()) {

                                        resolver.delete(filesUri, selection, selectionArgs);
                                    }
                                    String savedHiddenVideos = AppPreferences.getInstance(context).getHiddenVideos();
                                    Log.e("dfkdjfkdfj", "endi  UnhideAllVideo: " + savedHiddenVideos);
                                }

                            } catch (Exception e) {
                                Log.e("nfdjffknknn", "UnhideAllVideo: " + e.getMessage());

                                e.printStackTrace();
                            }
                        }
                        // This is the same backward removal as for delete; positions set to false
                        // after a failed copy keep their rows.
                        for (int j = displayedItems.size() - 1; j > -1; --j) {
                            if (selectedItems.get(j)) {

                                allItems.remove(displayedItems.remove(j));
                            }
                        }
                        notifyDataSetChanged();
                        actionMode.finish();


                    }

                };
                builder.setPositiveButton("UNLOCK", unlockListener);
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                };
                builder.setNegativeButton("CANCEL", cancelListener);
                builder.show();
                return true;
            }
            else if (item.getItemId() == R.id.play)
            {
                // Selected videos are collected in ascending position order, not in the order they
                // were tapped, and playback starts at the first of them.
                ArrayList<VideoItem> videoList = new ArrayList<>();
                for (int i = 0; i < selectedItems.size(); ++i) {
              // The keys are positions in displayedItems, as for delete and unhide.
              videoList.add( displayedItems.get(selectedItems.keyAt(i)));

                }

                Intent intent = new Intent(context, VP_VideoPlayerLockActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.putExtra("list",  videoList);
                intent.putExtra("position", 0);

                context.startActivity(intent);
                actionMode.finish();
                return true;
            }

            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.hcontext_menu, menu);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            selectionMode = false;
            actionMode = null;
            selectedItems.clear();
            notifyDataSetChanged();
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework that the menu needed no update.
            return false;
        }
    };

    /**
     * displayedItems and allItems start as the same list object, so until a search replaces
     * displayedItems, a change to one is a change to both.
     */
    public VideoAdapter2(Context context, List<VideoItem> videoItems,  int gridWidth, boolean listLayout) {
        this.context = context;
        this.allItems = videoItems;
        this.gridWidth = gridWidth;
        this.displayedItems = videoItems;
        this.listLayout = listLayout;
        retriever = new MediaMetadataRetriever();
    }

    @Override
    public int getItemCount() {
        // Counts the current filter result, not allItems.
        return displayedItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        if (listLayout) {
            v = layoutInflater.inflate(R.layout.vp_video_list, parent, false);
        }
        else {
            v = layoutInflater.inflate(R.layout.vp_video_tile, parent, false);
            ImageView thumb = (ImageView) v.findViewById(R.id.thumb);


            /* Выставление высоты превью по ширине сетки */
            ViewGroup.LayoutParams layoutParams = thumb.getLayoutParams();
            // For example, a gridWidth of 1080 gives a thumbnail height of 540 - 100 = 440 px.
            layoutParams.height = gridWidth / 2 - 100;
            thumb.setLayoutParams(layoutParams);

        }

        return new ViewHolder(v);
    }

    @SuppressLint({"WrongConstant", "RecyclerView"})
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Every bind reads the file from disk again: its size, its duration through a fresh
        // retriever, and its modification time.
        VideoItem item = displayedItems.get(position);

        retriever = new MediaMetadataRetriever();
        File file = new File(displayedItems.get(position).path);
        // For a missing file, length and lastModified both return 0, so the row shows "0 KB" and
        // the epoch date.
        long fileSizeInBytes = file.length();

        // The formatted values are also stored on the item, so its fields hold what the latest
        // bind computed.
        item.fileSize = formatFileSize(String.valueOf(fileSizeInBytes));

        if (file.exists()) {
            retriever.setDataSource(context, Uri.fromFile(file));
        }
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            // Each retriever is released right after its single read; the next bind creates a new
            // one.
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A file with no duration metadata, or one gone since listing, gives null and shows 00:00.
        long timeInmillisec = time == null ? 0 : Long.parseLong(time);
        String currentduration = "" + timeInmillisec;
        item.duration = formatDuration(currentduration);


        long fileTime = file.lastModified();
        item.date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(fileTime));
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.position = position;
        // check theme mode
        try {
            // Text uses the light-theme primary color when the footer color is light, and the
            // dark-theme one otherwise. In the grid layout sizeView and dateView are never
            // assigned, so the sizeView call throws and the catch ends the block after nameView is
            // colored.
            viewHolder.nameView.setTextColor(ContextCompat.getColor(context, ColorTone.isLight(ThemeAttrResolver.resolveColor(context, R.attr.defaultFooterColor)) ?
                    R.color.primary_text_default_material_light : R.color.primary_text_default_material_dark));
            viewHolder.sizeView.setTextColor(ContextCompat.getColor(context, ColorTone.isLight(ThemeAttrResolver.resolveColor(context, R.attr.defaultFooterColor)) ? R.color.primary_text_default_material_light : R.color.primary_text_default_material_dark));
            viewHolder.dateView.setTextColor(ContextCompat.getColor(context, ColorTone.isLight(ThemeAttrResolver.resolveColor(context, R.attr.defaultFooterColor)) ? R.color.primary_text_default_material_light : R.color.primary_text_default_material_dark));

        }catch (Exception e)
        {
            e.printStackTrace();
        }

        // The menu icon gets the same color rule, applied with SRC_IN so the tint takes the icon's
        // shape.
        viewHolder.menuButton.setColorFilter( ContextCompat.getColor(context, ColorTone.isLight(ThemeAttrResolver.resolveColor(context, R.attr.defaultFooterColor)) ?
                R.color.primary_text_default_material_light : R.color.primary_text_default_material_dark), PorterDuff.Mode.SRC_IN );

        viewHolder.nameView.setText(displayedItems.get(position).name);
        viewHolder.durationView.setText(formatDuration(currentduration));
        if (listLayout) {
            viewHolder.sizeView.setText(String.format("Size: %s", formatFileSize(String.valueOf(fileSizeInBytes))));
            viewHolder.dateView.setText(String.format("Modified: %s", new SimpleDateFormat("yyyy-MM-dd").format(new Date(fileTime))));
        }
        // Glide loads the thumbnail from the video's file path.
        Glide.with(context).load(displayedItems.get(position).path).into(viewHolder.thumbnail);


        // Поведение при выборе видео
        if (selectionMode) {
            // In selection mode the checkbox takes the menu button's place; INVISIBLE keeps the
            // space, so the row layout does not shift.
            viewHolder.menuButton.setVisibility(ImageView.INVISIBLE);
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.menuButton.setVisibility(ImageView.VISIBLE);
            viewHolder.checkBox.setVisibility(View.INVISIBLE);
        }

        // The selected state is set on every bind because a recycled holder still shows the state
        // of the row it held before.
        if (selectedItems.get(position)) {
            holder.itemView.setSelected(true);
            viewHolder.checkBox.setChecked(true);
        } else {
            holder.itemView.setSelected(false);
            viewHolder.checkBox.setChecked(false);
        }

        AppPreferences.getInstance(context).getVideoWatched(""+displayedItems.get(position).name);
        viewHolder.newBadge.setVisibility(View.GONE);

    }

    @Override
    public Filter getFilter() {
        // A new filter is made on each call; all the state it uses lives in the adapter.
        return new VideoFilter(this);
    }

    public static class VideoFilter extends Filter {
        private final VideoAdapter2 adapter;

        public VideoFilter(VideoAdapter2 videoAdapter) {
            super();
            this.adapter = videoAdapter;
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {

            String searchTerm = constraint.toString();
            List<VideoItem> searchInList;
            // An empty term shows allItems itself, not a copy. Otherwise names are matched
            // case-insensitively on a substring, so "cat" matches "My Cat.mp4".
            if (searchTerm.isEmpty()) {
                searchInList = adapter.allItems;
            } else {
                searchInList = new ArrayList<>();
                for (VideoItem item : adapter.allItems) {

                    if (item.name.toLowerCase().contains(searchTerm.toLowerCase())) {
                        searchInList.add(item);
                    }

                }
            }
            // The list is only handed over here; publishResults sets it on the UI thread.


            FilterResults results = new FilterResults();
            results.values = searchInList;
            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // The cast holds because performFiltering always stores a List of VideoItem in values.
            adapter.displayedItems = (List<VideoItem>) results.values;
            adapter.notifyDataSetChanged();
        }


    }


    /**
     * Holds the views of one row and wires its tap, long-press and menu-button handlers. All of
     * them read position, which each bind sets.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final VideoAdapter2 adapter = VideoAdapter2.this;
        /**
         * Set in onBindViewHolder; the handlers use it both as the index into displayedItems and
         * as the selection key.
         */
        public int position;
        public ImageView thumbnail;
        public ImageView menuButton;
        public TextView nameView;
        public TextView durationView;
        public final CheckBox checkBox;
        public TextView newBadge;
        public TextView sizeView;
        public TextView dateView;

        public ViewHolder(View v) {
            super(v);
            thumbnail = (ImageView) v.findViewById(R.id.thumb);
            menuButton = (ImageView) v.findViewById(R.id.extra);
            nameView = (TextView) v.findViewById(R.id.name);
            durationView = (TextView) v.findViewById(R.id.duration);
            checkBox = (CheckBox) v.findViewById(R.id.delete);
            newBadge = (TextView) v.findViewById(R.id.txtNew);


            // Only the list layout gets size and date views; in the grid they stay null.
            if (listLayout) {
                sizeView = (TextView) v.findViewById(R.id.size);
                dateView = (TextView) v.findViewById(R.id.date);
            }


            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside selection mode, a tap marks the video as watched by name and opens
                    // the player with the whole shown list, starting at this row.
                    if (!getAdapter().selectionMode) {
                        AppPreferences.getInstance(context).setVideoWatched(true,""+ getAdapter().displayedItems.get(position).name);

                        Intent intent = new Intent(getAdapter().context, VP_VideoPlayerActivity.class);

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                        intent.putExtra("list", (Serializable) getAdapter().displayedItems);
                        intent.putExtra("position", position);
                        getAdapter().context.startActivity(intent);

                    } else {
                        // In selection mode a tap toggles this position. Removing the last
                        // selected one finishes the action mode, whose destroy callback clears all
                        // selection state, and the early return skips the title update.
                        if (selectedItems.get(position)) {
                            v.setSelected(false);


                            checkBox.setChecked(false);

                            getAdapter().selectedItems.delete(position);
                            if (getAdapter().selectedItems.size() == 0) {
                                getAdapter().actionMode.finish();
                                getAdapter().notifyDataSetChanged();
                                return;
                            }
                        } else {
                            v.setSelected(true);
                            checkBox.setChecked(true);
                            getAdapter().selectedItems.put(position, true);
                        }
                        getAdapter().actionMode.setTitle(String.format("%d selected", getAdapter().selectedItems.size()));
                    }
                }
            });

            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PopupMenu popup = new PopupMenu(getAdapter().context, menuButton);

                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.popup_hide, popup.getMenu());

                    // The popup's item clicks go to VideoMenuClickListener, which receives this
                    // holder.
                    popup.setOnMenuItemClickListener(new VideoMenuClickListener(ViewHolder.this));

                    popup.show();


                }
            });

            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The first long press starts the action mode, which needs the context to be
                    // an AppCompatActivity. notifyDataSetChanged then rebinds the rows so that
                    // checkboxes show.
                    if (getAdapter().actionMode == null) {
                        getAdapter().actionMode = ((AppCompatActivity) getAdapter().context).startSupportActionMode(actionModeCallback);
                        getAdapter().notifyDataSetChanged();
                    }
                    getAdapter().selectionMode = true;
                    // Later long presses toggle the position like a tap does; deselecting the last
                    // one finishes the action mode.
                    if (getAdapter().selectedItems.get(position)) {
                        checkBox.setChecked(false);
                        v.setSelected(false);
                        getAdapter().selectedItems.delete(position);
                        if (getAdapter().selectedItems.size() == 0) {
                            getAdapter().actionMode.finish();
                            return true;
                        }
                    } else {
                        checkBox.setChecked(true);
                        v.setSelected(true);
                        getAdapter().selectedItems.put(position, true);
                    }
                    getAdapter().actionMode.setTitle(String.format(
                            "%d selected",
                            getAdapter().selectedItems.size())
                    );
                    return true;
                }
            });
        }

        private VideoAdapter2 getAdapter() {
            return VideoAdapter2.this;
        }

    }



    /**
     * Splits milliseconds into hours, minutes and seconds, and shows hours only when there is at
     * least one. For example, 3725000 gives 1 h, 62 - 60 = 2 min and 3725 - 3720 = 5 s, so
     * "01:02:05"; 65000 gives "01:05". Input that does not parse as an int, including values past
     * Integer.MAX_VALUE, returns "00:00".
     */
    public final String formatDuration(String durationInMillis) {
        String duration;
        try {
            long millis = Integer.parseInt(durationInMillis);
            long hours = TimeUnit.MILLISECONDS.toHours(millis);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis));
            long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis));
            if (hours >= 1)
                duration = String.format("%02d:%02d:%02d", hours, minutes, seconds);
            else
                duration = String.format("%02d:%02d", minutes, seconds);
            return duration;
        } catch (Exception e) {
            return "00:00";
        }
    }

    /**
     * Divides by 1024 at each step and uses the first unit that stays under 1024, flooring to at
     * most two decimals. For example, 1536 bytes gives "1.5 KB", and 5242880 gives 5120 KB and
     * then "5 MB". Sizes of 1024 GB or more stay in GB. A string that is not a number throws
     * NumberFormatException.
     */
    public final String formatFileSize(String fileSize) {
        String convertedSize;
        DecimalFormat df = new DecimalFormat("#.##");
        df.setRoundingMode(RoundingMode.FLOOR);
        double size = Double.parseDouble(fileSize) / 1024;
        if (size < 1024) {
            convertedSize = df.format(size) + " KB";
        } else {
            size /= 1024;
            if (size < 1024) {
                convertedSize = df.format(size) + " MB";
            } else {
                size /= 1024;
                convertedSize = df.format(size) + " GB";
            }
        }
        return convertedSize;
    }

    // Copies the hidden file back to its original location and removes the hidden copy
    void moveFile(File source, File destination) throws IOException {
        // The copy goes to a file named like the source inside destination. transferTo may move
        // fewer bytes than asked, so the loop continues from the count already done until the
        // whole size is copied.
        try (FileChannel in = new FileInputStream(source).getChannel();
             FileChannel out = new FileOutputStream(new File(destination, source.getName())).getChannel()) {
            for (long done = 0; done < in.size(); ) {
                done += in.transferTo(done, in.size() - done, out);
            }
        }
        // Reached only after both channels are closed and the copy threw nothing; the result of
        // the delete is not checked.
        source.delete();
    }
}
