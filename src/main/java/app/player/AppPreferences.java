package app.player;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltalix.hdvideoplayer.R;
import com.teltalix.hdvideoplayer.VP_MyApplication;

/**
 * The app's settings and lists, in one SharedPreferences file.
 */
public class AppPreferences {
    public static AppPreferences instance;
    public SharedPreferences prefs;
    private final Context context;

    private AppPreferences(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(VP_MyApplication.prefName, Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    /** 0 name, 1 date, 2 size, 3 numeric (video count for folders). */
    public int getSortMode() {
        return prefs.getInt("sort_mode", 0);
    }

    public void setSortMode(int mode) {
        prefs.edit().putInt("sort_mode", mode).apply();
    }

    public boolean isSortAscending() {
        return prefs.getBoolean("folder_view_type", true);
    }

    public void setSortAscending(boolean ascending) {
        prefs.edit().putBoolean("folder_view_type", ascending).apply();
    }

    /** true for the list, false for the two-column grid. */
    public boolean isListMode() {
        return prefs.getBoolean("list_mode", true);
    }

    public void setListMode(boolean listMode) {
        prefs.edit().putBoolean("list_mode", listMode).apply();
    }

    /** JSON list of FileEntry of the videos moved into the private folder; "" when empty. */
    public String getHiddenVideos() {
        return prefs.getString("hidden_videos", "");
    }

    public void setHiddenVideos(String json) {
        prefs.edit().putString("hidden_videos", json).apply();
    }

    /** JSON list of FileEntry of the videos moved into the recycle bin; "" when empty. */
    public String getRecycleBinList() {
        return prefs.getString("recycle_bin", "");
    }

    public void setRecycleBinList(String json) {
        prefs.edit().putString("recycle_bin", json).apply();
    }

    public void setVideoWatched(boolean watched, String name) {
        prefs.edit().putBoolean("watched_" + name, watched).apply();
    }

    public boolean getVideoWatched(String name) {
        return prefs.getBoolean("watched_" + name, false);
    }

    /** Makes sure the private folder exists before the locker opens. */
    public void prepareLock() {
        context.getExternalFilesDir(context.getString(R.string.private_folder_name));
    }

    public void setLastPlayedName(String name) {
        prefs.edit().putString("last_played", name).apply();
    }

    /** 0 resume, 1 start over, -1 ask. */
    public int getResumeChoice() {
        return prefs.getInt("resume_choice", -1);
    }

    public void setResumeChoice(int choice) {
        prefs.edit().putInt("resume_choice", choice).apply();
    }

    public int getEqualizerPreset() {
        return prefs.getInt("equalizer_preset", 0);
    }

    public void setEqualizerPreset(int preset) {
        prefs.edit().putInt("equalizer_preset", preset).apply();
    }

    /** The equalizer's on/off switch. */
    public boolean isEqualizerEnabled() {
        return prefs.getBoolean("equalizer_enabled", false);
    }

    public void setEqualizerEnabled(Boolean enabled) {
        prefs.edit().putBoolean("equalizer_enabled", enabled).apply();
    }
}
