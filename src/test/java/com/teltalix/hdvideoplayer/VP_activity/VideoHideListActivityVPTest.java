/*
 * Robolectric tests for the private video list, whose files sit in the app's private folder next
 * to a JSON list of FileEntry records naming their source folders. Setup reuses the storage of the
 * folder list test. locked() stands in for a finished lock by copying the sample clip under given
 * names and storing matching entries, and withDuration registers a duration with the shadow
 * metadata retriever. Helpers drive rows through their popup menus, selections through the
 * adapter's action mode callback and confirmations through the latest alert dialog, pumping the
 * main looper after each. Tests check the disk, the stored list and the adapter, including after
 * searches and failed unlocks.
 */
package com.teltalix.hdvideoplayer.VP_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.gson.Gson;
import com.teltalix.hdvideoplayer.R;
import com.teltalix.hdvideoplayer.VP_lock.VP_ChangePassword;
import com.teltalix.hdvideoplayer.host.HostDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.gallery.GalleryFragmentTest;
import app.model.FileEntry;
import app.model.VideoItem;
import app.player.AppPreferences;
import app.videolist.VideoAdapter2;
import app.videolist.VideoListAdapter;
import app.videolist.VideoListAdapter2;

@RunWith(RobolectricTestRunner.class)
public class VideoHideListActivityVPTest {
    private Application app;
    private File privateDir;
    private File movies;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Storage, MediaStore and FileProvider as the video list tests set them up.
        movies = VideoListActivityVPTest.videos();
        // Private folder under external files, named by a string resource.
        privateDir = app.getExternalFilesDir(app.getString(R.string.private_folder_name));
    }

    /** A private video whose duration the retriever answers. */
    private File withDuration(File file) {
        // Registers a 1000 ms duration for the file's URI with the shadow retriever; the restore
        // list test leaves 0.mp4 unregistered so it can see a row without one.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(file)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        return file;
    }

    /** What locking leaves: the file in the private folder and its entry with the original folder. */
    private void locked(String... names) throws IOException {
        List<FileEntry> entries = new ArrayList<>();
        // Creates the private folder first, since Files.copy fails when the target's parent is
        // missing; the copy also fails if the name already exists.
        privateDir.mkdirs();
        for (String name : names) {
            Files.copy(new File(HostDevice.SAMPLES, "Movies/clip_b.mp4").toPath(), withDuration(new File(privateDir, name)).toPath());
            // Each entry pairs the shared Movies folder path with the file name, and the whole
            // stored list is replaced by one JSON string.
            entries.add(new FileEntry(movies.getPath(), name));
        }
        AppPreferences.getInstance(app).setHiddenVideos(new Gson().toJson(entries));
    }

    private VideoHideListActivityVP open() {
        VideoHideListActivityVP activity = Robolectric.buildActivity(VideoHideListActivityVP.class).setup().get();
        // Drains the looper so loading posted during creation shows up before the caller reads the
        // list.
        settle();
        return activity;
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Records the count first and waits for it to change, because filtering finishes off the main
     * thread; the query must therefore change the count.
     */
    private static void search(VideoHideListActivityVP activity, String query) throws InterruptedException {
        int before = activity.adapter.getItemCount();
        activity.searchView.setQuery(query, false);
        GalleryFragmentTest.waitFor(() -> activity.adapter.getItemCount() != before);
        settle();
    }

    private static VideoAdapter2.ViewHolder row(VideoHideListActivityVP activity, int position) {
        return (VideoAdapter2.ViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(position);
    }

    /**
     * Calls the action mode callback directly with the menu item, as a tap in the contextual bar
     * would; a selection must already have started the action mode.
     */
    private static void selectionAction(VideoAdapter2 adapter, int id) {
        adapter.actionModeCallback.onActionItemClicked(adapter.actionMode, adapter.actionMode.getMenu().findItem(id));
    }

    /**
     * Acts on the row at adapter position 0.
     */
    private static void rowAction(VideoHideListActivityVP activity, int id) {
        popupItem(row(activity, 0).menuButton, id);
    }

    /**
     * Opens the row's popup, then fires its click listener directly with the item found by id.
     */
    private static void popupItem(View button, int id) {
        button.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        settle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static List<String> names(List<VideoItem> items) {
        List<String> names = new ArrayList<>();
        for (VideoItem item : items) {
            names.add(item.name);
        }
        return names;
    }

    @Test
    public void listsPrivateFolderWithEmptyStateRefreshAndGrid() throws IOException {
        VideoHideListActivityVP activity = open();
        // With nothing locked yet, the empty view is shown.
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());

        locked("a.mp4", "b.mp4");
        // The refresh menu item must bring in the two files locked after start, in name order, and
        // hide the empty view.
        shadowOf(activity).clickMenuItem(R.id.nav_refresh);
        settle();
        assertEquals(View.GONE, activity.emptyView.getVisibility());
        assertEquals(Arrays.asList("a.mp4", "b.mp4"), names(activity.adapter.displayedItems));
        assertEquals("a.mp4", row(activity, 0).nameView.getText().toString());

        // The toggle switches to a grid and stores list mode as false.
        shadowOf(activity).clickMenuItem(R.id.toggle);
        assertTrue(activity.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        assertFalse(activity.settings.isListMode());
    }

    @Test
    public void lockThenUnlockRestoresTheFileToItsFolder() {
        // Locks the first video of the folder list through its row menu, the real path that
        // locked() imitates.
        VideoListActivityVP list = VideoListActivityVPTest.folder(movies);
        String name = list.adapter.visibleVideos.get(0).name;
        popupItem(((VideoListAdapter.VideoViewHolder) list.recyclerView.findViewHolderForAdapterPosition(0)).moreButton, R.id.lock);
        confirm();
        assertFalse(new File(movies, name).exists());
        // Registers a duration for the moved file, as locked() does for its copies.
        withDuration(new File(privateDir, name));

        VideoHideListActivityVP activity = open();
        // Unlock must move the file back to Movies, leave the stored list as an empty JSON array
        // and drop the row.
        rowAction(activity, R.id.unlock);

        assertTrue(new File(movies, name).exists());
        assertFalse(new File(privateDir, name).exists());
        assertEquals("[]", AppPreferences.getInstance(app).getHiddenVideos());
        assertEquals(0, activity.adapter.getItemCount());
    }

    @Test
    public void rowPropertiesShareAndDelete() throws IOException {
        locked("a.mp4");
        VideoHideListActivityVP activity = open();

        rowAction(activity, R.id.properties);
        AlertDialog properties = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("a.mp4", ((TextView) properties.findViewById(R.id.name)).getText().toString());
        // Size of the copied sample clip as the dialog formats it.
        assertEquals("2.78 KB", ((TextView) properties.findViewById(R.id.fsize)).getText().toString());

        rowAction(activity, R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing starts a chooser whose wrapped intent is ACTION_SEND with the file name as text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("a.mp4", share.getStringExtra(Intent.EXTRA_TEXT));

        // Delete, once confirmed, removes the file, its entry and its row.
        rowAction(activity, R.id.delete);
        confirm();
        assertFalse(new File(privateDir, "a.mp4").exists());
        assertEquals("[]", AppPreferences.getInstance(app).getHiddenVideos());
        assertEquals(0, activity.adapter.getItemCount());
    }

    @Test
    public void rowDeletedDuringASearchStaysGoneWhenItIsCleared() throws Exception {
        locked("a.mp4", "b.mp4");
        VideoHideListActivityVP activity = open();
        search(activity, "a");
        rowAction(activity, R.id.delete);
        confirm();
        // a.mp4 was deleted while the query showed only it, so it must also be gone from the full
        // list and clearing the search brings back only b.mp4.
        search(activity, "");
        assertEquals(Arrays.asList("b.mp4"), names(activity.adapter.displayedItems));
    }

    @Test
    public void selectionPlaysTheSearchedItem() throws Exception {
        locked("a.mp4", "b.mp4");
        VideoHideListActivityVP activity = open();
        search(activity, "a");
        assertEquals(Arrays.asList("a.mp4"), names(activity.adapter.displayedItems));

        // A long click starts selection on the single searched row, and play must send only that
        // item to the lock player.
        row(activity, 0).itemView.performLongClick();
        assertEquals("1 selected", activity.adapter.actionMode.getTitle().toString());
        selectionAction(activity.adapter, R.id.play);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VP_VideoPlayerLockActivity.class.getName(), started.getComponent().getClassName());
        List<VideoItem> list = (List<VideoItem>) started.getSerializableExtra("list");
        assertEquals(Arrays.asList("a.mp4"), names(list));
    }

    @Test
    public void selectionUnlockRestoresTheSearchedItem() throws Exception {
        locked("a.mp4", "b.mp4");
        VideoHideListActivityVP activity = open();
        search(activity, "a");

        row(activity, 0).itemView.performLongClick();
        // The hide_videos action unlocks the selection: only a.mp4 goes back to Movies and leaves
        // the stored entries, while b.mp4 keeps its file, its row and its entry.
        selectionAction(activity.adapter, R.id.hide_videos);
        confirm();

        assertTrue(new File(movies, "a.mp4").exists());
        assertTrue(new File(privateDir, "b.mp4").exists());
        assertEquals(Arrays.asList("b.mp4"), names(activity.adapter.allItems));
        assertTrue(AppPreferences.getInstance(app).getHiddenVideos().contains("b.mp4"));
        assertFalse(AppPreferences.getInstance(app).getHiddenVideos().contains("a.mp4"));
    }

    @Test
    public void selectAllThenDelete() throws IOException {
        locked("a.mp4", "b.mp4");
        VideoHideListActivityVP activity = open();

        shadowOf(activity).clickMenuItem(R.id.nav_select_all);
        assertEquals("2 selected", activity.adapter.actionMode.getTitle().toString());
        selectionAction(activity.adapter, R.id.delete);
        confirm();

        assertEquals(0, privateDir.listFiles().length);
        assertEquals(0, activity.adapter.getItemCount());
        assertEquals("[]", AppPreferences.getInstance(app).getHiddenVideos());
    }

    @Test
    public void sortMenuOrdersThePrivateList() throws IOException {
        locked("a.mp4", "b10.mp4", "b9.mp4");
        VideoHideListActivityVP activity = open();
        // The default order compares names as text, putting b10 before b9.
        assertEquals(Arrays.asList("a.mp4", "b10.mp4", "b9.mp4"), names(activity.adapter.displayedItems));

        // Sets the direction in the stored settings before the menu item applies numeric sorting,
        // which compares the numbers and gives b10, b9, a.
        activity.settings.setSortAscending(false);
        shadowOf(activity).clickMenuItem(R.id.numeric_sort_mode);
        assertEquals(Arrays.asList("b10.mp4", "b9.mp4", "a.mp4"), names(activity.adapter.displayedItems));
    }

    @Test
    public void failedUnlockKeepsTheFileItsEntryAndRow() throws IOException {
        locked("a.mp4", "b.mp4");
        // Rewrites each entry's folder from Movies to Gone, a folder the test never creates, so
        // every unlock has a missing target.
        String stored = AppPreferences.getInstance(app).getHiddenVideos().replace("Movies", "Gone");
        AppPreferences.getInstance(app).setHiddenVideos(stored);
        VideoHideListActivityVP activity = open();
        // Three unlock paths are tried: the row menu, a select-all selection, and the row menu of
        // the other adapter class set on the same list.
        rowAction(activity, R.id.unlock);
        shadowOf(activity).clickMenuItem(R.id.nav_select_all);
        selectionAction(activity.adapter, R.id.hide_videos);
        confirm();
        activity.recyclerView.setAdapter(new VideoListAdapter2(activity, activity.videoFiles, 0, true));
        settle();
        popupItem(((VideoListAdapter2.VideoViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(0)).moreButton, R.id.unlock);

        // Every failed unlock must leave the stored text unchanged, both rows listed and both
        // files in place.
        assertEquals(stored, AppPreferences.getInstance(app).getHiddenVideos());
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());
        assertEquals(2, privateDir.listFiles().length);
    }

    @Test
    public void restoreListShowsNoDurationAndActsOnTheSearchedRow() throws Exception {
        locked("a.mp4", "b.mp4");
        // A third private file with no entry and no registered duration; as 0.mp4 it sorts first,
        // and its row shows 00:00.
        Files.copy(new File(HostDevice.SAMPLES, "Movies/clip_b.mp4").toPath(), new File(privateDir, "0.mp4").toPath());
        VideoHideListActivityVP activity = open();
        assertEquals("00:00", row(activity, 0).durationView.getText().toString());
        // Swaps in the restore adapter over the same files, then filters to b so that selection
        // acts on a searched row.
        VideoListAdapter2 adapter = new VideoListAdapter2(activity, activity.videoFiles, 0, true);
        activity.recyclerView.setAdapter(adapter);
        settle();
        adapter.getFilter().filter("b");
        GalleryFragmentTest.waitFor(() -> adapter.getItemCount() == 1);
        settle();

        View searched = activity.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        searched.performLongClick();
        adapter.actionModeCallback.onActionItemClicked(adapter.actionMode, adapter.actionMode.getMenu().findItem(R.id.play));
        // Play from the searched selection must send only b.mp4.
        assertEquals(Arrays.asList("b.mp4"), names((List<VideoItem>) shadowOf(activity).getNextStartedActivity().getSerializableExtra("list")));
        searched.performLongClick();
        adapter.actionModeCallback.onActionItemClicked(adapter.actionMode, adapter.actionMode.getMenu().findItem(R.id.delete));
        confirm();
        // After the searched row is deleted, the backing list keeps 0.mp4 and a.mp4 while the
        // filtered view shows nothing.
        assertEquals(Arrays.asList("0.mp4", "a.mp4"), names(adapter.videos));
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void modifyOpensChangePasswordAndBackLeavesTheLocker() {
        VideoHideListActivityVP activity = open();

        // The modify menu item opens the change password screen.
        shadowOf(activity).clickMenuItem(R.id.nav_modify);
        assertEquals(VP_ChangePassword.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Back must start the dashboard; its intent is recorded on the application's shadow rather
        // than the activity's.
        activity.onBackPressed();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DashBoardActivityVP.class.getName(), started.getComponent().getClassName());
    }
}
