/*
 * Shows every video the loader finds in one list, sorted and laid out by stored preferences, with
 * live search and a toolbar menu. onCreate only prepares the window, toolbar and loader. onResume
 * calls refreshVideoList, so the list is built each time the screen comes back into view rather
 * than at creation. Menu choices write a new sort key, sort direction or layout mode into
 * AppPreferences and then rebuild the list, and the rebuild reads those values back. The search
 * box filters whatever adapter the last rebuild created, and other menu entries open the lock
 * screen, settings or a share chooser.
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
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

import com.teltalix.hdvideoplayer.R;
import com.teltalix.hdvideoplayer.VP_lock.FirstActivityVP;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.player.listeners.ThemedActivity;
import app.model.VideoItem;
import media.VideoLoader;
import app.player.AppPreferences;
import app.videolist.VideoListAdapter;

public class VP_AllVideoListActivityVP extends ThemedActivity {
    /**
     * Replaced by the loader's result on each refresh, sorted in place, and then handed to the new
     * adapter.
     */
    public List<VideoItem> videoList;
    /**
     * Assigned only in onCreateOptionsMenu, once the menu has been inflated.
     */
    public SearchView mSearchView;
    public RecyclerView recyclerView;
    /**
     * Replaced on every refresh; the search listener reads this field at call time, so each query
     * goes to the most recently built adapter.
     */
    public VideoListAdapter adapter;
    public VideoLoader videoLoader;
    public AppPreferences prefs;
    /**
     * Full physical display width in pixels, measured once in onCreate and passed to every
     * adapter.
     */
    public int screenWidth;

    /**
     * Finishes directly without calling super; onSupportNavigateUp routes here, so the toolbar up
     * arrow and the back key act the same.
     */
    public void onBackPressed() {
        finish();
    }

    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vp_activity_videolist);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the whole display, including areas system bars would cover; it
        // needs API 17, hence the NewApi suppression above.
        display.getRealMetrics(metrics);
        screenWidth = metrics.widthPixels;
        Toolbar toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        setTitle("All Videos");
        // Tints the toolbar's three-dot overflow icon white to match the white search text styled
        // in the menu.
        toolbar.getOverflowIcon().setTint(this.getResources().getColor(R.color.white));
        this.prefs = AppPreferences.getInstance(getApplicationContext());
        View swipeToRefresh = findViewById(R.id.swipeToRefresh);
        // Pull-to-refresh is turned off, so the list is only rebuilt on resume or from menu
        // entries.
        swipeToRefresh.setEnabled(false);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.v_back);
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The loader is created once here; the first actual load happens in onResume through
        // refreshVideoList.
        this.videoLoader = new VideoLoader(getApplicationContext());
    }

    @Override
    public boolean onSupportNavigateUp() {
        this.onBackPressed();
        return true;
    }

    /**
     * Reloads the full list from VideoLoader, so any search filter in effect is dropped. The list
     * is re-sorted and then bound to a new adapter, with a list or a two-column grid layout.
     */
    public final void refreshVideoList() {
        // Layout mode is read once at the start, so a change to the preference during this call
        // has no effect until the next refresh.
        final Boolean listView = this.prefs.isListMode();
        int sortMode = this.prefs.getSortMode();
        boolean sortAscending = this.prefs.isSortAscending();
        this.videoList = this.videoLoader.getAllVideos();
        // Sort modes 0 to 3 map to themselves. Any other stored value leaves -1, which matches no
        // case below, so the list keeps the loader's order; for example, mode 5 gives an unsorted
        // list.
        byte sortIndex = -1;
        switch (sortMode) {
            case 0:
                sortIndex = 0;
                break;
            case 1:
                sortIndex = 1;
                break;
            case 2:
                sortIndex = 2;
                break;
            case 3:
                sortIndex = 3;
        }

        switch (sortIndex) {
            // Name order uses String.compareTo, which compares UTF-16 code units case-sensitively,
            // so "Zoo" sorts before "apple" in ascending order.
            case 0:
                if (sortAscending) {
                    Collections.sort(this.videoList, new Comparator<VideoItem>() {
                        public int compare(VideoItem p1, VideoItem p2) {
                            return p1.name.compareTo(p2.name);
                        }
                    });
                } else {
                    // Descending order swaps the comparator arguments rather than negating the
                    // result, and this pattern repeats for every key.
                    Collections.sort(this.videoList, new Comparator<VideoItem>() {
                        public int compare(VideoItem p1, VideoItem p2) {
                            return p2.name.compareTo(p1.name);
                        }
                    });
                }
                break;
            case 1:
                if (sortAscending) {
                    Collections.sort(this.videoList, new Comparator<VideoItem>() {
                        public int compare(VideoItem p1, VideoItem p2) {
                            return p1.dateTaken.compareTo(p2.dateTaken);
                        }
                    });
                } else {
                    Collections.sort(this.videoList, new Comparator<VideoItem>() {
                        public int compare(VideoItem p1, VideoItem p2) {
                            return p2.dateTaken.compareTo(p1.dateTaken);
                        }
                    });
                }
                break;
            case 2:
                if (sortAscending) {
                    Collections.sort(this.videoList, new Comparator<VideoItem>() {
                        public int compare(VideoItem p1, VideoItem p2) {
                            // The primitive size is boxed to Long so compareTo can be used; sizes
                            // 100 and 2000 sort as 100 first when ascending.
                            return ((Long) p1.size).compareTo(p2.size);
                        }
                    });
                } else {
                    Collections.sort(this.videoList, new Comparator<VideoItem>() {
                        public int compare(VideoItem p1, VideoItem p2) {
                            return ((Long) p2.size).compareTo(p1.size);
                        }
                    });
                }
                break;
            case 3:
                if (sortAscending) {
                    Collections.sort(this.videoList, new Comparator<VideoItem>() {
                        public int compare(VideoItem p1, VideoItem p2) {
                            return p1.numericKey.compareTo(p2.numericKey);
                        }
                    });
                } else {
                    Collections.sort(this.videoList, new Comparator<VideoItem>() {
                        public int compare(VideoItem p1, VideoItem p2) {
                            return p2.numericKey.compareTo(p1.numericKey);
                        }
                    });
                }
        }

        // The view is looked up on each refresh, and a fresh adapter and layout manager are
        // attached every time.
        recyclerView = this.findViewById(R.id.recv);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // List mode builds a vertical LinearLayoutManager and passes true to the adapter; grid
        // mode uses two columns and passes false.
        if (listView) {
            this.adapter = new VideoListAdapter(this, this.videoList, this.screenWidth, true);
            LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(llm);
            recyclerView.setAdapter(this.adapter);
        } else {
            this.adapter = new VideoListAdapter(this, this.videoList, this.screenWidth, false);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(this.adapter);
        }
    }

    @SuppressLint("WrongConstant")
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.video_list_toolbar, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        this.mSearchView = (SearchView) menu.findItem(R.id.search).getActionView();
        EditText searchPlate = (EditText) this.mSearchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchPlate.setTextColor(Color.WHITE);
        searchPlate.setHintTextColor(Color.WHITE);
        ImageView searchCloseIcon = (ImageView) this.mSearchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        searchCloseIcon.setColorFilter(Color.WHITE);
        // Links the search view to this activity's searchable configuration through its component
        // name.
        this.mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // An unlimited max width lets the expanded search view fill the whole toolbar.
        this.mSearchView.setMaxWidth(Integer.MAX_VALUE);
        this.mSearchView.setImeOptions(EditorInfo.IME_ACTION_NONE);
        this.mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                // Every keystroke and every submit clears the recycled views and passes the query
                // to the current adapter's filter. Returning false leaves the default SearchView
                // handling in place.
                recyclerView.getRecycledViewPool().clear();
                adapter.getFilter().filter(query);
                return false;
            }

            public boolean onQueryTextChange(String query) {
                recyclerView.getRecycledViewPool().clear();
                adapter.getFilter().filter(query);
                return false;
            }
        });
        MenuItem toggleItem = menu.findItem(R.id.toggle);
        // The toggle icon shows the layout a tap will switch to: list mode shows the grid icon,
        // and grid mode shows the list icon.
        if (this.prefs.isListMode()) {
            toggleItem.setIcon(R.drawable.v_grid);
        } else {
            toggleItem.setIcon(R.drawable.v_list);
        }

        MenuItem sortItem;
        // Marks the menu item for the stored sort key as checked; any value outside 0 to 3 checks
        // the name item.
        switch (this.prefs.getSortMode()) {
            case 0:
                sortItem = menu.findItem(R.id.name_sort_mode);
                break;
            case 1:
                sortItem = menu.findItem(R.id.date_taken_sort_mode);
                break;
            case 2:
                sortItem = menu.findItem(R.id.size_sort_mode);
                break;
            case 3:
                sortItem = menu.findItem(R.id.numeric_sort_mode);
                break;
            default:
                sortItem = menu.findItem(R.id.name_sort_mode);
        }

        sortItem.setChecked(true);
        MenuItem ascendingItem = menu.findItem(R.id.ascending_sort_order);
        ascendingItem.setChecked(this.prefs.isSortAscending());
        return true;
    }

    /**
     * Each sort-key item acts only when it is not already checked, so tapping the current key
     * again does nothing. Cases that break fall through to super, while hide_videos and search
     * return true.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Flips both the check mark and the stored direction, then rebuilds so the new order
            // takes effect at once.
            case R.id.ascending_sort_order:
                if (!item.isChecked()) {
                    item.setChecked(true);
                    this.prefs.setSortAscending(true);
                    this.refreshVideoList();
                    this.refreshVideoList();
                } else {
                    item.setChecked(false);
                    this.prefs.setSortAscending(false);
                    this.refreshVideoList();
                    this.refreshVideoList();
                }
                break;
            case R.id.date_taken_sort_mode:
                if (!item.isChecked()) {
                    item.setChecked(true);
                    this.prefs.setSortMode(1);
                    this.refreshVideoList();
                }
                break;
            case R.id.hide_videos:
                // The lock is prepared before FirstActivityVP starts, and an empty "screen" extra
                // is passed to it.
                AppPreferences.getInstance(getApplicationContext()).prepareLock();
                Intent lockIntent = new Intent(this, FirstActivityVP.class);
                lockIntent.putExtra("screen", "");
                startActivity(lockIntent);
                return true;
            case R.id.name_sort_mode:
                if (!item.isChecked()) {
                    item.setChecked(true);
                    this.prefs.setSortMode(0);
                    this.refreshVideoList();
                }
                break;
            case R.id.nav_refresh:
                this.refreshVideoList();
                break;
            case R.id.nav_setting:
                startActivity(new Intent(VP_AllVideoListActivityVP.this, SettingsActivityVP.class));
                break;
            case R.id.nav_share_app:
                try {
                    // Writes the launcher icon as a PNG into the external cache. If that directory
                    // is null, the path becomes "null/music_player.png", the stream fails, and the
                    // catch below prints the error without sharing.
                    Bitmap icon = BitmapFactory.decodeResource(getResources(),
                            R.mipmap.ic_launcher);
                    File iconFile = new File(getExternalCacheDir() + "/music_player.png");
                    FileOutputStream fos = new FileOutputStream(iconFile);
                    icon.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    intent.putExtra(Intent.EXTRA_TEXT,
                            getString(R.string.app_name) + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
                    // FileProvider builds a content URI, so the authority packageName +
                    // ".provider" must match a provider declared for this app.
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", iconFile));
                    startActivity(Intent.createChooser(intent, "Share Image using"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.numeric_sort_mode:
                if (!item.isChecked()) {
                    item.setChecked(true);
                    this.prefs.setSortMode(3);
                    this.refreshVideoList();
                }
                break;
            case R.id.search:
                return true;
            case R.id.size_sort_mode:
                if (!item.isChecked()) {
                    item.setChecked(true);
                    this.prefs.setSortMode(2);
                    this.refreshVideoList();
                }
                break;
            // The preference is flipped before the refresh, so refreshVideoList reads the new
            // layout mode. The final setListMode writes that same value again.
            case R.id.toggle:
                Boolean newListView;
                int iconRes;
                if (this.prefs.isListMode()) {
                    this.prefs.setListMode(false);
                    this.refreshVideoList();
                    newListView = false;
                    iconRes = R.drawable.v_list;
                } else {
                    this.prefs.setListMode(true);
                    this.refreshVideoList();
                    newListView = true;
                    iconRes = R.drawable.v_grid;
                }

                item.setIcon(iconRes);
                this.prefs.setListMode(newListView);
        }

        return super.onOptionsItemSelected(item);
    }

    public void onResume() {
        // Rebuilding on every resume picks up preference changes made in settings and any videos
        // added while the screen was hidden.
        super.onResume();
        this.refreshVideoList();
    }
}
