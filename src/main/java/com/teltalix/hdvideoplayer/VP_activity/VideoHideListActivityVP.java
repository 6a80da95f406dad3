/*
 * Shows the videos kept in the app's private folder under external files storage, as a searchable
 * list or a two-column grid. loadHiddenVideos turns each entry in that folder into a VideoItem and
 * sorts the items by the sort mode and order saved in AppPreferences. It then calls setupLayout,
 * which builds a new VideoAdapter2 and shows the placeholder panel when nothing was found. Menu
 * handlers save a new sort setting first and then reload, so the reload reads the saved value. The
 * hidden-video JSON kept in preferences is parsed only to log each entry; the list itself comes
 * from the folder.
 */
package com.teltalix.hdvideoplayer.VP_activity;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.player.listeners.ThemedActivity;
import app.player.AppPreferences;
import app.videolist.VideoAdapter2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teltalix.hdvideoplayer.R;
import com.teltalix.hdvideoplayer.VP_lock.VP_ChangePassword;

import app.model.FileEntry;
import app.model.VideoItem;
import media.VideoLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The adapter and recyclerView fields are replaced on every setupLayout call, so the search
 * listener and the select-all handler always work on the adapter built by the latest load.
 */
public class VideoHideListActivityVP extends ThemedActivity {

