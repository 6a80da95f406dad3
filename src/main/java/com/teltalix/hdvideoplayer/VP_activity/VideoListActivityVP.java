/*
 * Lists the videos of one folder, whose id comes from the launching intent's "id" extra, as a
 * searchable list or a two-column grid. onResume calls loadVideos, which asks a new VideoLoader
 * for that folder's videos. loadVideos sorts them by the sort mode and order saved in
 * AppPreferences and installs a new VideoListAdapter, so the list is read again each time the
 * screen comes back to the front. Menu handlers save sort and view changes to preferences before
 * reloading, because loadVideos reads its settings only from there. Other menu entries open
 * settings, open the lock screen for hidden videos, or share the app.
 */
package com.teltalix.hdvideoplayer.VP_activity;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.player.listeners.ThemedActivity;
import app.player.AppPreferences;
import app.videolist.VideoListAdapter;

import com.teltalix.hdvideoplayer.R;
import com.teltalix.hdvideoplayer.VP_lock.FirstActivityVP;

import app.model.VideoItem;
import media.VideoLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The adapter, recyclerView and videoLoader fields are replaced by every loadVideos call.
 */
public class VideoListActivityVP extends ThemedActivity {
    public List<VideoItem> videos;
    public AppPreferences settings;
    public VideoListAdapter adapter;
    public RecyclerView recyclerView;
    public SearchView searchView;
    /**
     * A new loader is created by each loadVideos call.
     */
    public VideoLoader videoLoader;
    /**
     * Physical display width in pixels from getRealMetrics, passed to each VideoListAdapter.
     */
    public int screenWidth;
    /**
     * Null when the launching intent has no "id" extra; it is passed as is to getFolderVideos.
     */
    public String folderId;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vp_activity_videolist);
        // The full-screen flag hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);
        android.view.Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        screenWidth = metrics.widthPixels;
        Toolbar    toolbar = (Toolbar) findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        // White overflow icon to match the white search styling in the menu.
        toolbar.getOverflowIcon().setTint(getResources().getColor(R.color.white));
        settings = AppPreferences.getInstance( getApplicationContext());
        // The swipe gesture is off, and nothing in this activity starts the refresh spinner.
        findViewById(R.id.swipeToRefresh).setEnabled(false);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.v_back);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // No load happens here: onResume, which Android runs after onCreate, does the first
        // loadVideos.
        folderId = getIntent().getStringExtra("id");
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow goes through onBackPressed, which finishes the activity.
        onBackPressed();
        return true;
    }
  @Override
  @SuppressLint("WrongConstant")
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the options menu from XML
        getMenuInflater().inflate(R.menu.video_list_toolbar, menu);

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The search menu item's action view is the AppCompat SearchView that is styled and wired
        // below.
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();

        // Change search closeButton image
        EditText txtSearch = ((EditText)searchView.findViewById(R.id.search_src_text));
        // Query and hint text are made white so they show on the toolbar.
        txtSearch.setTextColor(Color.WHITE);
        txtSearch.setHintTextColor(Color.WHITE);
        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setColorFilter(Color.WHITE);

        // Attaches the searchable configuration that the system declares for this component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // With no width cap, the expanded search box can take the whole toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // listening to search query text change
        searchView.setImeOptions(EditorInfo.IME_ACTION_NONE);

        // Both callbacks clear the recycled view pool and filter whichever adapter the latest
        // loadVideos installed. Returning false keeps the SearchView's default handling.
        searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                recyclerView.getRecycledViewPool().clear();
                adapter.getFilter().filter(query);

                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                recyclerView.getRecycledViewPool().clear();
                adapter.getFilter().filter(query);
                return false;
            }
        });

        // Set the initial toggle button appearance based on current grid mode preference
        menu.findItem(R.id.toggle).setIcon(settings.isListMode() ? R.drawable.v_grid : R.drawable.v_list);

        // Set the currently selected sort mode
        MenuItem menuItem;

        // Any stored value other than 0 to 3 falls into default, which shares case 0, so the name
        // item gets checked.
        switch(settings.getSortMode()) {
            default:
            case 0:
                menuItem = menu.findItem(R.id.name_sort_mode);
                break;
            case 1:
                menuItem = menu.findItem(R.id.date_taken_sort_mode);
                break;
            case 2:
                menuItem = menu.findItem(R.id.size_sort_mode);
                break;
            case 3:
                menuItem = menu.findItem(R.id.numeric_sort_mode);
                break;
        }
        menuItem.setChecked(true);

        // Set the currently selected sort order (ascending/descending)
        menuItem = menu.findItem(R.id.ascending_sort_order);
        // The check mark reflects the saved order: checked means ascending.
        menuItem.setChecked(settings.isSortAscending());

        return true;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Reloading on every resume picks up changes made elsewhere, such as in the settings
        // screen, when the user comes back.
        loadVideos();
    }

        /**
         * Handles menu button clicks
         *
         * @param item  The clicked menu item
         * @return      true if handled, false otherwise
         */
        @Override
        public boolean onOptionsItemSelected (MenuItem item){
            switch (item.getItemId()) {
                case R.id.nav_setting:
                    Intent settingsIntent = new Intent(this, SettingsActivityVP.class);
                    startActivity(settingsIntent);
                    break;
                case R.id.hide_videos:
                    // prepareLock is called on the preferences before the lock screen opens with
                    // an empty "screen" extra. Returning true here skips the superclass.
                    AppPreferences.getInstance(getApplicationContext()).prepareLock();
                    Intent intent = new Intent(this, FirstActivityVP.class);
                    intent.putExtra("screen","");
                    startActivity(intent);
                    return true;
                case R.id.nav_refresh:
                    // Reloads the folder and rebuilds the adapter, which drops any active search
                    // filter.
                    loadVideos();
                    break;
                case R.id.nav_share_app:   //Share the app to others
                    try {

                        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                                R.mipmap.ic_launcher);
                        // The launcher icon is written into the external cache so it can be shared
                        // as a file.
                        File iconFile = new File(getExternalCacheDir() + "/music_player.png");
                        FileOutputStream fos = new FileOutputStream(iconFile);
                        // Encodes the icon as PNG; PNG is lossless, so the quality value of 100
                        // has no effect.
                        icon.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);

                        shareIntent.setType("image/*");
                        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                                getString(R.string.app_name));
                        // The share text is the app name followed by a store listing address built
                        // from this app's package name.
                        String shareText = getString(R.string.app_name) +
                                "\nhttps://play.google.com/store/apps/details?id=" +
                                getPackageName();
                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
                        // FileProvider.getUriForFile needs a provider with the authority
                        // packageName + ".provider" covering the cache path. If it is missing, the
                        // call throws and the catch below handles it.
                        shareIntent.putExtra(Intent.EXTRA_STREAM,
                                FileProvider.getUriForFile(this, getPackageName() + ".provider", iconFile));
                        // Lets the user pick the target app from a chooser.
                        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
                    } catch (Exception e) {
                        // Any failure while writing the icon or sharing is printed, and no share
                        // sheet appears.
                        e.printStackTrace();
                    }
                    break;

                case R.id.size_sort_mode:   //Sort by file size
                    // The check guard means choosing the sort mode that is already checked neither
                    // saves nor reloads anything.
                    if (!item.isChecked()) {
                        item.setChecked(true);
                        settings.setSortMode(2);
                        loadVideos();
                    }
                    break;

                case R.id.date_taken_sort_mode: //Sort by date taken
                    if (!item.isChecked()) {
                        item.setChecked(true);
                        settings.setSortMode(1);
                        loadVideos();
                    }
                    break;

                case R.id.numeric_sort_mode: //Sort by numeric value
                    if (!item.isChecked()) {
                        item.setChecked(true);
                        settings.setSortMode(3);
                        loadVideos();
                    }
                    break;

                case R.id.name_sort_mode: //Sort by name
                    if (!item.isChecked()) {
                        item.setChecked(true);
                        settings.setSortMode(0);
                        loadVideos();
                    }
                    break;

                case R.id.ascending_sort_order: //Toggle ascending / descending sort
                    // Each tap flips both the check mark and the saved order, keeping them in
                    // step.
                    if (!item.isChecked()) {
                        item.setChecked(true);
                        settings.setSortAscending(true);
                    } else {
                        item.setChecked(false);
                        settings.setSortAscending(false);
                    }
                    loadVideos();
                    loadVideos();
                    break;

                case R.id.toggle:   //Toggle grid / list mode
                    Boolean isList;
                    // The preference is saved before loadVideos because loadVideos reads
                    // isListMode to pick the layout. For example, in list mode this saves false
                    // and the reload builds the grid.
                    if (settings.isListMode()) {
                        isList = false;
                        settings.setListMode(isList);
                        loadVideos();
                        // The icon shows the mode the next tap would switch to.
                        item.setIcon(R.drawable.v_list);
                    } else {
                        isList = true;
                        settings.setListMode(isList);
                        loadVideos();
                        item.setIcon(R.drawable.v_grid);
                    }
                    settings.setListMode(isList);
                    break;
                case R.id.search:
                    return true;
            }

            // Items handled with break still reach the superclass; only hide_videos and search
            // return early.
            return super.onOptionsItemSelected(item);
        }

    /**
     * Loads videos from the device, then sets up the layout with the results
     */
    public final void loadVideos()
    {
        // Each call creates a new loader and gets a new list from it, so sorting never works on an
        // earlier list.
        videoLoader=new VideoLoader(getApplicationContext());
        // Get the video display settings
        Boolean isList = settings.isListMode();
        int sortMode   = settings.getSortMode();
        boolean sortAscending = settings.isSortAscending();
        settings.getSortMode();
        // Sorting happens in place on the list that getFolderVideos returns. A sort mode outside 0
        // to 3 leaves the loader's own order.
        videos = videoLoader.getFolderVideos(folderId);
        // Sort the loaded videos
        if (sortMode == 0) {
            Comparator comparator;
            if (sortAscending) {
                comparator = new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        VideoItem p1 = (VideoItem) o1;
                        VideoItem p2 = (VideoItem) o2;
                        return p1.name.compareTo(p2.name);
                    }
                };
            } else {
                // Descending versions swap p1 and p2 instead of negating the result.
                comparator = new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        VideoItem p1 = (VideoItem) o1;
                        VideoItem p2 = (VideoItem) o2;
                        return p2.name.compareTo(p1.name);
                    }
                };
            }
            Collections.sort(videos, comparator);
        } else if (sortMode == 1) {
            Comparator comparator;
            if (sortAscending) {
                comparator = new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        VideoItem p1 = (VideoItem) o1;
                        VideoItem p2 = (VideoItem) o2;
                        // Dates compare through the field's own compareTo.
                        return p1.dateTaken.compareTo(p2.dateTaken);
                    }
                };
            } else {
                comparator = new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        VideoItem p1 = (VideoItem) o1;
                        VideoItem p2 = (VideoItem) o2;
                        return p2.dateTaken.compareTo(p1.dateTaken);
                    }
                };
            }
            Collections.sort(videos, comparator);
        } else if (sortMode == 2) {
            Comparator comparator;
            if (sortAscending) {
                comparator = new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        VideoItem p1 = (VideoItem) o1;
                        VideoItem p2 = (VideoItem) o2;
                        // Long.valueOf boxes the size so compareTo can order the byte counts; with
                        // sizes 10 and 20, ascending puts 10 first.
                        return Long.valueOf(p1.size).compareTo(p2.size);
                    }
                };
            } else {
                comparator = new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        VideoItem p1 = (VideoItem) o1;
                        VideoItem p2 = (VideoItem) o2;

                        return Long.valueOf(p2.size).compareTo(p1.size);
                    }
                };
            }

            Collections.sort(videos, comparator);
        } else if (sortMode == 3) {
            Comparator comparator;
            if (sortAscending) {
                comparator = new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        VideoItem p1 = (VideoItem) o1;
                        VideoItem p2 = (VideoItem) o2;
                        // numericKey ordering comes from its own compareTo.
                        return p1.numericKey.compareTo(p2.numericKey);
                    }
                };
            } else {
                comparator = new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        VideoItem p1 = (VideoItem) o1;
                        VideoItem p2 = (VideoItem) o2;
                        return p2.numericKey.compareTo(p1.numericKey);
                    }
                };
            }
            Collections.sort(videos, comparator);
        }

        // Each load sets up the same RecyclerView with a new adapter and layout manager.
        recyclerView = findViewById(R.id.recv);
        recyclerView.setHasFixedSize(true);

        // The boolean tells the adapter whether to build row or tile views, matching the layout
        // manager chosen here.
        if (isList) {
            adapter = new VideoListAdapter(this, videos, screenWidth, true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        } else {
            adapter = new VideoListAdapter(this, videos, screenWidth, false);
            // Two columns in grid mode.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    Log.e("VideoListActivityVP","getSpanSize: 0");
                    // Every item takes one span, so each grid row holds two videos.
                    return 1;
                }
            });

            recyclerView.setLayoutManager(layoutManager);
        }
        // Installing the new adapter replaces the previous one, along with any search filter it
        // had.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Back simply closes this folder screen.
        finish();
    }
}
