/*
 * Robolectric tests for the launch screens. Tapping start on the main activity must launch the
 * dashboard, which lists the folders of the installed sample storage. A storage permission refusal
 * must either show an alert that requests the permissions again or, with no rationale, show only a
 * toast pointing to settings. Each test builds its activity with Robolectric and drives it through
 * views, the shadowed activity and the main looper rather than through real input.
 */
package com.teltalix.hdvideoplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.teltalix.hdvideoplayer.VP_activity.DashBoardActivityVP;
import com.teltalix.hdvideoplayer.host.HostDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    /**
     * Both storage permissions in the order the welcome screen requests them; assertArrayEquals
     * compares by position, so swapping them would fail the request check.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * A refusal result for each of the two permissions, -1 being PackageManager.PERMISSION_DENIED.
     */
    private static final int[] DENIED = {-1, -1};

    @Test
    public void startOpensDashboardListingTheSampleFolders() throws Exception {
        // Puts the sample tree in place before the main activity is built, so the dashboard
        // started later has folders to count.
        HostDevice.install(HostDevice.SAMPLES);
        VP_MainActivity activity = Robolectric.buildActivity(VP_MainActivity.class).setup().get();

        activity.findViewById(R.id.start_main).performClick();

        // The click only records an intent on the shadow and launches nothing, so the dashboard is
        // built from that intent by hand below.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashBoardActivityVP.class.getName(), started.getComponent().getClassName());
        DashBoardActivityVP dashboard = Robolectric.buildActivity(DashBoardActivityVP.class, started).setup().get();
        // Drains queued main-thread work so the folder list is filled before the adapter count is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView folders = dashboard.findViewById(R.id.recycle);
        assertEquals(2, folders.getAdapter().getItemCount());
        List<String> names = new ArrayList<>();
        // Scrolls to each position first so its view holder is laid out; containsAll then checks
        // the names without caring about the order of the two folders.
        for (int i = 0; i < 2; i++) {
            folders.scrollToPosition(i);
            names.add(((TextView) folders.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.folder_name)).getText().toString());
        }
        assertTrue(names.containsAll(Arrays.asList("Camera", "Movies")));
    }

    @Test
    public void refusalWithRationaleShowsDialogThatAsksAgain() {
        VP_Welcome_activity activity = Robolectric.buildActivity(VP_Welcome_activity.class).setup().get();
        activity.findViewById(R.id.welcome).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The welcome tap must request storage with request code 2000; the request object is kept
        // so its identity can be compared after the dialog.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(2000, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);

        // With a rationale set for the read permission, the refusal below takes the dialog branch.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        // Calls the result callback directly with both permissions denied, as the system would
        // after a refusal.
        activity.onRequestPermissionsResult(2000, STORAGE, DENIED);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        assertEquals("Permission required for this app", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A different request object after the positive button shows that the dialog asked for the
        // permissions again.
        assertNotSame(request, shadow.getLastRequestedPermission());
    }

    @Test
    public void refusalWithoutRationalePointsToSettings() {
        VP_MainActivity activity = Robolectric.buildActivity(VP_MainActivity.class).setup().get();

        // No rationale is set here, so the refusal must take the toast branch and no dialog may
        // appear.
        activity.onRequestPermissionsResult(2000, STORAGE, DENIED);

        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Go to settings and enable permissions", ShadowToast.getTextOfLatestToast());
    }
}
