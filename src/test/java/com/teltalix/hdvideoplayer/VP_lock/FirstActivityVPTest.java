/*
 * Tests the four-digit PIN locker by clicking its digit views as a user would. With no password
 * stored, the first four digits are held and the title changes to ask for confirmation. A matching
 * second entry opens the private video list and finishes the locker; a mismatch shows a dialog and
 * saves nothing. Entries shorter than four digits are rejected, and back leads to the dashboard.
 * The static helpers are reused by VP_ChangePasswordTest.
 */
package com.teltalix.hdvideoplayer.VP_lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.teltalix.hdvideoplayer.R;
import com.teltalix.hdvideoplayer.VP_activity.DashBoardActivityVP;
import com.teltalix.hdvideoplayer.VP_activity.VideoHideListActivityVP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import util.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityVPTest {
    /**
     * Element i is the view id of digit i, so type can index it with c - '0'.
     */
    private static final int[] DIGITS = {R.id.tv_Zero, R.id.tv_One, R.id.tv_Two, R.id.tv_Three, R.id.tv_Foure,
            R.id.tv_Five, R.id.tv_Six, R.id.tv_Seven, R.id.tv_Eight, R.id.tv_Nine};

    /**
     * Only characters '0' to '9' map to a view; any other character gives an index outside DIGITS.
     */
    static void type(Activity activity, String digits) {
        for (char c : digits.toCharArray()) {
            activity.findViewById(DIGITS[c - '0']).performClick();
        }
    }

    /**
     * Reads the message text of the most recently shown dialog.
     */
    static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void assertStarted(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void setConfirmAndUnlockOpenPrivateList() {
        FirstActivityVP activity = Robolectric.buildActivity(FirstActivityVP.class).setup().get();

        // The fourth digit submits without pressing equals; the first entry is held, not yet
        // saved.
        type(activity, "1234");
        assertEquals("", PrefsStore.get(activity, "password"));
        assertEquals("Confirm Password", text(activity, R.id.title));

        type(activity, "5678");
        assertEquals("Password does not match try again!", message());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", PrefsStore.get(activity, "password"));

        // The first entry is still held after the mismatch, so entering it again now confirms it
        // and unlocks.
        type(activity, "1234");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertStarted(VideoHideListActivityVP.class, started);
        // The private list is opened with the id "private_videos".
        assertEquals("private_videos", started.getStringExtra("id"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void passwordLengthMustBeFour() {
        FirstActivityVP activity = Robolectric.buildActivity(FirstActivityVP.class).setup().get();

        type(activity, "12");
        // Equals with only two digits entered is refused with a dialog.
        activity.findViewById(R.id.iv_Equal).performClick();
        assertEquals("Password length must be 4", message());

        type(activity, "123");
        // Three digits followed by the double-zero key are refused as well, and the entry is
        // cleared.
        activity.findViewById(R.id.tv_Doublezero).performClick();
        assertEquals("Password length must be 4", message());
        assertEquals("", text(activity, R.id.editText));
        assertEquals("", PrefsStore.get(activity, "password"));
    }

    @Test
    public void backLeavesTheLockerForTheDashboard() {
        FirstActivityVP activity = Robolectric.buildActivity(FirstActivityVP.class).setup().get();

        activity.onBackPressed();

        // The dashboard is started through the application, not the activity, so the intent is
        // read from the application's shadow.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertStarted(DashBoardActivityVP.class, started);
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        // Only these two flags are checked; any other flags on the intent are allowed.
        assertEquals(flags, started.getFlags() & flags);
    }
}
