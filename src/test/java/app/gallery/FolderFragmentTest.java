/*
 * Exercises the dashboard's folder list against sample storage that HostDevice installs fresh for
 * each test. A copy of clip_b is placed under a dot-prefixed folder before each test. Each test
 * builds the activity, idles the main looper, and lays out the RecyclerView so row holders exist
 * before reading them. The tests cover folder rows and opening one, reload by pull and by menu,
 * sorting in every mode and direction, the recent-video card built from a saved queue, and the
 * drawer's menu and theme switch. The AppPreferences singleton is dropped in setUp so each
 * activity reads preferences afresh.
 */
package app.gallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.teltalix.hdvideoplayer.R;
import com.teltalix.hdvideoplayer.VP_activity.DashBoardActivityVP;
import com.teltalix.hdvideoplayer.VP_activity.SettingsActivityVP;
import com.teltalix.hdvideoplayer.VP_activity.VP_AllVideoListActivityVP;
import com.teltalix.hdvideoplayer.VP_activity.VP_VideoPlayerActivity;
import com.teltalix.hdvideoplayer.VP_activity.VideoListActivityVP;
import com.teltalix.hdvideoplayer.VP_lock.FirstActivityVP;
import com.teltalix.hdvideoplayer.VP_util.VP_AdvanceDrawerLayout;
import com.teltalix.hdvideoplayer.host.HostDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.VideoItem;
import app.player.AppPreferences;
import media.VideoFolder;

@RunWith(RobolectricTestRunner.class)
public class FolderFragmentTest {
    File storage;
    DashBoardActivityVP activity;
    FolderFragment fragment;

    @Before
    public void setUp() throws Exception {
        // Drops the cached singleton so preferences from an earlier test are not reused.
        AppPreferences.instance = null;
        storage = HostDevice.install(HostDevice.SAMPLES);
        // The folder counts asserted below are taken with this dot-folder copy present.
        copy("Movies/clip_b.mp4", ".hidden/b.mp4");
    }

    void copy(String from, String to) throws Exception {
        // Files.copy does not create parent folders and throws if the target exists, so parents
        // are made first and each target path is used only once.
        new File(storage, to).getParentFile().mkdirs();
        Files.copy(new File(storage, from).toPath(), new File(storage, to).toPath());
    }

