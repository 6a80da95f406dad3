/*
 * Lists the device's video folders, built from the video store's bucket ids, in a one-column grid.
 * The same screen carries a navigation drawer with a night-mode switch, a sort menu, a "recently
 * played" card and an equalizer dialog. onResume drives the screen: it reads the saved theme
 * index, paints the background, rebuilds the folder list through loadFolders and restores the
 * recent card from a JSON queue kept in preferences. The menu stores the sort mode through
 * AppPreferences, and sortFolders then re-sorts the current list in place, so loadFolders must
 * have run first. showEqualizerDialog builds the preset rows and calls setupEqualizer to bind the
 * band bars; preset taps and bar drags keep each other in step through the shared bandItems and
 * bandSeekBars fields.
 */
package app.gallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teltalix.hdvideoplayer.R;
import com.teltalix.hdvideoplayer.VP_MyApplication;
import com.teltalix.hdvideoplayer.VP_activity.SettingsActivityVP;
import com.teltalix.hdvideoplayer.VP_activity.VP_AllVideoListActivityVP;
import com.teltalix.hdvideoplayer.VP_activity.VP_VideoPlayerActivity;
import com.teltalix.hdvideoplayer.VP_equalizer.VP_VerticalSeekBar;
import com.teltalix.hdvideoplayer.VP_lock.FirstActivityVP;
import com.teltalix.hdvideoplayer.VP_util.VP_AdvanceDrawerLayout;

import theme.ThemeAttrResolver;
import themehelper.ColorUtils;
import equalizer.EqualizerHelper;
import media.VideoFolder;
import app.model.VideoItem;
import media.VideoLoader;
import app.player.AppPreferences;
import app.player.PermissionHelper;
import presets.BandItem;
import presets.BandItemAdapter;
import app.videolist.FolderAdapter;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Each FolderAdapter that loadFolders creates gets this fragment as its click listener. The fields
 * are public and hold views and lists that the lifecycle callbacks, menu handlers and equalizer
 * listeners all read and replace.
 */
public class FolderFragment extends ThemedFragment implements FolderAdapter.FolderClickListener {
    public SwipeRefreshLayout swipeRefresh;
    public SwitchCompat nightModeSwitch;
    public ArrayList<VideoFolder> videoFolders;
    public FolderAdapter adapter;
    public AppPreferences settings;
    public ConstraintLayout playCard;
    public RecyclerView presetList;
    /**
     * Static, so every instance shares it, and each onCreateView overwrites it with the newly
     * inflated layout. The navigation listener closes the drawer through this field, not through a
     * local variable.
     */
    public static VP_AdvanceDrawerLayout drawerLayout;
    public RecyclerView folderGrid;
    public Context context;
    /**
     * Set in onResume from the "pos" key of the "theme" preferences, with 1 when the key is
     * absent. applyThemeBackground maps it to a gradient drawable; the night-mode switch writes 0
     * for dark and 1 for light.
     */
    public int themeIndex;
    /**
     * Holds one entry per equalizer preset, in preset order, so a row index is also a preset
     * index. Entries are replaced, never edited, whenever the highlighted row changes, and the
     * preset adapter is then notified.
     */
    public final ArrayList<BandItem> bandItems = new ArrayList<>();
    public VP_VerticalSeekBar bandSeekBar;
    /**
     * Five slots, matching the five bars in the dialog layout. setupEqualizer fills one slot per
     * band, and the preset click handler reads them back to move the bars to the new preset's
     * levels.
     */
    public final VP_VerticalSeekBar[] bandSeekBars = new VP_VerticalSeekBar[5];
    public TextView bandLabel;

