/*
 * Checks that changing an existing PIN to one with a leading zero works from start to finish. A
 * password is seeded, the change screen opens with its prompt dialog, and the new PIN entered
 * twice is saved as the text "0123". The screen then goes to the dashboard and finishes, and a
 * fresh locker accepts the new PIN.
 */
package com.teltalix.hdvideoplayer.VP_lock;

import static com.teltalix.hdvideoplayer.VP_lock.FirstActivityVPTest.assertStarted;
import static com.teltalix.hdvideoplayer.VP_lock.FirstActivityVPTest.message;
import static com.teltalix.hdvideoplayer.VP_lock.FirstActivityVPTest.text;
import static com.teltalix.hdvideoplayer.VP_lock.FirstActivityVPTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.teltalix.hdvideoplayer.R;
import com.teltalix.hdvideoplayer.VP_activity.DashBoardActivityVP;
import com.teltalix.hdvideoplayer.VP_activity.VideoHideListActivityVP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class VP_ChangePasswordTest {

    @Test
    public void newPasswordWithLeadingZeroThenUnlocks() {
        // Seeds a stored password, so the change screen starts from a locker that is already set.
        PrefsStore.put(RuntimeEnvironment.getApplication(), "password", "1234");
        VP_ChangePassword change = Robolectric.buildActivity(VP_ChangePassword.class).setup().get();
        assertEquals("Setup New password", message());

        type(change, "0123");
        assertEquals("Confirm Password", text(change, R.id.title));
        type(change, "0123");

        // The PIN is stored as text, so its leading zero survives.
        assertEquals("0123", PrefsStore.get(change, "password"));
        assertStarted(DashBoardActivityVP.class, shadowOf(change).getNextStartedActivity());
        assertTrue(change.isFinishing());

        // A new locker instance reads the saved password, so unlocking shows that the change was
        // persisted.
        FirstActivityVP lock = Robolectric.buildActivity(FirstActivityVP.class).setup().get();
        type(lock, "0123");
        assertStarted(VideoHideListActivityVP.class, shadowOf(lock).getNextStartedActivity());
    }
}