    /**
     * Idling lets posted loading work finish before the fragment is read from the dashboard
     * container.
     */
    void open() {
        activity = Robolectric.buildActivity(DashBoardActivityVP.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (FolderFragment) activity.getSupportFragmentManager().findFragmentById(R.id.dashboard_container);
    }

    View row(int position) {
        RecyclerView list = activity.findViewById(R.id.recycle);
        // Without a measure and layout pass, the RecyclerView creates no holders and
        // findViewHolderForAdapterPosition returns null. The 2000-pixel height gives room for
        // every row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsFoldersAndOpensOne() {
        open();
        assertEquals(2, fragment.adapter.getItemCount());
        View movies = row(1);
        assertEquals("Movies", text(movies, R.id.folder_name));
        assertEquals("2 videos", text(movies, R.id.folder_count));
        // The expected size is the sum of both clip lengths. The shown text must equal the model's
        // sizeText.
        long size = new File(storage, "Movies/clip_a.mp4").length() + new File(storage, "Movies/clip_b.mp4").length();
        assertEquals(fragment.videoFolders.get(1).sizeText, text(movies, R.id.folder_size));
        assertEquals(size, fragment.videoFolders.get(1).size);

        movies.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoListActivityVP.class.getName(), intent.getComponent().getClassName());
        // The id extra is the decimal string of the hashCode of the lowercased folder path, so it
        // may be negative.
        String bucket = String.valueOf(new File(storage, "Movies").getPath().toLowerCase().hashCode());
        assertEquals(bucket, intent.getStringExtra("id"));

        // The hide-videos menu item leads to FirstActivityVP.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.hide_videos));
        assertEquals(FirstActivityVP.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refreshesByPullAndFromMenu() throws Exception {
        open();
        // Added after the first load, so only a reload can find the third folder.
        copy("Movies/clip_b.mp4", "Clips/c.mp4");
        RecyclerView list = activity.findViewById(R.id.recycle);
        list.measure(0, 0);
        // A 60-pixel height lays out only a few rows, so the scroll below moves past laid-out
        // rows.
        list.layout(0, 0, 480, 60);
        // The listener is read from a private field so that a pull refresh can be triggered
        // without touch gestures.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(activity.findViewById(R.id.swipe), "mListener");
        pull.onRefresh();
        // Scrolling while the reload waits finds the emptied list shown, not stale rows.
        list.scrollBy(0, 300);
        // Advances the clock by 500 ms so the delayed reload runs and finds the new folder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(3, fragment.adapter.getItemCount());

        copy("Movies/clip_b.mp4", "Extra/d.mp4");
        // No looper idle follows, so the menu refresh must update the adapter before returning.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.nav_refresh));
        assertEquals(4, fragment.adapter.getItemCount());
    }

    /**
     * The count is a string, which lets the numeric sort be told apart from a text sort.
     */
    VideoFolder folder(String name, String date, long size, String count) {
        VideoFolder f = new VideoFolder();
        f.name = name;
        f.date = date;
        f.size = size;
        f.videoCount = count;
        return f;
    }

    @Test
    public void sortsEachModeBothWaysCountAsNumber() {
        open();
        // Expected ascending orders per mode. Mode 0 sorts by name. Modes 1 and 2 both give b, c,
        // a: b has the earliest date and the smallest size (100), c is next (200), and a is last
        // (300). Mode 3 sorts the counts as numbers: 2, 9, 10. A text sort would have placed "10"
        // before "2".
        String[][] ascending = {{"a", "b", "c"}, {"b", "c", "a"}, {"b", "c", "a"}, {"c", "a", "b"}};
        AppPreferences settings = AppPreferences.getInstance(activity);
        for (int mode = 0; mode < 4; mode++) {
            for (boolean up : new boolean[]{true, false}) {
                // The list is refilled each round because sortFolders reorders it in place.
                fragment.videoFolders.clear();
                fragment.videoFolders.add(folder("a", "2024-01-03", 300, "9"));
                fragment.videoFolders.add(folder("b", "2024-01-01", 100, "10"));
                fragment.videoFolders.add(folder("c", "2024-01-02", 200, "2"));
                settings.setSortMode(mode);
                settings.setSortAscending(up);
                fragment.sortFolders();
                List<String> expected = new ArrayList<>(Arrays.asList(ascending[mode]));
                // Descending must be the exact reverse of ascending.
                if (!up) {
                    java.util.Collections.reverse(expected);
                }
                List<String> names = new ArrayList<>();
                // The order is read from the adapter, so sorting must reach the shown list, not
                // only the fragment's list.
                for (VideoFolder f : fragment.adapter.folders) {
                    names.add(f.name);
                }
                assertEquals("mode " + mode + " up " + up, expected, names);
            }
        }
        // The numeric sort menu item stores mode 3.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.numeric_sort_mode));
        assertEquals(3, settings.getSortMode());
    }

    VideoItem item(String path) {
        VideoItem v = new VideoItem();
        v.path = path;
        v.name = new File(path).getName();
        v.duration = "00:02";
        return v;
    }

    /**
     * Stores the queue as JSON under "videourl", with position 0 under "videoposition". It commits
     * synchronously so the activity built afterwards reads both values.
     */
    void saveQueue(String... paths) {
        List<VideoItem> queue = new ArrayList<>();
        for (String p : paths) {
            queue.add(item(new File(storage, p).getPath()));
        }
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).prefs.edit()
                .putString("videourl", new Gson().toJson(queue)).putInt("videoposition", 0).commit();
    }

    @Test
    public void recentCardPlaysTheQueueFromAnExistingVideo() {
        // The first queued file does not exist. The card skips to clip_a at index 1, yet still
        // passes the whole two-item queue.
        saveQueue("Gone/x.mp4", "Movies/clip_a.mp4");
        open();
        View card = activity.findViewById(R.id.play);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("clip_a.mp4", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        card.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VP_VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("position", -1));
        assertEquals(2, ((List<?>) intent.getSerializableExtra("list")).size());
    }

    @Test
    public void recentCardStaysHiddenWhenNoFileOfTheQueueExists() {
        // When no queued file exists, the card is not shown at all.
        saveQueue("Gone/x.mp4", "Gone/y.mp4");
        open();
        assertEquals(View.GONE, activity.findViewById(R.id.play).getVisibility());
    }

    @Test
    public void drawerMovesContentAndDispatchesItems() {
        open();
        VP_AdvanceDrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        View content = drawer.getChildAt(0);
        // An open drawer scales the content to 0.9 and raises it to an elevation of 35.
        assertEquals(0.9f, content.getScaleX(), 0.001f);
        assertEquals(35f, ViewCompat.getElevation(content), 0.001f);

        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_all_videos, 0);
        assertEquals(VP_AllVideoListActivityVP.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        nav.getMenu().performIdentifierAction(R.id.nav_setting, 0);
        assertEquals(SettingsActivityVP.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The night switch saves "dark" as the general theme and 0 as the theme position.
        fragment.nightModeSwitch.setChecked(true);
        assertEquals("dark", AppPreferences.getInstance(activity).prefs.getString("general_theme", ""));
        assertEquals(0, activity.getSharedPreferences("theme", 0).getInt("pos", -1));
    }
}