    /**
     * Placeholder panel: hidden when videoFiles has at least one item and shown when it is empty.
     */
    public LinearLayout emptyView;
    /**
     * Built again from scratch by each loadHiddenVideos call and handed straight to the new
     * adapter.
     */
    public List<VideoItem> videoFiles;
    public AppPreferences settings;
    public VideoAdapter2 adapter;
    public RecyclerView recyclerView;
    public SearchView searchView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ImageView placeholderImage;
    public TextView placeholderText;
    /**
     * Physical display width in pixels, passed to every adapter this activity creates.
     */
    public int screenWidth;

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vp_activity_videolist);
        // The full-screen flag hides the status bar while this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);
        android.view.Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics counts the whole display, including system bars, so this width can be
        // larger than the window's usable width.
        display.getRealMetrics(metrics);
        screenWidth = metrics.widthPixels;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar2);

        setSupportActionBar(toolbar);
        emptyView = findViewById(R.id.info_ll);
        placeholderImage = findViewById(R.id.simg);
        placeholderText = findViewById(R.id.stxt);

        placeholderImage.setImageResource(R.drawable.v_wallet);
        // With an empty folder, this text tells the user how to move videos here from the All
        // videos section.
        placeholderText.setText("Move videos from All videos section in \nprivate\n\n\nSteps :-\n\n1. Open All video section and long press on item.\n\n2. Click on lock VP_folder icon and move videos");


        setTitle("Private videos");
        // Tints the toolbar's overflow icon white to match the white search text and close button
        // set up in the menu.
        toolbar.getOverflowIcon().setTint(getResources().getColor(R.color.white));
        settings = AppPreferences.getInstance( getApplicationContext());
            swipeRefreshLayout = findViewById(R.id.swipeToRefresh);
            // The swipe gesture is off. The spinner is shown only by the refresh and sort-order
            // menu handlers, through setRefreshing.
            swipeRefreshLayout.setEnabled(false);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.v_back);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The first load runs here, so recyclerView and adapter already exist when the search
        // listener later uses them.
        loadHiddenVideos();
    }

    @Override
    @SuppressLint("WrongConstant")
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.video_hide_list_toolbar, menu);
        // Inflate the options menu from XML

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The search menu item's action view is the AppCompat SearchView that gets styled and
        // wired below.
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();

        // Change search closeButton image
        EditText txtSearch = ((EditText)searchView.findViewById(androidx.appcompat.R.id.search_src_text));
        // Query and hint text are made white so they show on the toolbar.
        txtSearch.setTextColor(Color.WHITE);
        txtSearch.setHintTextColor(Color.WHITE);
        ImageView closeButton = searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        closeButton.setColorFilter(Color.WHITE);

        // Attaches the searchable configuration that the system declares for this activity's
        // component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // With no width cap, the expanded search box can take the whole toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // listening to search query text change
        searchView.setImeOptions(EditorInfo.IME_ACTION_NONE);

        // Both callbacks clear the recycled view pool and then filter the current adapter.
        // Returning false leaves the SearchView's own default handling in place.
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
        // The ascending item's check mark mirrors the saved order: checked means ascending.
        menuItem.setChecked(settings.isSortAscending());

        return true;
    }

    // load all hidden videoItem

    public void loadHiddenVideos() {

        // JSON list of hidden-file entries, parsed with Gson below into FileEntry objects.
        String hiddenVideos = AppPreferences.getInstance(getApplicationContext()).getHiddenVideos();
        // An empty stored string means nothing to parse, so parsing is skipped.
        if(!hiddenVideos.equalsIgnoreCase("")) {
            Gson jsonParser = new Gson();
            ArrayList<FileEntry> fileEntries=jsonParser.fromJson(hiddenVideos,new TypeToken<ArrayList<FileEntry>>(){}.getType());
        // Each entry's name and original path is only logged; these entries are not used to build
        // the list.
        for (int i=0;i<fileEntries.size();i++) {
            Log.e("Name : "+fileEntries.get(i).name," path : "+fileEntries.get(i).originalPath);
        }
        } try{
            // The private folder is the app-specific external directory named by the
            // private_folder_name string. It is created if it is missing.
            File hiddenFolder  = new File(String.valueOf(this.getExternalFilesDir(getResources().getString(R.string.private_folder_name))));
            if (!hiddenFolder.exists()) { hiddenFolder.mkdirs();
            }
            // The list is assigned before the scan. If an exception stops the scan, the list keeps
            // whatever items were added before it.
            videoFiles = new ArrayList<>();
            if (hiddenFolder.isDirectory()) {
                File[] files = hiddenFolder.listFiles();
                // Every entry that listFiles returns becomes one item, subdirectories included.
                for (int i = 0; i < files.length; i++){
                    VideoItem videoItem = new VideoItem();
                    videoItem.path = files[i].getAbsolutePath();
                    videoItem.name = files[i].getName();
                    videoItem.name = files[i].getName();
                    // The sort keys, like the video loader's: bytes, modification time and the
                    // first number in the name without its extension.
                    videoItem.size = files[i].length();
                    videoItem.dateTaken = files[i].lastModified();
                    videoItem.numericKey = VideoLoader.numericKey(videoItem.name);
                    videoFiles.add(videoItem);

                }
                    // Sorts by the sort mode and order saved in preferences; names compare
                    // case-insensitively.
                    final int sortMode = settings.getSortMode();
                    final boolean sortAscending = settings.isSortAscending();
                    Collections.sort(videoFiles, new Comparator()
                    {
                        public int compare(Object o1, Object o2)
                        {
                            // Descending order is done by swapping the operands. With ascending
                            // false and sizes 10 and 20, s1 is 20 and s2 is 10, so the result is
                            // positive and 20 comes first.
                            VideoItem s1 = (VideoItem) (sortAscending ? o1 : o2);
                            VideoItem s2 = (VideoItem) (sortAscending ? o2 : o1);
                            // Mode 1 sorts by modification time, 2 by bytes and 3 by numericKey.
                            // Mode 0 and any other value fall through to a case-insensitive name
                            // comparison.
                            return sortMode == 1 ? s1.dateTaken.compareTo(s2.dateTaken) : sortMode == 2 ? Long.compare(s1.size, s2.size)
                                    : sortMode == 3 ? s1.numericKey.compareTo(s2.numericKey) : s1.name.compareToIgnoreCase(s2.name);
                        }});
            }

        }catch (Exception e){e.printStackTrace();
        }

        // Runs even after a caught exception, so the layout and placeholder reflect whatever
        // videoFiles holds.
        setupLayout(settings.isListMode());
    }

    // set up layout for grid or list
    @SuppressLint("WrongConstant")
    public final void setupLayout(Boolean isList) {
        // Each call makes a new adapter over videoFiles, so any search filter or selection from
        // the previous adapter is dropped.
        recyclerView = findViewById(R.id.recv);
        recyclerView.setHasFixedSize(true);
        // Shows the placeholder only when the list is empty.
        if(videoFiles.size() > 0) emptyView.setVisibility(View.GONE);
        else  emptyView.setVisibility(View.VISIBLE);
        // The boolean is passed to the adapter so it can choose row or tile views, matching the
        // layout manager set next to it.
        if (isList) {
            adapter = new VideoAdapter2 (this, videoFiles,screenWidth,true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));


        } else {
            adapter = new VideoAdapter2(this,videoFiles,screenWidth,false);
            // Grid mode uses two columns.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(layoutManager);
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Back, and the toolbar up arrow through onSupportNavigateUp, both go to
        // AppExitHelper.handleBackPressed instead of the superclass behaviour.
        AppExitHelper.handleBackPressed();
    }

    /**
     * Handles menu button clicks
     *
     * @param item  The clicked menu item
     * @return      true if handled, false otherwise
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.nav_refresh:
                    // The load runs on the main thread. The spinner is switched off 500 ms later
                    // by a Handler bound to the main looper.
                    swipeRefreshLayout.setRefreshing(true);
                    loadHiddenVideos();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 500);
                break;
                case R.id.nav_select_all:
                    // Select-all does nothing when the folder is empty or a selection action mode
                    // is already active.
                    if(videoFiles.size() > 0) {
                        if (adapter.actionMode == null) {
                            adapter.selectedItems.clear();
                            // Marks positions 0 to n-1 of the adapter's displayed items, so with a
                            // search filter active only the matching items get selected.
                            for (int i = 0; i < adapter.displayedItems.size(); i++) {
                                adapter.selectedItems.put(i, true);
                            }

                            // Starts the adapter's action mode through its context, which is this
                            // activity, and puts the adapter into selection mode.
                            adapter.actionMode = ((AppCompatActivity) adapter.context).startSupportActionMode(adapter.actionModeCallback);
                            adapter.selectionMode = true;
                            // The title counts the selected entries; three displayed items give "3
                            // selected".
                            adapter.actionMode.setTitle(
                                    String.format("%d selected", adapter.selectedItems.size()));
                            adapter.notifyDataSetChanged();
                        }
                    }
                break;
                case R.id.nav_modify:
                    // Opens the screen for changing the password.
                    startActivity(new Intent(this, VP_ChangePassword.class));

                    break;
                // The sort mode cases save the choice and reload the list in the new order.
                case R.id.size_sort_mode:   //Sort by file size
                    // The check guard means choosing the sort mode that is already checked neither
                    // saves nor reloads anything.
                    if (!item.isChecked()) {
                        item.setChecked(true);
                        settings.setSortMode(2);
                        loadHiddenVideos();
                    }
                    break;
                case R.id.date_taken_sort_mode: //Sort by date taken
                    if (!item.isChecked()) {
                        item.setChecked(true);
                        settings.setSortMode(1);
                        loadHiddenVideos();
                    }
                    break;

                case R.id.numeric_sort_mode: //Sort by numeric value
                    if (!item.isChecked()) {
                        item.setChecked(true);
                        settings.setSortMode(3);
                        loadHiddenVideos();
                    }
                    break;

                case R.id.name_sort_mode: //Sort by name
                    if (!item.isChecked()) {
                        item.setChecked(true);
                        settings.setSortMode(0);
                        loadHiddenVideos();
                    }
                    break;

                // Each tap flips both the check mark and the saved order, so the menu and the
                // preference stay in step.
                case R.id.ascending_sort_order: //Toggle ascending / descending sort
                    if (!item.isChecked()) {
                        item.setChecked(true);
                        settings.setSortAscending(true);
                    } else {
                        item.setChecked(false);
                        settings.setSortAscending(false);
                    }
                    // Shows the spinner for the reload; it is cleared 500 ms later by the Handler
                    // below.
                    swipeRefreshLayout.setRefreshing(true);
                    // Reloads after a change of sort order, so the list shows the new order.
                    loadHiddenVideos();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 500);
                    break;

                case R.id.toggle:   //Toggle grid / list mode
                    Boolean isList;
                    // List mode switches to grid and grid to list. The icon then shows the mode
                    // the next tap would switch to, for example the list icon while the grid is
                    // shown.
                    if (settings.isListMode()) {
                        isList = false;
                        item.setIcon(R.drawable.v_list);
                    } else {
                        isList = true;
                        item.setIcon(R.drawable.v_grid);
                    }
                    // The new mode is passed in directly, so the order relative to saving it does
                    // not matter. The existing videoFiles list is reused, not read again from the
                    // folder.
                    setupLayout(isList);
                    settings.setListMode(isList);
                    break;
            // Returning true for search skips the superclass; every other handled item still falls
            // through to super below.
            case R.id.search:
                return true;
            }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow reuses the back handling and reports the event as consumed.
        onBackPressed();
        return true;
    }


}