    /**
     * 1 when the stored "general_theme" is "dark", 0 otherwise. It decides the starting state of
     * the night-mode switch.
     */
    public int nightMode = 0;

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == 21) {
            if (data.hasExtra("file_path")) {
                File file = new File(data.getStringExtra("file_path"));
                // Builds a one-item queue from the returned path. Album, artist and duration stay
                // blank because only the file is known, and the id is a fixed value.
                ArrayList<VideoItem> videoItemArrayList = new ArrayList<>();
                VideoItem videoItem = new VideoItem();
                videoItem.album = "";
                videoItem.artist = "";
                videoItem.path = file.getAbsolutePath();
                videoItem.name = file.getName();
                videoItem.duration = "";
                videoItem.id = 2121121L;
                videoItemArrayList.add(videoItem);
                Intent intent = new Intent(context, VP_VideoPlayerActivity.class);
                // The player is opened as a new task, and the multiple-task flag allows another
                // task to be created even if one already exists.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.putExtra("list", videoItemArrayList);
                intent.putExtra("position", 0);
                startActivity(intent);
            }

        }
    }


    @SuppressLint({"ResourceAsColor", "ResourceType"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.vp_activity_main1, container, false);
        // The context is kept in a field because the listeners, loadFolders and the equalizer code
        // below all use it after this method returns.
        context = getContext();

        setHasOptionsMenu(true);
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((TextView) toolbar.getChildAt(0)).setTextSize(16);

        playCard = root.findViewById(R.id.play);
        playCard.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        settings = AppPreferences.getInstance(context);

        // Only the exact value "dark" sets night mode; any other stored value, or a missing key,
        // falls to the light branch.
        String theme = AppPreferences.getInstance(context).prefs.getString("general_theme", "light");

        switch (theme) {
            case "dark":
                nightMode = 1;
                break;
            default:
                nightMode = 0;
                break;
        }


        drawerLayout = root.findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's home button to the drawer. Registering it as a listener
        // and calling syncState makes the icon match the drawer's current open or closed state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle((Activity) context, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();


        NavigationView navigationView = root.findViewById(R.id.nav_view);
        final View headerView = navigationView.inflateHeaderView(R.layout.vp_nav_header_main);

        TextView navTitle = headerView.findViewById(R.id.txtTitle);
        TextView navSubTitle = headerView.findViewById(R.id.txtVName);
        ImageView navImage = headerView.findViewById(R.id.imageView);
        navTitle.setTextColor(this.getResources().getColor(R.color.white));
        navSubTitle.setTextColor(this.getResources().getColor(R.color.white));

        ColorUtils.getAccentColor(context);

        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        // Every selection, including items that match no case here, closes the
                        // drawer and returns true, so the item shows as handled.
                        switch (item.getItemId()) {
                            case R.id.nav_all_videos:
                                startActivity(new Intent(context, VP_AllVideoListActivityVP.class));
                                break;
                            case R.id.nav_equalizer:
                                showEqualizerDialog();
                                break;
                            case R.id.nav_setting:
                                startActivity(new Intent(context, SettingsActivityVP.class));
                                break;
                        }
                        drawerLayout.closeDrawer(GravityCompat.START);
                        return true;
                    }
                });

        // Shrink the content behind the opened drawer
        int scaleGravity = drawerLayout.getAbsoluteGravity(Gravity.START);
        // All three blocks below resolve the same START gravity, so the first block creates or
        // finds one DrawerSetting and the later two reuse that same object; scale, elevation and
        // radius all land on it. A scale of 0.9 shows the content at 90% of its size while the
        // drawer is open.
        VP_AdvanceDrawerLayout.DrawerSetting scaleSetting;
        if (!drawerLayout.drawerSettings.containsKey(scaleGravity)) {
            scaleSetting = drawerLayout.new DrawerSetting();
            drawerLayout.drawerSettings.put(scaleGravity, scaleSetting);
        } else {
            scaleSetting = drawerLayout.drawerSettings.get(scaleGravity);
        }
        scaleSetting.scale = 0.9F;
        drawerLayout.setStatusBarBackground(null);
        drawerLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        scaleSetting.scrimColor = 0;
        scaleSetting.drawerElevation = 0.0F;

        // Lift the content behind the opened drawer
        int elevationGravity = drawerLayout.getAbsoluteGravity(Gravity.START);
        VP_AdvanceDrawerLayout.DrawerSetting elevationSetting;
        if (!drawerLayout.drawerSettings.containsKey(elevationGravity)) {
            elevationSetting = drawerLayout.new DrawerSetting();
            drawerLayout.drawerSettings.put(elevationGravity, elevationSetting);
        } else {
            elevationSetting = drawerLayout.drawerSettings.get(elevationGravity);
        }
        // This is set on the shared setting object from the block above, so the scaled content
        // also gets an elevation of 35.
        elevationSetting.elevation = 35.0F;

        // Round the corners of the content behind the opened drawer
        int radiusGravity = drawerLayout.getAbsoluteGravity(Gravity.START);
        VP_AdvanceDrawerLayout.DrawerSetting radiusSetting;
        if (!drawerLayout.drawerSettings.containsKey(radiusGravity)) {
            radiusSetting = drawerLayout.new DrawerSetting();
            drawerLayout.drawerSettings.put(radiusGravity, radiusSetting);
        } else {
            radiusSetting = drawerLayout.drawerSettings.get(radiusGravity);
        }
        radiusSetting.scrimColor = 0;
        radiusSetting.drawerElevation = 0.0F;
        // The scrim colour and drawer elevation repeat the values already set on the same object;
        // radius 20 rounds the corners of the scaled content.
        radiusSetting.radius = 20.0F;

        // The scrim colour and status bar colour follow the theme's primary colour, while the
        // drawer and navigation backgrounds use the footer colour attribute resolved from the
        // current theme.
        drawerLayout.setScrimColor(ColorUtils.getPrimaryColor(context));
        drawerLayout.setStatusBarBackgroundColor(ColorUtils.getPrimaryColor(context));
        drawerLayout.setBackgroundColor(ThemeAttrResolver.resolveColor(context,R.attr.defaultFooterColor));
        navigationView.setBackgroundColor(ThemeAttrResolver.resolveColor(context,R.attr.defaultFooterColor));
        // A switch is installed as the night-mode item's action view, and the next line reads it
        // back so that its state and listener can be set.
        navigationView.getMenu().findItem(R.id.drawer_night_mode).setActionView(new SwitchCompat(context));

        nightModeSwitch = (SwitchCompat) navigationView.getMenu().findItem(R.id.drawer_night_mode).getActionView();
        nightModeSwitch.setChecked(nightMode == 1);

        nightModeSwitch.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                SharedPreferences.Editor editor;
                // The checked state writes "dark" and theme position 0; the unchecked state writes
                // "light" and position 1. Both branches also stamp the current time and a
                // configured flag into a separate preferences file with a synchronous commit.
                if (isChecked) {
                    editor = AppPreferences.getInstance(FolderFragment.this.context).prefs.edit();
                    editor.putString("general_theme", "dark");
                    editor.apply();
                    FolderFragment.this.context.getSharedPreferences("[[kabouzeid_app-theme-helper]]", Context.MODE_PRIVATE).edit().putLong("values_changed", System.currentTimeMillis()).putBoolean("is_configured", true).commit();
                    FolderFragment.this.getContext().setTheme(R.style.Theme_Phonograph);

                    editor = FolderFragment.this.context.getSharedPreferences("theme", Context.MODE_PRIVATE).edit();
                    editor.putInt("pos", 0);
                } else {
                    editor = AppPreferences.getInstance(FolderFragment.this.context).prefs.edit();
                    editor.putString("general_theme", "light");
                    editor.apply();
                    FolderFragment.this.context.getSharedPreferences("[[kabouzeid_app-theme-helper]]", Context.MODE_PRIVATE).edit().putLong("values_changed", System.currentTimeMillis()).putBoolean("is_configured", true).commit();
                    FolderFragment.this.getContext().setTheme(R.style.Theme_Phonograph);

                    editor = FolderFragment.this.context.getSharedPreferences("theme", Context.MODE_PRIVATE).edit();
                    editor.putInt("pos", 1);
                }
                // This commit finishes before recreate, so the recreated screen reads the new
                // "pos" value when its onResume loads themeIndex.
                editor.commit();
                applyThemeBackground();
                // Recreating the activity rebuilds this fragment, so onCreateView re-reads
                // "general_theme" and onResume reloads the theme index and folders.
                getActivity().recreate();


            }
        });


        playCard = root.findViewById(R.id.play);

        swipeRefresh = (SwipeRefreshLayout) root.findViewById(R.id.swipe);
        folderGrid = (RecyclerView) root.findViewById(R.id.recycle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // A one-column grid lays the folders out as a single vertical list.
        folderGrid.setLayoutManager(new GridLayoutManager(context, 1));

        swipeRefresh.setColorSchemeColors(getResources().getColor(android.R.color.black),
                getResources().getColor(android.R.color.holo_blue_bright),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));


        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied and the adapter notified first so the grid clears at once.
                // After 500 ms on the main thread's handler, loadFolders builds a fresh list and
                // adapter. This handler assumes loadFolders has already run, because it uses
                // videoFolders and adapter.
                videoFolders.clear();
                adapter.notifyDataSetChanged();
                swipeRefresh.setRefreshing(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                        loadFolders();
                    }
                }, 500);
            }

        });

        try {
            // This makes sure the app-specific folder named by the private_folder_name string
            // exists under the external files directory. Any exception is printed and view
            // creation continues.
            File file = new File(String.valueOf(context.getExternalFilesDir(getResources().getString(R.string.private_folder_name))));

            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return root;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.date_taken_sort_mode:
                // Picking the sort mode that is already checked returns false at once, with no
                // re-sort. Otherwise the mode is stored: 0 name, 1 date, 2 size, 3 video count.
                if (!menuItem.isChecked()) {
                    menuItem.setChecked(true);
                    settings.setSortMode(1);
                } else {
                    return false;
                }
                break;
            case R.id.name_sort_mode:
                if (!menuItem.isChecked()) {
                    menuItem.setChecked(true);
                    settings.setSortMode(0);
                } else {
                    return false;
                }
                break;

            case R.id.size_sort_mode:
                if (!menuItem.isChecked()) {
                    menuItem.setChecked(true);
                    settings.setSortMode(2);
                } else {
                    return false;
                }
                break;

            case R.id.numeric_sort_mode:
                if (!menuItem.isChecked()) {
                    menuItem.setChecked(true);
                    settings.setSortMode(3);
                } else {
                    return false;
                }
                break;

            // A refresh re-queries the store and rebuilds the adapter, so it returns here and
            // skips the sortFolders call below; loadFolders sorts on its own.
            case R.id.nav_refresh:
                loadFolders();
                return true;

            case R.id.hide_videos:
                // The lock state is prepared before the lock screen starts, and the "screen" extra
                // is passed as an empty string.
                AppPreferences.getInstance(context).prepareLock();
                Intent intent = new Intent(context, FirstActivityVP.class);
                intent.putExtra("screen", "");
                startActivity(intent);
                return true;

            // Toggles the stored "folder_view_type" flag. The sorts read the direction through
            // settings.isSortAscending().
            case R.id.ascending_sort_order:
                if (menuItem.isChecked()) {
                    menuItem.setChecked(false);
                    this.settings.prefs.edit().putBoolean("folder_view_type", false).apply();
                } else {
                    menuItem.setChecked(true);
                    this.settings.prefs.edit().putBoolean("folder_view_type", true).apply();
                }
                break;
            default:
                return false;
        }

        // Only the sort-mode and order items reach this point. The new setting is applied by
        // sorting the current list in place, without querying the store again.
        sortFolders();
        return false;
    }


    @SuppressLint("WrongConstant")
    @Override
    public void onResume() {
        super.onResume();
        // The theme index is read on every resume, so a change written by the night-mode switch
        // before recreate takes effect here.
        themeIndex = context.getSharedPreferences("theme", Context.MODE_PRIVATE).getInt("pos", 1);
        applyThemeBackground();
        // The folder list is rebuilt on each resume, so folders added or removed while the screen
        // was away show up.
        loadFolders();


        try {
            // "videourl" holds the last played queue as a JSON array of VideoItem. An empty value
            // means nothing has been played, and the card is hidden.
            String data = AppPreferences.getInstance(context).prefs.getString("videourl", "");
            if (!data.equalsIgnoreCase("")) {
                // The card is shown; showRecentVideo hides it again when no file of the queue
                // still exists.
                playCard.setVisibility(View.VISIBLE);
                ArrayList<VideoItem> videoItemArrayList = new Gson().fromJson(data, new TypeToken<ArrayList<VideoItem>>() {
                }.getType());
                showRecentVideo(videoItemArrayList);

            } else {
                playCard.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Opens the equalizer dialog (drawer item Equalizer). Until a video plays, the effects work
     * on the output mix (session 0).
     */
    public void showEqualizerDialog() {
        // Session 0 is used only when no equalizer exists yet; an equalizer already created for a
        // playing video is reused.
        if (EqualizerHelper.equalizer == null) {
            EqualizerHelper.setupEffects(0);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.vp_dialog_equalizer, null);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();

        SwitchCompat eqSwitch = view.findViewById(R.id.eq_switch);
        LinearLayout cover = view.findViewById(R.id.eq_cover);
        eqSwitch.setChecked(AppPreferences.getInstance(context).isEqualizerEnabled());
        // The cover view is shown when the equalizer is disabled and hidden when it is enabled.
        // SwitchToggleListener updates it on later taps.
        cover.setVisibility(eqSwitch.isChecked() ? View.GONE : View.VISIBLE);
        eqSwitch.setOnClickListener(new SwitchToggleListener(this, eqSwitch, cover));

        // One row per preset; the row index is the preset index.
        bandItems.clear();
        // The row whose index matches the helper's current preset starts highlighted. With, for
        // example, five presets and current preset 2, only row 2 is marked.
        for (short preset = 0; preset < EqualizerHelper.getPresetCount(); preset++) {
            bandItems.add(new BandItem(EqualizerHelper.getPresetName(preset),
                    preset == EqualizerHelper.getCurrentPreset()));
        }
        presetList = view.findViewById(R.id.eq_presets);
        presetList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        presetList.setAdapter(new BandItemAdapter(context, bandItems, new BandItemAdapter.PresetClickListener() {
            @Override
            public void onPresetClick(int position) {
                // The chosen preset is applied and stored, and then the highlight is rebuilt so
                // that only the tapped row is marked.
                EqualizerHelper.usePreset((short) position);
                AppPreferences.getInstance(context).setEqualizerPreset(position);
                for (int i = 0; i < bandItems.size(); i++) {
                    bandItems.set(i, new BandItem(bandItems.get(i).label, i == position));
                }
                presetList.getAdapter().notifyDataSetChanged();
                // The preset moved the levels; show them on the bound band seek bars.
                short[] range = EqualizerHelper.getBandLevelRange();
                // The loop stops at the band count or at the five bound bars, whichever is
                // smaller, so no slot past the array is read.
                for (short band = 0; band < EqualizerHelper.getBandCount() && band < bandSeekBars.length; band++) {
                    bandSeekBars[band].setProgress(EqualizerHelper.getBandLevel(band) - range[0]);
                }
            }
        }));

        ((SeekBar) view.findViewById(R.id.eq_gain)).setOnSeekBarChangeListener(new GainSeekListener(this));
        ((SeekBar) view.findViewById(R.id.eq_tone)).setOnSeekBarChangeListener(new ToneSeekListener(this));
        // setupEqualizer runs before show so that bandSeekBars is filled before any preset tap can
        // read it.
        view.findViewById(R.id.eq_close).setOnClickListener(new DialogDismissListener(this, dialog));
        setupEqualizer(view);
        dialog.show();
    }

    /**
     * Binds each equalizer band, in band order, to one of the five bars and labels in the dialog's
     * layout, sets the bar's scale and start position, labels it with the band's centre frequency
     * and installs the drag listener. It must run after the preset rows exist, because the drag
     * listener rewrites bandItems and notifies presetList.
     */
    public final void setupEqualizer(View view) {

        for (short band = 0; band < EqualizerHelper.getBandCount(); band++) {
            try {
                // The level range is read again for each band. When it is null, the bar keeps its
                // default maximum and progress, and the drag listener ignores changes.
                final short[] range = EqualizerHelper.getBandLevelRange();
                bandSeekBar = new VP_VerticalSeekBar(context);
                bandLabel = new TextView(context);
                // Bands 0 to 4 map to seek_bar1 to seek_bar5 and level1 to level5. The fresh bar
                // and label made above are used only when no case matches.
                if (band == 0) {
                    bandSeekBar = view.findViewById(R.id.seek_bar1);
                    bandLabel = view.findViewById(R.id.level1);
                } else if (band == 1) {
                    bandSeekBar = view.findViewById(R.id.seek_bar2);
                    bandLabel = view.findViewById(R.id.level2);

                } else if (band == 2) {
                    bandSeekBar = view.findViewById(R.id.seek_bar3);
                    bandLabel = view.findViewById(R.id.level3);

                } else if (band == 3) {
                    bandSeekBar = view.findViewById(R.id.seek_bar4);
                    bandLabel = view.findViewById(R.id.level4);

                } else if (band == 4) {
                    bandSeekBar = view.findViewById(R.id.seek_bar5);
                    bandLabel = view.findViewById(R.id.level5);

                }
                bandSeekBars[band] = bandSeekBar;
                // Each bar's view id is set to its band index.
                bandSeekBar.setId(band);
                final int finalBand = band;
                if (range != null) {
                    // The bar spans the full level range. For example, [-1500, 1500] gives a
                    // maximum of 3000, and level 0 sits at progress 1500.
                    bandSeekBar.setMax(range[1] - range[0]);
                    // When the stored preset index is below the helper's current preset, the bar
                    // shows the live band level. Otherwise it shows the level saved under "level"
                    // plus the band index, with 0 when no level is saved.
                    if (AppPreferences.instance.getEqualizerPreset() < EqualizerHelper.getCurrentPreset()) {
                        bandSeekBars[finalBand].setProgress(EqualizerHelper.getBandLevel((short) band) - range[0]);

                    } else {
                        bandSeekBars[finalBand].setProgress(
                                VP_MyApplication.equalizerPrefs.getInt("level" + finalBand, 0) - range[0]);

                    }

                }

                // getCenterFreq reports milliHertz. Values under 1,000,000 are divided by 1000 and
                // shown in Hz, so 60000 becomes "60Hz"; larger values are divided by 1,000,000
                // with integer division, so 3600000 becomes "3kHz". With no equalizer, the label
                // reads "0Hz".
                int centerFreq = 0;
                Equalizer equalizer = EqualizerHelper.equalizer;
                if (equalizer != null) {
                    centerFreq = equalizer.getCenterFreq((short) band);

                }
                if (centerFreq < 1000000)
                    bandLabel.setText(centerFreq / 1000 + "Hz");
                else
                    bandLabel.setText(centerFreq / 1000000 + "kHz");

                bandSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        try {
                            // Only drags by the user apply a level; the setProgress calls made by
                            // the code above and by preset taps do not write back to the
                            // equalizer.
                            if (fromUser && range != null) {
                                // This converts progress back to a level: with a range of [-1500,
                                // 1500], progress 1800 gives 1800 + (-1500) = 300.
                                progress = seekBar.getProgress() + range[0];
                                EqualizerHelper.setBandLevel((short) finalBand, (short) progress);
                                // After the level changes, the row highlighted is whichever preset
                                // the helper now reports as current; row 0 is highlighted when the
                                // helper reports 0. The list scrolls so that row is visible.
                                if (EqualizerHelper.getCurrentPreset() != 0) {
                                    presetList.scrollToPosition(EqualizerHelper.getCurrentPreset());
                                    for (int i = 0; i < bandItems.size(); i++) {
                                        if (i == EqualizerHelper.getCurrentPreset()) {
                                            bandItems.set(i, new BandItem(bandItems.get(i).label, true));

                                        } else {
                                            bandItems.set(i, new BandItem(bandItems.get(i).label, false));

                                        }
                                    }
                                } else {
                                    presetList.scrollToPosition(0);

                                    for (int i = 0; i < bandItems.size(); i++) {
                                        if (i == 0) {
                                            bandItems.set(i, new BandItem(bandItems.get(i).label, true));
                                        } else {
                                            bandItems.set(i, new BandItem(bandItems.get(i).label, false));
                                        }
                                    }

                                }
                                presetList.getAdapter().notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar p1) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar p1) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // An exception while binding any band logs a message and ends the whole method, so
                // the bands after it stay unbound.
                Log.d("", "Failed to init eq");
                return;
            }
        }
    }

    @SuppressLint("WrongConstant")
    public void showRecentVideo(List<VideoItem> videoItemArrayList) {
        SharedPreferences sharedPreferences=AppPreferences.getInstance(context).prefs;
        // "videoposition" is the queue index last stored, with 0 when none is stored.
        int pos = sharedPreferences.getInt("videoposition",0);
        int startPos = pos;

        ImageView ivThumb = getActivity().findViewById(R.id.thumb);
        final TextView tvName = getActivity().findViewById(R.id.name);
        TextView tvDuration = getActivity().findViewById(R.id.duration);
        TextView tvDate = getActivity().findViewById(R.id.date);
        TextView tvSize = getActivity().findViewById(R.id.size);
        ImageView playButton = getActivity().findViewById(R.id.imgPlayView);
        playButton.setColorFilter(ColorUtils.getAccentColor(context), PorterDuff.Mode.SRC_IN);

        int mode = nightMode;
        tvName.setTextColor(getResources().getColor(R.color.white));
        tvDate.setTextColor(getResources().getColor(R.color.white));
        tvSize.setTextColor(getResources().getColor(R.color.white));

        // The saved item is shown only if its file still exists. Otherwise the loop below looks
        // for the first existing file in the queue.
        if (new File(videoItemArrayList.get(startPos).path).exists()) {
            tvName.setText(videoItemArrayList.get(startPos).name);
            tvDuration.setText(videoItemArrayList.get(startPos).duration);
            Glide.with(context).load(videoItemArrayList.get(startPos).path).into(ivThumb);
            tvDate.setText(videoItemArrayList.size() + "video(s) in queue");
            tvSize.setText("Recently played");
        } else {
            // Fall back to the first video of the queue that still exists
            for (int i = 0; i < videoItemArrayList.size(); i++) {
                if (!new File(videoItemArrayList.get(i).path).exists()) {
                } else {
                    startPos = i;
                    break;
                }
            }


            // When no file exists, startPos stays equal to pos and the card is hidden. For
            // example, with three items where item 1 is saved but missing and item 0 exists,
            // startPos becomes 0 and item 0 is shown.
            if (pos == startPos) {

                playCard.setVisibility(View.GONE);
            } else {
                tvName.setText(videoItemArrayList.get(startPos).name);
                tvDuration.setText(videoItemArrayList.get(startPos).duration);
                Glide.with(context).load(videoItemArrayList.get(startPos).path).into(ivThumb);
                tvDate.setText(videoItemArrayList.size() + "video(s) in queue");
                tvSize.setText("Recently played");

            }


        }

        final int finalStartPos = startPos;
        // A tap opens the player with the whole queue, starting at the position found above, not
        // necessarily the saved one.
        playCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, VP_VideoPlayerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.putExtra("list", (Serializable) videoItemArrayList);
                intent.putExtra("position", finalStartPos);
                startActivity(intent);
            }
        });
    }


    /**
     * Builds one VideoFolder per video bucket in the external video store, sorts the list by the
     * stored mode and order, and installs a new adapter. Both queries run synchronously on the
     * calling thread.
     */
    public void loadFolders() {

        videoFolders = null;
        final int sortMode = settings.getSortMode();
        final boolean ascending = settings.isSortAscending();
        swipeRefresh.setRefreshing(true);

        VideoLoader videoLoader = new VideoLoader(context);
        Log.e("ee", "getFolderList: ======eeeeeeeeeeeeeeee=============>>>>bucket_id");

        // Each video row adds its bucket id, so a bucket appears once per video before the set
        // removes repeats.
        Cursor bucketCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"bucket_id"}, null, null, null);
        // The LinkedHashSet keeps the first-seen order of the bucket ids while dropping repeats.
        LinkedHashSet bucketIdSet = new LinkedHashSet();
        while (bucketCursor.moveToNext()) {
            Log.e("ee", "getFolderList: ======eeeeeeeeeeeeeeee====/////////////////=11111111111111111111111/////========>>>>" + bucketCursor.getString(0));


            bucketIdSet.add(bucketCursor.getString(0));
        }
        bucketCursor.close();
        ArrayList bucketIds = new ArrayList(bucketIdSet);
        String[] projection = {"bucket_display_name", "_data", "bucket_id", "_size", "date_modified"};
        ArrayList<VideoFolder> folders = new ArrayList<>();
        for (int i = 0; i < bucketIds.size(); i++) {
            // Rows are sorted newest first, so the first row gives the folder's name, the path of
            // its newest video and its date.
            Cursor folderCursor = videoLoader.context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "bucket_id =?", new String[]{(String) bucketIds.get(i)}, "date_modified DESC");

            if (folderCursor != null && folderCursor.moveToNext()) {
                VideoFolder videoFolder = new VideoFolder();
                // Null columns become defaults: an empty name and path, a bucket id of "0", and a
                // modified time of "0" before formatting.
                videoFolder.name = folderCursor.getString(0) != null ? folderCursor.getString(0) : "";
                videoFolder.path = folderCursor.getString(1) != null ? folderCursor.getString(1) : "";
                videoFolder.bucketId = folderCursor.getString(2) != null ? folderCursor.getString(2) : "0";

                videoFolder.date = videoLoader.formatDate(folderCursor.getString(4) != null ? folderCursor.getString(4) : "0");
                // The count is stored as text; the count sort compares it as a number, so "9"
                // sorts before "10".
                videoFolder.videoCount = String.valueOf(folderCursor.getCount());
                long totalSize = 0;
                String firstChar = "";
                try {
                    // An empty name makes charAt throw. The exception is printed, firstChar stays
                    // empty, and the folder is kept.
                    firstChar = String.valueOf(videoFolder.name.charAt(0)) != null ? String.valueOf(videoFolder.name.charAt(0)) : "";

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Sizes of all rows in the bucket are summed. For example, three videos of 100,
                // 250 and 50 bytes give 400, which is stored raw for sorting and as formatted text
                // for display.
                for (int row = 0; row < folderCursor.getCount(); row++) {
                    folderCursor.moveToPosition(row);
                    totalSize += (folderCursor.getLong(3));
                }
                videoFolder.sizeText = videoLoader.formatSize(String.valueOf(totalSize));
                videoFolder.size = totalSize;
                // Hidden folders start with a dot
                if (!firstChar.equalsIgnoreCase(".")) {
                    folders.add(videoFolder);
                }
            }
            folderCursor.close();
        }
        videoFolders = folders;
        Log.e("MainActivityold", "loadVideoFolder: ================================,,,,,,,,,,,,,,pppppppppppppp11111111==?>>" + videoFolders.size());
        if (folders != null) {
            // String.compareTo orders by character code, so the order is case-sensitive: "Zoo"
            // sorts before "apple" in ascending order.
            if (sortMode == 0) {
                Collections.sort(folders, ascending ? new Comparator<VideoFolder>() {
                    public int compare(VideoFolder folder1, VideoFolder folder2) {
                        return folder1.name.compareTo(folder2.name);
                    }
                } : new Comparator<VideoFolder>() {
                    public int compare(VideoFolder folder1, VideoFolder folder2) {
                        return folder2.name.compareTo(folder1.name);
                    }
                });
            } else if (sortMode == 1) {
                Collections.sort(folders, ascending ? new Comparator<VideoFolder>() {


                    public int compare(VideoFolder folder1, VideoFolder folder2) {
                        // This compares the value formatDate returned, not the raw modified time,
                        // so the order follows that value's own ordering.
                        return folder1.date.compareTo(folder2.date);
                    }
                } : new Comparator<VideoFolder>() {


                    public int compare(VideoFolder folder1, VideoFolder folder2) {
                        return folder2.date.compareTo(folder1.date);
                    }
                });
            } else if (sortMode == 2) {
                Collections.sort(folders, ascending ? new Comparator<VideoFolder>() {


                    public int compare(VideoFolder folder1, VideoFolder folder2) {
                        // Sizes are compared as numbers, so a 400-byte folder comes before a
                        // 2000-byte one in ascending order.
                        return Long.valueOf(folder1.size).compareTo(Long.valueOf(folder2.size));
                    }
                } : new Comparator<VideoFolder>() {


                    public int compare(VideoFolder folder1, VideoFolder folder2) {
                        return Long.valueOf(folder2.size).compareTo(Long.valueOf(folder1.size));
                    }
                });
            } else if (sortMode == 3) {
                // The descending comparator is written first here, with the condition negated; the
                // result matches the other modes, with ascending order putting the smallest count
                // first.
                Collections.sort(folders, (!ascending) ? new Comparator<VideoFolder>() {


                    public int compare(VideoFolder folder1, VideoFolder folder2) {
                        return Integer.valueOf(folder2.videoCount).compareTo(Integer.valueOf(folder1.videoCount));
                    }
                } : new Comparator<VideoFolder>() {


                    public int compare(VideoFolder folder1, VideoFolder folder2) {
                        return Integer.valueOf(folder1.videoCount).compareTo(Integer.valueOf(folder2.videoCount));
                    }
                });
            }
        }
        // Recycled views are cleared and a new adapter is built on the new list, so no row from
        // the old list is reused.
        folderGrid.getRecycledViewPool().clear();
        adapter = new FolderAdapter((Activity) context, videoFolders, this);
        folderGrid.setAdapter(adapter);
        swipeRefresh.setRefreshing(false);
    }




    /**
     * Re-sorts the current videoFolders in place with the same comparators as loadFolders and then
     * notifies the adapter. It needs loadFolders to have set both videoFolders and adapter first.
     */
    public void sortFolders() {

        final int sortMode = settings.getSortMode();
        final boolean ascending = settings.isSortAscending();
        final ArrayList<VideoFolder> folders = videoFolders;
        if (sortMode == 0) {
            Collections.sort(folders, ascending ? new Comparator<VideoFolder>() {


                public int compare(VideoFolder folder1, VideoFolder folder2) {

                    return folder1.name.compareTo(folder2.name);
                }
            } : new Comparator<VideoFolder>() {


                public int compare(VideoFolder folder1, VideoFolder folder2) {
                    return folder2.name.compareTo(folder1.name);
                }
            });
        } else if (sortMode == 1) {
            Collections.sort(folders, ascending ? new Comparator<VideoFolder>() {


                public int compare(VideoFolder folder1, VideoFolder folder2) {
                    return folder1.date.compareTo(folder2.date);
                }
            } : new Comparator<VideoFolder>() {


                public int compare(VideoFolder folder1, VideoFolder folder2) {
                    return folder2.date.compareTo(folder1.date);
                }
            });
        } else if (sortMode == 2) {
            Collections.sort(folders, ascending ? new Comparator<VideoFolder>() {


                public int compare(VideoFolder folder1, VideoFolder folder2) {
                    return Long.valueOf(folder1.size).compareTo(Long.valueOf(folder2.size));
                }
            } : new Comparator<VideoFolder>() {


                public int compare(VideoFolder folder1, VideoFolder folder2) {
                    return Long.valueOf(folder2.size).compareTo(Long.valueOf(folder1.size));
                }
            });
        } else if (sortMode == 3) {
            Collections.sort(folders, (!ascending) ? new Comparator<VideoFolder>() {


                public int compare(VideoFolder folder1, VideoFolder folder2) {
                    return Integer.valueOf(folder2.videoCount).compareTo(Integer.valueOf(folder1.videoCount));
                }
            } : new Comparator<VideoFolder>() {


                public int compare(VideoFolder folder1, VideoFolder folder2) {
                    return Integer.valueOf(folder1.videoCount).compareTo(Integer.valueOf(folder2.videoCount));
                }
            });
        }
        folderGrid.getRecycledViewPool().clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.folder_menu, menu);
        // The menu's checked sort item mirrors the stored mode.
        int sortMode = settings.getSortMode();
        MenuItem sortItem;
        if (sortMode == 0) {
            sortItem = menu.findItem(R.id.name_sort_mode);
        } else if (sortMode == 1) {
            sortItem = menu.findItem(R.id.date_taken_sort_mode);
        } else if (sortMode == 2) {
            sortItem = menu.findItem(R.id.size_sort_mode);
        } else if (sortMode != 3) {
            sortItem = menu.findItem(R.id.name_sort_mode);
        } else {
            sortItem = menu.findItem(R.id.numeric_sort_mode);
        }
        sortItem.setChecked(true);
        // The order item is checked from isSortAscending, the same value both sort methods read.
        menu.findItem(R.id.ascending_sort_order).setChecked(settings.isSortAscending());
    }

    
    public void onRenameResult(int position, int actionId) {
        // Only the renamef action is handled. On API levels below 30, or when all-files access is
        // already granted, the list is cleared and reloaded after 500 ms, just as in a swipe
        // refresh; otherwise access is requested and nothing is reloaded.
        if (actionId == R.id.renamef) {
            if (Build.VERSION.SDK_INT < 30 || Environment.isExternalStorageManager()) {
                videoFolders.clear();
                adapter.notifyDataSetChanged();
                swipeRefresh.setRefreshing(true);
                

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                        loadFolders();


                    }
                }, 500);
            } else {
                PermissionHelper.requestAllFilesAccess(getActivity());
            }
        }
    }

    @SuppressLint("NewApi")
    public final void applyThemeBackground() {
        // The background is chosen by themeIndex; it expects the activity layout to contain
        // rl_root.
        RelativeLayout root = getActivity().findViewById(R.id.rl_root);
        switch (themeIndex) {
            case 0:
                root.setBackground(getActivity().getDrawable(R.drawable.v_gradient_theme));
                break;
            case 2:
                root.setBackground(getActivity().getDrawable(R.drawable.v_gradient_theme_2));
                break;
            case 3:
                root.setBackground(getActivity().getDrawable(R.drawable.v_gradient_theme_3));
                break;
            case 4:
                root.setBackground(getActivity().getDrawable(R.drawable.v_gradient_theme_4));
                break;
            case 5:
                root.setBackground(getActivity().getDrawable(R.drawable.v_gradient_theme_5));
                break;
            case 6:
                root.setBackground(getActivity().getDrawable(R.drawable.v_gradient_theme_6));
                break;
            case 7:
                root.setBackground(getActivity().getDrawable(R.drawable.v_gradient_theme_7));
                break;
            case 8:
                root.setBackground(getActivity().getDrawable(R.drawable.v_gradient_theme_8));
                break;
            case 9:
                root.setBackground(getActivity().getDrawable(R.drawable.v_gradient_theme_9));
                break;
            // Index 25 maps to the theme_10 gradient.
            case 25:
                root.setBackground(getActivity().getDrawable(R.drawable.v_gradient_theme_10));
                break;
            case 11:
                root.setBackground(getActivity().getDrawable(R.drawable.v_gradient_theme_11));
                break;
            case 12:
                root.setBackground(getActivity().getDrawable(R.drawable.v_gradient_theme_12));
                break;
            case 13:
                root.setBackground(getActivity().getDrawable(R.drawable.v_gradient_theme_13));
                break;
            case 14:
                root.setBackground(getActivity().getDrawable(R.drawable.v_gradient_theme_14));
                break;
            case 15:
                root.setBackground(getActivity().getDrawable(R.drawable.v_gradient_theme_15));
                break;
            case 16:
                root.setBackground(getActivity().getDrawable(R.drawable.v_gradient_theme_16));
                break;
            case 17:
                root.setBackground(getActivity().getDrawable(R.drawable.v_gradient_theme_17));
                break;
            case 18:
                root.setBackground(getActivity().getDrawable(R.drawable.v_gradient_theme_18));
                break;
            case 19:
                root.setBackground(getActivity().getDrawable(R.drawable.v_gradient_theme_19));
                break;
            case 20:
                root.setBackground(getActivity().getDrawable(R.drawable.v_gradient_theme_20));
                break;
            case 21:
                root.setBackground(getActivity().getDrawable(R.drawable.v_gradient_theme_21));
                break;
            case 22:
                root.setBackground(getActivity().getDrawable(R.drawable.v_gradient_theme_22));
                break;
            case 23:
                root.setBackground(getActivity().getDrawable(R.drawable.v_gradient_theme_23));
                break;
            case 24:
                root.setBackground(getActivity().getDrawable(R.drawable.v_gradient_theme_24));
                break;
            case 26:
                root.setBackground(getActivity().getDrawable(R.drawable.v_gradient_theme_26));
                break;
            case 27:
                root.setBackground(getActivity().getDrawable(R.drawable.v_gradient_theme_27));
                break;
            case 28:
                root.setBackground(getActivity().getDrawable(R.drawable.v_gradient_theme_28));
                break;
            case 29:
                root.setBackground(getActivity().getDrawable(R.drawable.v_gradient_theme_29));
                break;
            case 30:
                root.setBackground(getActivity().getDrawable(R.drawable.v_gradient_theme_30));
                break;
            case 31:
                root.setBackground(getActivity().getDrawable(R.drawable.v_gradient_theme_31));
                break;
            case 32:
                root.setBackground(getActivity().getDrawable(R.drawable.v_gradient_theme_32));
                break;
            // Any index without a case, including 1 (the light value written by the switch) and
            // 10, gets the theme_1 gradient.
            default:
                root.setBackground(getActivity().getDrawable(R.drawable.v_gradient_theme_1));
                break;
        }

        // Update status bar gradient
        applyStatusBarGradient(context, themeIndex);

    }


}
