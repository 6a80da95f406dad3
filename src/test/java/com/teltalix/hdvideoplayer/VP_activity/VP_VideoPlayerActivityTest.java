/*
 * Robolectric tests for the video player activity and its private variant, run against the
 * installed sample files. The start helper builds the player from a serialized queue and a start
 * position, then pumps the main looper until the player reports a duration. Tests drive the
 * options menu and its alert dialogs, then check the files on disk, the stored preferences and
 * whether the activity finishes. The cases cover playlist jumps, the remembered resume choice,
 * delete with and without the recycle bin, rename, moving to the private folder, the overlay
 * permission round trip, a view intent and the private player's queue.
 */
package com.teltalix.hdvideoplayer.VP_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Timeline;
import com.google.gson.Gson;
import com.teltalix.hdvideoplayer.R;
import com.teltalix.hdvideoplayer.host.HostDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.model.VideoItem;
import app.player.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class VP_VideoPlayerActivityTest {
    /**
     * Storage root of the installed samples; queue paths are resolved against it.
     */
    private File root;

    @Before
    public void setUp() throws Exception {
        // Dropping the preferences singleton before each test keeps the stored queue, resume
        // choice and lists of one test out of the next.
        AppPreferences.instance = null;
        root = HostDevice.install(HostDevice.SAMPLES);
    }

    public static <T extends VP_VideoPlayerActivity> ActivityController<T> start(File root, Class<T> player, int position, String... paths) throws Exception {
        // Each path becomes a VideoItem holding its full path under root and its bare file name;
        // the list is sent as the list extra along with the start index.
        ArrayList<VideoItem> list = new ArrayList<>();
        for (String path : paths) {
            VideoItem item = new VideoItem();
            item.path = new File(root, path).getPath();
            item.name = new File(path).getName();
            list.add(item);
        }
        Intent intent = new Intent().putExtra("list", list).putExtra("position", position);
        // setup runs create, start and resume; the wait that follows lets the player prepare the
        // media before the caller asserts.
        ActivityController<T> controller = Robolectric.buildActivity(player, intent).setup();
        waitFor(() -> controller.get().player.getDuration() > 0);
        return controller;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 1000 times, each time advancing the main looper clock by 10 ms and
        // sleeping 1 ms so background threads can run. It returns quietly when the limit is hit,
        // so callers must assert afterwards.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(1);
        }
    }

    /**
     * Clicks a menu item and returns the alert dialog it opened; the cast fails if the latest
     * dialog is of another type.
     */
    private static AlertDialog clickMenu(Activity activity, int item) {
        shadowOf(activity).clickMenuItem(item);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Presses a dialog button and drains the main looper, so the work the button posts has run
     * before the assertions.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the raw stored value as text through String.valueOf, so a missing key reads as the
     * string null.
     */
    private static String prefs(String key) {
        return String.valueOf(AppPreferences.instance.prefs.getAll().get(key));
    }

    @Test
    public void playsTheQueueFromThePositionAndThePlaylistJumps() throws Exception {
        VP_VideoPlayerActivity activity = start(root, VP_VideoPlayerActivity.class, 1,
                "Camera/cam_1.mp4", "Movies/clip_a.mp4", "Movies/clip_b.mp4").get();

        // Three queued clips started at index 1; the 2000 ms duration and the title are those of
        // clip_a.
        assertEquals(3, activity.player.getCurrentTimeline().getWindowCount());
        assertEquals(1, activity.player.getCurrentWindowIndex());
        assertEquals(2000, activity.player.getDuration());
        assertEquals("clip_a.mp4", activity.getSupportActionBar().getTitle());
        // The queue is stored as a JSON array of all three items, with the index stored next to
        // it.
        assertEquals(3, new Gson().fromJson(prefs("videourl"), VideoItem[].class).length);
        assertEquals("1", prefs("videoposition"));

        shadowOf(activity).clickMenuItem(R.id.player_playlist);
        RecyclerView playlist = activity.findViewById(R.id.playlist);
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the third playlist row jumps to clip_b, whose duration is 1000 ms; the wait
        // detects the switch through that duration.
        playlist.getChildAt(2).performClick();
        waitFor(() -> activity.player.getDuration() == 1000);

        assertEquals(2, activity.currentWindow);
        assertEquals(1000, activity.player.getCurrentTimeline().getWindow(2, new Timeline.Window()).getDurationMs());
        assertEquals("2", prefs("videoposition"));
    }

    @Test
    public void resumeChoiceIsAskedThenRemembered() throws Exception {
        ActivityController<VP_VideoPlayerActivity> first = start(root, VP_VideoPlayerActivity.class, 0, "Movies/clip_a.mp4");
        first.get().player.seekTo(0, 1500);
        // The first session seeks to 1500 ms and is torn down, which leaves a saved position for
        // this clip.
        first.pause().stop().destroy();

        VP_VideoPlayerActivity second = start(root, VP_VideoPlayerActivity.class, 0, "Movies/clip_a.mp4").get();
        // Reopening the same clip must hold playback paused behind the resume dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(second.awaitingChoice && dialog.isShowing());
        assertFalse(second.player.getPlayWhenReady());
        // Ticking the checkbox and pressing the positive button stores the choice as 0 and resumes
        // within 100 ms of 1500 ms.
        dialog.findViewById(R.id.checkbox).performClick();
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1500, second.player.getCurrentPosition(), 100);
        assertEquals(0, AppPreferences.instance.getResumeChoice());

        VP_VideoPlayerActivity third = start(root, VP_VideoPlayerActivity.class, 0, "Movies/clip_a.mp4").get();
        // The third start shows no new dialog, so the latest is still the old one, and it plays
        // from the saved point at once.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(third.player.getPlayWhenReady());
        assertTrue(third.player.getCurrentPosition() >= 1500);
    }

    @Test
    public void deleteMovesTheVideoIntoTheRecycleBin() throws Exception {
        VP_VideoPlayerActivity activity = start(root, VP_VideoPlayerActivity.class, 1, "Movies/clip_a.mp4", "Movies/clip_b.mp4").get();
        AlertDialog dialog = clickMenu(activity, R.id.player_delete);
        // Moving the player to window 0 while the dialog is open checks that the delete still
        // targets clip_b, the video the dialog was opened for.
        activity.player.seekTo(0, 0); // the playlist moves on while the dialog is open
        waitFor(() -> activity.currentWindow == 0);
        dialog.findViewById(R.id.checkbox).performClick();
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        assertFalse(new File(root, "Movies/clip_b.mp4").exists());
        // With the box ticked, the file moves into the RecycleBin folder under external files and
        // gains a JSON entry with its name, and the flag is reset afterwards.
        assertTrue(new File(activity.getExternalFilesDir("RecycleBin"), "clip_b.mp4").exists());
        assertTrue(AppPreferences.instance.getRecycleBinList().contains("\"name\":\"clip_b.mp4\""));
        assertFalse(activity.moveToRecycleBin);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteWithoutTheCheckboxDeletesTheFile() throws Exception {
        VP_VideoPlayerActivity activity = start(root, VP_VideoPlayerActivity.class, 0, "Movies/clip_b.mp4").get();
        // With the box left unticked, the file is removed and nothing lands in the recycle bin.
        click(clickMenu(activity, R.id.player_delete), DialogInterface.BUTTON_POSITIVE);

        assertFalse(new File(root, "Movies/clip_b.mp4").exists());
        assertFalse(new File(activity.getExternalFilesDir("RecycleBin"), "clip_b.mp4").exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void renameKeepsTheExtension() throws Exception {
        VP_VideoPlayerActivity activity = start(root, VP_VideoPlayerActivity.class, 0, "Movies/clip_b.mp4").get();
        AlertDialog dialog = clickMenu(activity, R.id.player_rename);
        EditText name = dialog.findViewById(R.id.edtName);
        // The edit field holds the name without its extension, and saving holiday yields
        // holiday.mp4 in the same folder.
        assertEquals("clip_b", name.getText().toString());
        name.setText("holiday");
        dialog.findViewById(R.id.txtSave).performClick();

        assertTrue(new File(root, "Movies/holiday.mp4").exists());
        assertFalse(new File(root, "Movies/clip_b.mp4").exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moveToPrivateFolderRecordsWhereItCameFrom() throws Exception {
        VP_VideoPlayerActivity activity = start(root, VP_VideoPlayerActivity.class, 0, "Movies/clip_b.mp4").get();
        click(clickMenu(activity, R.id.player_private), DialogInterface.BUTTON_POSITIVE);

        // Moving to the private folder also records the source folder path in the hidden videos
        // list.
        assertTrue(new File(activity.getExternalFilesDir("PrivateVideos"), "clip_b.mp4").exists());
        assertFalse(new File(root, "Movies/clip_b.mp4").exists());
        assertTrue(AppPreferences.instance.getHiddenVideos().contains(new File(root, "Movies").getPath()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void popupAsksForTheOverlayPermissionThenPlaysOverOtherApps() throws Exception {
        // Without the overlay permission, the popup choice must ask for it through the settings
        // screen with request code 2084.
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<VP_VideoPlayerActivity> controller = start(root, VP_VideoPlayerActivity.class, 0, "Movies/clip_a.mp4");
        VP_VideoPlayerActivity activity = controller.get();
        click(clickMenu(activity, R.id.player_popup), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2084, request.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());

        // The permission is granted before the result returns, and the popup must still open on
        // RESULT_CANCELED.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        // The same player moves from the main view to the attached popup and keeps playing.
        assertSame(activity.player, activity.popupView.getPlayer());
        assertNull(activity.playerView.getPlayer());
        assertTrue(activity.popupView.isAttachedToWindow());
        assertTrue(activity.player.getPlayWhenReady());

        // Going through pause, stop, restart and resume closes the popup and hands the player back
        // to the main view.
        controller.pause().stop().restart().start().resume();
        assertNull(activity.popupView);
        assertSame(activity.player, activity.playerView.getPlayer());
    }

    @Test
    public void playsAVideoOpenedFromAnotherApp() throws Exception {
        File video = new File(root, "Movies/clip_b.mp4");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(video), "video/mp4");
        // A view intent carries a file URI instead of the list extra; its path and name end up in
        // static fields, and clip_b plays.
        VP_VideoPlayerActivity activity = Robolectric.buildActivity(VP_VideoPlayerActivity.class, view).setup().get();
        waitFor(() -> activity.player.getDuration() > 0);

        assertEquals(video.getPath(), VP_VideoPlayerActivity.externalVideo);
        assertEquals("clip_b.mp4", VP_VideoPlayerActivity.externalVideoName);
        assertEquals(1000, activity.player.getDuration());
    }

    @Test
    public void privatePlayerLeavesNoRecentQueue() throws Exception {
        VP_VideoPlayerActivity activity = start(root, VP_VideoPlayerLockActivity.class, 0, "Movies/clip_a.mp4", "Movies/clip_b.mp4").get();

        assertEquals(2, activity.player.getCurrentTimeline().getWindowCount());
        assertEquals(2000, activity.player.getDuration());
        // The lock player plays both queued items but stores no videourl entry.
        assertNull(AppPreferences.instance.prefs.getString("videourl", null));
    }
}
