/*
 * Robolectric tests for the screen that lists one folder's videos. setUp writes three zero-filled
 * files into Movies/ on the emulated external storage, registers the MediaStore provider and
 * grants storage access. Each test then starts VideoListActivityVP with the same folder id the
 * provider reports as bucket_id, and drives it through its toolbar menu, its rows and its search
 * view. The static helpers for building files, starting activities and reading the adapter are
 * public, so other test classes can call them.
 */
package com.teltalix.hdvideoplayer.VP_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.teltalix.hdvideoplayer.R;
import com.teltalix.hdvideoplayer.VP_lock.FirstActivityVP;
import com.teltalix.hdvideoplayer.host.HostDevice;
import com.teltalix.hdvideoplayer.host.MediaStoreStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.gallery.GalleryFragmentTest;
import app.model.VideoItem;
import app.player.AppPreferences;
import app.videolist.VideoListAdapter;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityVPTest {
    File movies;

    @Before
    public void setUp() throws IOException {
        // A new folder and a fresh set of files for every test, so a file one test adds does not
        // depend on what an earlier test changed.
        movies = videos();
    }

    /** Three videos in Movies/, with storage access granted. */
    public static File videos() throws IOException {
        // Drops any AppPreferences instance left by an earlier test, so saved sort and view
        // settings start over.
        AppPreferences.instance = null;
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        HostDevice.grantStorage();
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        movies.mkdirs();
        // Each file has its own name, size and time, so every sort mode gives a different order.
        // Sizes 300, 100 and 200 bytes give b9, C2, a10 from largest to smallest; times 1000, 3000
        // and 2000 give a10 as newest and b9 as oldest.
        video(movies, "b9.mp4", 300, 1000);
        video(movies, "a10.mp4", 100, 3000);
        video(movies, "C2.mp4", 200, 2000);
        return movies;
    }

    public static void video(File dir, String name, int size, long time) throws IOException {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The file holds only size zero bytes, so the provider's _size equals size, and there
            // is no mvhd box, so its duration is 0.
            out.write(new byte[size]);
        }
        // time is in seconds and lastModified in milliseconds; 1000 becomes 1,000,000 ms, which
        // the provider reports back as date_modified 1000.
        f.setLastModified(time * 1000);
    }

    /**
     * The "id" extra tells the activity which folder to list; setup() runs it up to resumed.
     */
    public static <T extends android.app.Activity> T start(Class<T> type, String id) {
        Intent intent = new Intent().putExtra("id", id);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the tasks posted to the main looper, so the list has loaded before the activity is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static List<String> names(VideoListAdapter adapter) {
        List<String> names = new ArrayList<>();
        // Reads visibleVideos, the adapter's list after sorting and filtering, so the names come
        // in the order shown.
        for (VideoItem v : adapter.visibleVideos) names.add(v.name);
        return names;
    }

    /** Waits until the adapter shows count items (the filter posts from a worker thread). */
    public static void waitFor(VideoListAdapter adapter, int count) throws InterruptedException {
        GalleryFragmentTest.waitFor(() -> adapter.getItemCount() == count);
    }

    public static Menu menu(android.app.Activity activity) {
        // The menu items belong to toolbar2's menu, so tests take them from there and pass them to
        // onOptionsItemSelected.
        return ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar2)).getMenu();
    }

    public static VideoListActivityVP folder(File dir) {
        // The id is the hashCode of the lower-cased absolute path, the same formula the provider
        // uses for bucket_id, so the activity matches this folder's rows.
        return start(VideoListActivityVP.class,
                String.valueOf(dir.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
    }

    @Test
    public void showsFolderVideosAndPlaysTheShownListFromTappedRow() {
        VideoListActivityVP activity = folder(movies);
        assertEquals(3, activity.recyclerView.getAdapter().getItemCount());
        // In the default name order C2, a10, b9, the row at position 1 is a10.
        android.view.View row = activity.recyclerView.getLayoutManager().findViewByPosition(1);
        assertEquals("a10.mp4", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // Only the start of the size text is checked.
        assertTrue(((TextView) row.findViewById(R.id.size)).getText().toString().startsWith("Size: 100"));
        // The zero-filled file has no movie header, so the provider gives a duration of 0, which
        // is shown as 00:00.
        assertEquals("00:00", ((TextView) row.findViewById(R.id.duration)).getText().toString());
        row.performClick();
        Intent played = shadowOf(activity).getNextStartedActivity();
        assertEquals(VP_VideoPlayerActivity.class.getName(), played.getComponent().getClassName());
        // The position of the tapped row, and the whole shown list of 3 items, are handed to the
        // player, and the name is saved as last_played.
        assertEquals(1, played.getIntExtra("position", -1));
        assertEquals("a10.mp4", AppPreferences.getInstance(activity).prefs.getString("last_played", null));
        assertEquals(3, ((List<?>) played.getSerializableExtra("list")).size());
    }

    @Test
    public void sortsByNameDateSizeAndNumberBothWays() {
        VideoListActivityVP activity = folder(movies);
        Menu menu = menu(activity);
        // Names compare case-sensitively (upper case first), numbers as numbers.
        assertEquals(List.of("C2.mp4", "a10.mp4", "b9.mp4"), names(activity.adapter));
        activity.onOptionsItemSelected(menu.findItem(R.id.numeric_sort_mode));
        // As numbers, 2 < 9 < 10, so C2, b9, a10.
        assertEquals(List.of("C2.mp4", "b9.mp4", "a10.mp4"), names(activity.adapter));
        activity.onOptionsItemSelected(menu.findItem(R.id.date_taken_sort_mode));
        // Date order runs from oldest to newest: b9 at 1000 s, C2 at 2000 s, a10 at 3000 s.
        assertEquals(List.of("b9.mp4", "C2.mp4", "a10.mp4"), names(activity.adapter));
        activity.onOptionsItemSelected(menu.findItem(R.id.ascending_sort_order));
        // The order toggle reverses the date order, so the newest, a10, comes first.
        assertEquals(List.of("a10.mp4", "C2.mp4", "b9.mp4"), names(activity.adapter));
        activity.onOptionsItemSelected(menu.findItem(R.id.size_sort_mode));
        // Sizes 300, 200, 100 give b9, C2, a10.
        assertEquals(List.of("b9.mp4", "C2.mp4", "a10.mp4"), names(activity.adapter));
        // The sort mode and direction that the last selections leave are saved in AppPreferences.
        assertEquals(2, AppPreferences.getInstance(activity).getSortMode());
        assertFalse(AppPreferences.getInstance(activity).isSortAscending());
    }

    @Test
    public void numberSortTakesNoNumberFromTheExtension() throws IOException {
        // beach_walk.mp4 has no digit before its extension; the 4 in mp4 must not count as a
        // number, so it sorts ahead of C2 with its 2.
        video(movies, "beach_walk.mp4", 400, 4000);
        VideoListActivityVP activity = folder(movies);
        activity.onOptionsItemSelected(menu(activity).findItem(R.id.numeric_sort_mode));
        assertEquals(List.of("beach_walk.mp4", "C2.mp4", "b9.mp4", "a10.mp4"), names(activity.adapter));
    }

    @Test
    public void gridToggleIsSavedAndSearchFiltersByName() throws InterruptedException {
        VideoListActivityVP activity = folder(movies);
        // The toggle switches to a grid layout and saves list mode as off.
        activity.onOptionsItemSelected(menu(activity).findItem(R.id.toggle));
        assertTrue(activity.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        assertFalse(AppPreferences.getInstance(activity).isListMode());
        // The lower-case a10 matches the upper-case query A1, so matching ignores case; false
        // means the query is not submitted.
        activity.searchView.setQuery("A1", false);
        // The filtered result arrives from a worker thread, so the test polls until one item is
        // left.
        waitFor(activity.adapter, 1);
        assertEquals(List.of("a10.mp4"), names(activity.adapter));
    }

    @Test
    public void menuOpensLockerSettingsAndSharesTheAppIcon() {
        VideoListActivityVP activity = folder(movies);
        Menu menu = menu(activity);
        activity.onOptionsItemSelected(menu.findItem(R.id.hide_videos));
        // hide_videos opens the PIN locker.
        assertEquals(FirstActivityVP.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(menu.findItem(R.id.nav_setting));
        assertEquals(SettingsActivityVP.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(menu.findItem(R.id.nav_share_app));
        // Sharing starts a chooser; the send intent travels inside it as EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri icon = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The icon is shared through a content Uri under the app's provider authority, not as a
        // file path.
        assertEquals("com.teltalix.hdvideoplayer.provider", icon.getAuthority());
    }
}
