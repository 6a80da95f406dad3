/*
 * Tests the video list of one folder that VideoListActivityVPTest helpers create: three videos
 * shown by name as C2, a10 and b9, sized 200, 100 and 300 bytes. Tests act through each row's
 * popup menu, through the long-press selection action mode and through the search filter. They
 * check files on disk, the hidden-video list stored in AppPreferences, started intents, dialogs
 * and toasts. Deleted or locked videos must leave both the shown list and the unfiltered list. A
 * failed move or missing all-files access must leave files and list as they were.
 */
package app.videolist;

import static com.teltalix.hdvideoplayer.VP_activity.VideoListActivityVPTest.folder;
import static com.teltalix.hdvideoplayer.VP_activity.VideoListActivityVPTest.names;
import static com.teltalix.hdvideoplayer.VP_activity.VideoListActivityVPTest.videos;
import static com.teltalix.hdvideoplayer.VP_activity.VideoListActivityVPTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.teltalix.hdvideoplayer.R;
import com.teltalix.hdvideoplayer.VP_activity.SettingsActivityVP;
import com.teltalix.hdvideoplayer.VP_activity.VideoListActivityVP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.List;

import app.model.FileEntry;
import app.model.VideoItem;
import app.player.AppPreferences;

/**
 * The 800dp-tall screen lets all three rows be laid out, so findViewByPosition finds each of them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class VideoListAdapterTest {
    File movies;
    VideoListActivityVP activity;
    VideoListAdapter adapter;

    @Before
    public void setUp() throws IOException {
        movies = videos(); // shown by name: C2 (200 B), a10 (100 B), b9 (300 B)
        activity = folder(movies);
        adapter = activity.adapter;
    }

    /**
     * Idles first so pending list updates are laid out. A row that is not laid out comes back as
     * null.
     */
    View row(int position) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity.recyclerView.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Opens the row's overflow popup and calls its click listener directly with the given item.
     */
    void popup(int position, int id) {
        row(position).findViewById(R.id.extra).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
    }

    /**
     * Needs an active action mode, started by a long press; the menu lookup reads
     * adapter.actionMode.
     */
    void action(int id) {
        adapter.actionModeCallback.onActionItemClicked(adapter.actionMode, adapter.actionMode.getMenu().findItem(id));
    }

    AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Presses the positive button, then idles so the work it posts completes.
     */
    void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Locked videos go into the app's external files folder named by the private_folder_name
     * string.
     */
    File locked(String name) {
        return new File(activity.getExternalFilesDir(activity.getString(R.string.private_folder_name)), name);
    }

    @Test
    public void renameKeepsTheExtensionAndRefusesAnEmptyName() {
        popup(0, R.id.rename);
        EditText name = dialog().findViewById(R.id.edtName);
        // The rename field shows the name without its extension.
        assertEquals("C2", name.getText().toString());
        // A blank name is refused with a toast and leaves the file alone.
        name.setText(" ");
        dialog().findViewById(R.id.txtSave).performClick();
        assertEquals("Enter file name", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(movies, "C2.mp4").exists());
        // An existing name is refused. a10.mp4 keeps its 100 bytes, so it was not overwritten.
        name.setText("a10");
        dialog().findViewById(R.id.txtSave).performClick();
        assertEquals("Could not rename the file", ShadowToast.getTextOfLatestToast());
        assertEquals(100, new File(movies, "a10.mp4").length());
        name.setText("clip");
        dialog().findViewById(R.id.txtSave).performClick();
        assertTrue(new File(movies, "clip.mp4").exists());
        assertFalse(new File(movies, "C2.mp4").exists());
    }

    @Test
    public void deleteAndLockRemoveTheVideoFromDeviceAndList() {
        // Position 1 is a10. After it is deleted, b9 moves into position 1 for the lock below.
        popup(1, R.id.delete);
        confirm();
        assertFalse(new File(movies, "a10.mp4").exists());
        assertEquals(List.of("C2.mp4", "b9.mp4"), names(adapter));
        popup(1, R.id.lock);
        confirm();
        assertTrue(locked("b9.mp4").exists());
        assertFalse(new File(movies, "b9.mp4").exists());
        // The hidden list is a JSON array. Its entry records the source folder's absolute path and
        // the file name.
        FileEntry entry = new Gson().fromJson(AppPreferences.getInstance(activity).getHiddenVideos(), FileEntry[].class)[0];
        assertEquals(movies.getAbsolutePath(), entry.originalPath);
        assertEquals("b9.mp4", entry.name);
        assertEquals(List.of("C2.mp4"), names(adapter));
    }

    @Test
    public void lockThatCannotMoveTheFileKeepsTheVideo() {
        // A directory already sits at the target path, so moving b9 there fails.
        locked("b9.mp4").mkdirs(); // the private folder cannot take the file
        popup(2, R.id.lock);
        confirm();
        // The same failed move is tried again through the selection action mode, and neither
        // attempt changes the files, the list or the empty hidden list.
        row(2).performLongClick();
        action(R.id.hide_videos);
        confirm();
        assertTrue(new File(movies, "b9.mp4").exists());
        assertEquals(List.of("C2.mp4", "a10.mp4", "b9.mp4"), names(adapter));
        assertEquals("", AppPreferences.getInstance(activity).getHiddenVideos());
    }

    @Test
    public void rowDeletedDuringASearchStaysGoneWhenItIsCleared() throws InterruptedException {
        // Only b9 matches "b". Filtering runs asynchronously, hence the wait, and row 0 is then
        // b9.
        adapter.getFilter().filter("b");
        waitFor(adapter, 1);
        popup(0, R.id.delete);
        confirm();
        // Clearing the filter must not bring back the deleted row, leaving 2.
        adapter.getFilter().filter("");
        waitFor(adapter, 2);
        assertEquals(List.of("C2.mp4", "a10.mp4"), names(adapter));
    }

    @Test
    public void propertiesShareAndHelp() {
        popup(2, R.id.properties);
        // The properties dialog shows the file's absolute path.
        assertEquals(new File(movies, "b9.mp4").getAbsolutePath(), ((TextView) dialog().findViewById(R.id.location)).getText().toString());
        popup(2, R.id.share);
        // The started activity carries the share intent inside EXTRA_INTENT. Its stream URI comes
        // from the app's file provider authority.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        assertEquals("com.teltalix.hdvideoplayer.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        popup(2, R.id.help);
        assertEquals(SettingsActivityVP.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAllFilesAccessRenameAndDeleteAskForItFirst() {
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        // With the all-files access op set to errored, rename and delete both open the settings
        // screen for that access instead of their dialogs.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        popup(0, R.id.rename);
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        row(0).performLongClick();
        action(R.id.delete);
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void selectionPlaysFromTheFirstAndShowsInfo() {
        // Only C2 and b9 get a duration, 65000 ms each, so a10 has no duration metadata.
        for (String name : new String[]{"C2.mp4", "b9.mp4"}) {
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(activity, Uri.fromFile(new File(movies, name))),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        }
        // The long press starts the selection with row 0, and the click adds row 2.
        row(0).performLongClick();
        row(2).performClick();
        assertEquals("2 selected", adapter.actionMode.getSubtitle());
        action(R.id.info_video);
        // Each selected name is followed by a newline.
        assertEquals("C2.mp4\nb9.mp4\n", ((TextView) dialog().findViewById(R.id.name)).getText().toString());
        // 200 + 300 = 500 bytes; 500 / 1024 is about 0.488, shown as "0.48 KB".
        assertEquals("0.48 KB", ((TextView) dialog().findViewById(R.id.fsize)).getText().toString());
        // 65000 * 2 = 130000 ms, which is 130 s, shown as "2min".
        assertEquals("2min", ((TextView) dialog().findViewById(R.id.duration)).getText().toString());
        confirm();
        row(0).performLongClick();
        row(2).performClick();
        action(R.id.play);
        Intent play = shadowOf(activity).getNextStartedActivity();
        // Playback starts at the first selected video, and the list holds the selection, with b9
        // second.
        assertEquals(0, play.getIntExtra("position", -1));
        List<?> list = (List<?>) play.getSerializableExtra("list");
        assertEquals("b9.mp4", ((VideoItem) list.get(1)).name);
        row(1).performLongClick(); // a10 reports no duration
        action(R.id.info_video);
        // Without duration metadata the total is "0s".
        assertEquals("0s", ((TextView) dialog().findViewById(R.id.duration)).getText().toString());
    }

    @Test
    public void selectionLocksAndRenames() {
        row(2).performLongClick();
        // Hiding the selected b9 moves it to the private folder and out of the list.
        action(R.id.hide_videos);
        confirm();
        assertTrue(locked("b9.mp4").exists());
        assertEquals(List.of("C2.mp4", "a10.mp4"), names(adapter));
        row(0).performLongClick();
        row(1).performClick();
        action(R.id.rename_file);
        ((EditText) dialog().findViewById(R.id.edtName)).setText("clip");
        // Renaming two videos to "clip" gives clip.mp4 and clip_1.mp4, then finishes the activity.
        dialog().findViewById(R.id.txtSave).performClick();
        assertTrue(new File(movies, "clip.mp4").exists());
        assertTrue(new File(movies, "clip_1.mp4").exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectionWithSearchActsOnTheShownVideos() throws InterruptedException {
        adapter.getFilter().filter("b");
        waitFor(adapter, 1);
        // Row positions refer to the filtered list, so row 0 is b9 and the played list starts with
        // it.
        row(0).performLongClick();
        action(R.id.play);
        List<?> played = (List<?>) shadowOf(activity).getNextStartedActivity().getSerializableExtra("list");
        assertEquals("b9.mp4", ((VideoItem) played.get(0)).name);
        row(0).performLongClick();
        // Deleting the filtered selection removes only b9. The filtered view empties, and clearing
        // the filter shows the remaining two.
        action(R.id.delete);
        confirm();
        assertFalse(new File(movies, "b9.mp4").exists());
        assertTrue(new File(movies, "C2.mp4").exists());
        assertEquals(0, adapter.getItemCount());
        adapter.getFilter().filter("");
        waitFor(adapter, 2);
        assertEquals(List.of("C2.mp4", "a10.mp4"), names(adapter));
    }
}
