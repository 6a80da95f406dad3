/*
 * Backs a RecyclerView of videos shown as list rows or grid tiles, with search filtering and a
 * multi-select contextual mode. Each bind reads the file's size, duration metadata and
 * modification date into its VideoItem, then shows them next to a Glide thumbnail. Rows index
 * filteredVideos, which VideoFilter replaces while videos keeps the full set, and
 * selectedPositions holds those row indexes. A long press starts the action mode, taps then toggle
 * rows, and actionModeCallback deletes, selects all or plays the chosen rows, clearing the
 * selection when the mode ends.
 */
package app.videolist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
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

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import com.teltalix.hdvideoplayer.R;
import com.teltalix.hdvideoplayer.VP_activity.VP_VideoPlayerActivity;
import com.teltalix.hdvideoplayer.VP_activity.VP_VideoPlayerLockActivity;

import app.model.FileEntry;
import app.model.VideoItem;
import app.player.AppPreferences;
import app.player.PermissionHelper;
import color.ColorTone;
import theme.ThemeAttrResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.math.RoundingMode;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Binding, getItemCount and every click listener index filteredVideos by adapter position, so the
 * same position means the same item across them.
 */
public class VideoListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    public final Activity activity;
    public final int gridWidth;
    public final List<VideoItem> videos; // original data
    public List<VideoItem> filteredVideos; // changed dynamically by filter
    /**
     * Chooses the row layout and decides whether the size and date views are looked up at all.
     */
    public final Boolean isListMode;
    /**
     * True while the contextual mode is active; binding then shows checkboxes instead of the more
     * button.
     */
    public boolean selectionMode = false;
    /**
     * Non-null only while the contextual mode runs; the long-press handler checks it so a second
     * mode is not started.
     */
    public ActionMode actionMode;
    /**
     * A fresh retriever replaces this on each bind and is released there, so the field only holds
     * the latest one.
     */
    public MediaMetadataRetriever retriever;

    public final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {


        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Get item id
            int id = item.getItemId();
            // On Android 11 and later, deleting needs all-files access; without it the user is
            // sent to grant it and nothing is deleted.
            if (id == R.id.delete) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {

                    PermissionHelper.requestAllFilesAccess(activity);

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MyAlertDialogStyle));
                    builder.setTitle("Delete videos from device?");
                    builder.setMessage(selectedPositions.size() + " videos will be deleted permanently from device.");
                    builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {


                            Gson jsonParser = new Gson();

                            // Keys of selectedPositions are row indexes into filteredVideos,
                            // visited in ascending order. For each, the file is deleted from
                            // storage and any entry with the same name is dropped from the
                            // hidden-videos JSON kept in preferences.
                            for (int i = 0; i < selectedPositions.size(); i++) {
                                int index = selectedPositions.keyAt(i);
                                try {
                                    Log.e("fdfn", "deleteall: " + new java.io.File(filteredVideos.get(index).path).delete());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                List<FileEntry> list = new ArrayList<FileEntry>();
                                String json = AppPreferences.getInstance(activity).getHiddenVideos();
                                Log.e("dfkdjfkdfj", "delete UnhideAllVideo: " + json);
                                // An empty stored string leaves the list empty, so the matching
                                // loop below does nothing.
                                if (!json.equalsIgnoreCase("")) {
                                    VideoListTypeToken typeToken = new VideoListTypeToken(VideoListAdapter2.this);
                                    list = jsonParser.fromJson(json, typeToken.getType());
                                }
                                // Only the first entry with a matching name is removed, and
                                // preferences are rewritten only when such a match exists.
                                for (int j = 0; j < list.size(); j++) {
                                    if (list.get(j).name.equals(filteredVideos.get(index).name)) {
                                        jsonParser = new Gson();
                                        list.remove(j);
                                        AppPreferences.getInstance(activity).setHiddenVideos(jsonParser.toJson(list));
                                        break;
                                    }
                                }
                                Log.e("dfkdjfkdfj", "delete end: " + AppPreferences.getInstance(activity).getHiddenVideos());
                            }



                            // Walks backwards so removing an element does not shift the indexes
                            // still to be checked. The positions index filteredVideos, and each
                            // item taken from there is also removed from videos.
                            for (int i = filteredVideos.size(); --i > -1; ) {
                                if (selectedPositions.get(i)) {
                                    videos.remove(filteredVideos.remove(i));
                                }
                            }
                            // A full refresh is used because several rows at scattered positions
                            // may have disappeared at once.
                            notifyDataSetChanged();
                            // Finishing the mode runs onDestroyActionMode, which clears
                            // selectedPositions only after the removals above have used them.
                            actionMode.finish();
                        }
                    });
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    builder.show();

                }




                return true;
            } else if (id == R.id.hide_videos) {
                // Marks every visible row: all indexes of filteredVideos become selected, so 12
                // filtered rows give the title "12 selected".
                selectedPositions.clear();
                for (int i = 0; i < filteredVideos.size(); i++) {
                    selectedPositions.put(i, true);
                }
                notifyDataSetChanged();
                actionMode.setTitle(String.format("%d selected",
                        selectedPositions.size()));
                return true;
            } else if (id == R.id.play) {
                ArrayList<VideoItem> videoList = new ArrayList<>();
                // The player receives only the selected items, in ascending row order, and starts
                // at the first of them.
                for (int i = 0; i < selectedPositions.size(); i++) {
                    int index = selectedPositions.keyAt(i);
                    // Positions are looked up in filteredVideos, the list they were taken from.
                    videoList.add(filteredVideos.get(index));
                }
                Intent intent = new Intent(activity, VP_VideoPlayerLockActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // passing array list
                intent.putExtra("list", videoList);
                intent.putExtra("position", 0);
                // starting new activity
                activity.startActivity(intent);
                actionMode.finish();

                return true;
            } else {
                return false;
            }
        }

        // Called when the action mode is created
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {


            // inflate the contextual menu
            MenuInflater inflater = mode.getMenuInflater();

            // The menu inflated here supplies the delete, select-all and play items handled in
            // onActionItemClicked.
            inflater.inflate(R.menu.hcontext_menu, menu);
            menu.findItem(R.id.hide_videos).setIcon(R.drawable.v_ic_select_all);
            return true;
        }

        // Called when the action mode is finished
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Resets all selection state however the mode ends, by finish() or by the user closing
            // it, then rebinds so checkboxes hide.
            selectionMode = false;
            actionMode = null;
            selectedPositions.clear();
            notifyDataSetChanged();
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed, so it is not
            // refreshed.
            return false;
        }
    };


    /**
     * Maps row indexes of filteredVideos to true; unselected rows are deleted rather than set
     * false, so size() is the selection count.
     */
    public final SparseBooleanArray selectedPositions = new SparseBooleanArray();

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail, moreButton;
        public TextView nameView, durationView;
        public TextView sizeView, dateView;
        public final CheckBox checkBox;
        /**
         * Set by onBindViewHolder on every bind; the listeners read it to know which row this
         * recycled holder currently shows.
         */
        public int position;

        public TextView newBadge;
        public final VideoListAdapter2 adapter = VideoListAdapter2.this;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumb);
            moreButton = itemView.findViewById(R.id.extra);
            nameView = itemView.findViewById(R.id.name);
            durationView = itemView.findViewById(R.id.duration);
            checkBox = itemView.findViewById(R.id.delete);
            newBadge = itemView.findViewById(R.id.txtNew);

            if (isListMode) {
                sizeView = itemView.findViewById(R.id.size);
                dateView = itemView.findViewById(R.id.date);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Outside selection mode a tap marks the video watched by name and opens the
                    // player with the whole filtered list, starting at this row.
                    if (!VideoListAdapter2.this.selectionMode) {

                        AppPreferences.getInstance(VideoListAdapter2.this.activity).setVideoWatched(true, "" + filteredVideos.get(position).name);
                        Intent intent = new Intent(VideoListAdapter2.this.activity, VP_VideoPlayerActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        // passing array list
                        intent.putExtra("list", (Serializable) filteredVideos);
                        intent.putExtra("position", position);
                        // starting new activity
                        VideoListAdapter2.this.activity.startActivity(intent);
                    } else {
                        // A tap in selection mode toggles this row; removing the last selection
                        // finishes the action mode instead of updating the title.
                        if (selectedPositions.get(position)) {
                            v.setSelected(false);
                            checkBox.setChecked(false);
                            VideoListAdapter2.this.selectedPositions.delete(position);
                            if (VideoListAdapter2.this.selectedPositions.size() == 0) {
                                VideoListAdapter2.this.actionMode.finish();
                                VideoListAdapter2.this.notifyDataSetChanged();
                                return;
                            }
                        } else {
                            v.setSelected(true);
                            checkBox.setChecked(true);
                            VideoListAdapter2.this.selectedPositions.put(position, true);
                        }
                        actionMode.setTitle(String.format("%d selected",
                                selectedPositions.size()));


                    }


                }
            });

            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //creating a popup menu
                    PopupMenu popup = new PopupMenu(VideoListAdapter2.this.activity, moreButton);
                    //inflating menu from xml resource
                    popup.getMenuInflater().inflate(R.menu.popup_restore, popup.getMenu());

                    // The chosen popup item is handled by VideoMenuListener, which receives this
                    // holder.
                    popup.setOnMenuItemClickListener(new VideoMenuListener(VideoViewHolder.this));
                    //displaying the popup
                    popup.show();

                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only the first long press starts the mode; later long presses toggle a row
                    // the same way a tap does.
                    if (VideoListAdapter2.this.actionMode == null) {
                        // The activity must be an AppCompatActivity, or this cast throws.
                        actionMode = ((AppCompatActivity) VideoListAdapter2.this.activity).startSupportActionMode(actionModeCallback);
                        VideoListAdapter2.this.notifyDataSetChanged();
                    }
                    selectionMode = true;
                    if (selectedPositions.get(position)) {
                        checkBox.setChecked(false);
                        v.setSelected(false);
                        VideoListAdapter2.this.selectedPositions.delete(position);
                        if (VideoListAdapter2.this.selectedPositions.size() == 0) {
                            VideoListAdapter2.this.actionMode.finish();
                            return true;
                        }
                    } else {
                        checkBox.setChecked(true);
                        v.setSelected(true);
                        VideoListAdapter2.this.selectedPositions.put(position, true);
                    }
                    actionMode.setTitle(String.format("%d selected",
                            selectedPositions.size()));
                    return true;
                }
            });
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Every bind recomputes size, duration and date from the file and stores them on the item
        // before displaying them.
        VideoItem item = filteredVideos.get(position);
        retriever = new MediaMetadataRetriever();

        File file = new File(filteredVideos.get(position).path);
        long length = file.length();
        // For example, 1572864 bytes is 1536 KB, not under 1024, so it becomes 1.5 MB and shows as
        // "1.5 MB".
        item.fileSize = formatFileSize(String.valueOf(length));
        if (file.exists()) {
            retriever.setDataSource(activity, Uri.fromFile((file)));
        }
        String time = retriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A file with no duration metadata, or a missing file, gives null, shown as 00:00.
        long timeInMillisec = time == null ? 0L : Long.parseLong(time);
        item.duration = (formatDuration("" + timeInMillisec));

        long lastModified = file.lastModified();
        // Dates use the default time zone and show only year, month and day.
        SimpleDateFormat simpleDate =  new SimpleDateFormat("yyyy-MM-dd");

        String date = simpleDate.format(new Date(lastModified));
        item.date = (date);
        VideoViewHolder hold = (VideoViewHolder) holder;
        hold.position = position;
        // In grid mode sizeView and dateView are never looked up and stay null, so after nameView
        // is coloured the next call throws and is caught here.
        try {

            if (ColorTone.isLight(ThemeAttrResolver.resolveColor(activity, R.attr.defaultFooterColor))) {
                hold.nameView.setTextColor(ContextCompat.getColor(activity, R.color.primary_text_default_material_light));
                hold.sizeView.setTextColor(ContextCompat.getColor(activity, R.color.primary_text_default_material_light));
                hold.dateView.setTextColor(ContextCompat.getColor(activity, R.color.primary_text_default_material_light));

            } else {
                hold.nameView.setTextColor(ContextCompat.getColor(activity, R.color.primary_text_default_material_dark));
                hold.sizeView.setTextColor(ContextCompat.getColor(activity, R.color.primary_text_default_material_dark));
                hold.dateView.setTextColor(ContextCompat.getColor(activity, R.color.primary_text_default_material_dark));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Done outside the try so the more button is tinted even when the grid-mode exception
        // skips the rest of that block.
        if (ColorTone.isLight(ThemeAttrResolver.resolveColor(activity, R.attr.defaultFooterColor))) {
            hold.moreButton.setColorFilter(ContextCompat.getColor(activity, R.color.primary_text_default_material_light), PorterDuff.Mode.SRC_IN);

        } else {
            hold.moreButton.setColorFilter(ContextCompat.getColor(activity, R.color.primary_text_default_material_dark), PorterDuff.Mode.SRC_IN);
        }
        hold.nameView.setText(filteredVideos.get(position).name);
        hold.durationView.setText(formatDuration("" + timeInMillisec));
        if (isListMode) {
            hold.sizeView.setText(String.format("Size: %s", formatFileSize(String.valueOf(length))));
            hold.dateView.setText(String.format("Modified: %s", simpleDate.format(new Date(lastModified))));
        }


        // Glide loads the thumbnail straight from the file path into the recycled ImageView.
        Glide.with(activity).load(filteredVideos.get(position).path).into(hold.thumbnail);

        // Selection mode swaps the more button for the checkbox on every row.
        if (selectionMode) {
            hold.moreButton.setVisibility(View.INVISIBLE);
            hold.checkBox.setVisibility(View.VISIBLE);

        } else {
            hold.moreButton.setVisibility(View.VISIBLE);
            hold.checkBox.setVisibility(View.INVISIBLE);
        }

        // Selection is restored from selectedPositions on each bind, because a recycled holder may
        // still show another row's checked state.
        if (selectedPositions.get(position)) {
            hold.itemView.setSelected(true);
            hold.checkBox.setChecked(true);
        } else {
            hold.itemView.setSelected(false);
            hold.checkBox.setChecked(false);
        }

        // Watched state is keyed by the video name, the same key the tap handler writes.
        String moviePreferencesKey = "" + filteredVideos.get(position).name;
        boolean isWatched = AppPreferences.getInstance(activity).getVideoWatched(moviePreferencesKey);
        if (isWatched) {
            hold.newBadge.setVisibility(View.GONE);
        }else{
            hold.newBadge.setVisibility(View.GONE);
        }

    }

    public VideoListAdapter2(Activity activity, List<VideoItem> videos, int gridWidth, boolean isListMode) {
        this.activity = activity;
        this.videos = videos;
        this.gridWidth = gridWidth;
        // Both fields refer to the same list until a filter publishes a different one.
        filteredVideos = videos; //in normal state both list are same with all items
        this.isListMode = isListMode;
        // Replaced by a new retriever on the first bind.
        this.retriever = new MediaMetadataRetriever();
    }


    @Override
    public int getItemCount() {
        return filteredVideos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v;
        if (isListMode) {
            // List rows carry the extra size and date views that grid tiles lack.
            v = inflater.inflate(R.layout.vp_video_list, parent, false);
        } else {
            v = inflater.inflate(R.layout.vp_video_tile, parent, false);
            ImageView thumb = v.findViewById(R.id.thumb);
            ViewGroup.LayoutParams params = thumb.getLayoutParams();
            // Tile thumbnails take half the grid width less 100; a gridWidth of 1080 gives a
            // height of 440.
            int width = gridWidth / 2;
            params.height = width - 100;
            thumb.setLayoutParams(params);
        }
        return new VideoViewHolder(v);
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new filter bound to this adapter.
        return new VideoFilter(this); //this create new filter instance for item
    }

    public final String formatDuration(String durationMillis) {
        try {
            // The text is parsed as an int; anything non-numeric or beyond int range throws and
            // yields "00:00".
            long millis = Integer.parseInt(durationMillis);

            // Each unit subtracts what the larger units used: 3725000 ms gives 1 hour, 62 − 60 = 2
            // minutes and 3725 − 3720 = 5 seconds.
            long hours = TimeUnit.MILLISECONDS.toHours(millis);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(hours);
            long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis));

            // Hours appear only from one hour up, so 3725000 ms shows "01:02:05" and 65000 ms
            // shows "01:05".
            if (hours >= 1) {
                return String.format("%02d:%02d:%02d", hours, minutes, seconds);

            } else {
                return String.format("%02d:%02d", minutes, seconds);
            }
        } catch (Exception e) {
            return "00:00";
        }
    }


    /**
     * Copies the file into destinationPath under its own name, deletes the source, and returns
     * true; any Throwable is swallowed and gives false.
     */
    public boolean moveFile(File mainFile, File destinationPath) {

        try {
            File destFile = new File(destinationPath, mainFile.getName());
            FileChannel destination = new FileOutputStream(destFile).getChannel();
            try (FileChannel source = new FileInputStream(mainFile).getChannel()) {
                // transferTo may move fewer bytes than asked, so it repeats from the running
                // offset until the whole source size is copied.
                for (long done = 0; done < source.size(); ) {
                    done += source.transferTo(done, source.size() - done, destination);
                }
                source.close();
                // The original is deleted only after every byte is copied. Any error leaves it
                // in place and gives false.
                mainFile.delete();
                source.close();
            } finally {
                destination.close();
            }
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Takes a byte count as text and picks the largest unit whose value stays under 1024;
     * non-numeric text makes parseDouble throw out of this method.
     */
    public final String formatFileSize(String bytes) {
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        // FLOOR keeps the figure from rounding up, so 1023.999 KB shows as "1023.99 KB" rather
        // than "1024 KB".
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        double kiloBytes = Double.parseDouble(bytes) / 1024;
        double megaBytes = kiloBytes / 1024;
        double gigaBytes = megaBytes / 1024;
        // A zero-byte file gives "0 KB"; anything from 1024 GB up still shows in GB.
        if (kiloBytes < 1024) {
            return decimalFormat.format(kiloBytes) + " KB";
        } else if (megaBytes < 1024) {
            return decimalFormat.format(megaBytes) + " MB";
        } else {
            return decimalFormat.format(gigaBytes) + " GB";
        }
    }

    public static class VideoFilter extends android.widget.Filter {
        public final VideoListAdapter2 owner;

        public VideoFilter(VideoListAdapter2 owner) {
            this.owner = owner;
        }

        @Override
        public Filter.FilterResults performFiltering(CharSequence constraint) {
            String searchString = constraint.toString();
            Filter.FilterResults filterResults = new Filter.FilterResults();
            // An empty query hands back owner.videos itself, so after publishing both fields refer
            // to the same list again.
            if (searchString.isEmpty()) {
                // in normal case it adds all video list into filter list
                filterResults.values = owner.videos;
            } else {
                // here we are filtering the result from search query
                List<VideoItem> l = new ArrayList<>();
                // Scans the full list, not the current filtered one, so each query starts from
                // every video.
                for (VideoItem data : owner.videos) {
                    // case-insensitive name match
                    if (data.name.toLowerCase().contains(searchString.toLowerCase())) {
                        l.add(data);
                    }
                }
                // The field itself is set only when the results are published on the UI thread.
                filterResults.values = l;
            }
            return filterResults;
        }
        @Override
        // it publishes the result of filtering
        public void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // filteredVideos now contains all items matching the search query
            owner.filteredVideos= (List<VideoItem>) results.values;
            owner.notifyDataSetChanged();
        }
    }
}
