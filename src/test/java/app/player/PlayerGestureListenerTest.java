/*
 * Feeds synthetic MotionEvents straight into the player view's touch listener on a player activity
 * opened on Movies/clip_a.mp4. System brightness is preset to 204 before the activity starts, so
 * brightness drags begin at 0.8. Horizontal drags seek within the two-second clip and show the
 * time label. Vertical drags on the right change the music stream volume, and those on the left
 * change the window brightness. After the lock menu item is clicked, the listener leaves all of
 * these unchanged.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teltalix.hdvideoplayer.R;
import com.teltalix.hdvideoplayer.VP_activity.VP_VideoPlayerActivity;
import com.teltalix.hdvideoplayer.VP_activity.VP_VideoPlayerActivityTest;
import com.teltalix.hdvideoplayer.host.HostDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;


@RunWith(RobolectricTestRunner.class)
public class PlayerGestureListenerTest {
    private VP_VideoPlayerActivity activity;
    private PlayerGestureListener gestures;
    private AudioManager audio;
    private int width;

    @Before
    public void setUp() throws Exception {
        AppPreferences.instance = null;
        File root = HostDevice.install(HostDevice.SAMPLES);
        // 204 / 255 = 0.8, the brightness the left-side drags start from.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 204);
        activity = VP_VideoPlayerActivityTest.start(root, VP_VideoPlayerActivity.class, 0, "Movies/clip_a.mp4").get();
        audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        gestures = (PlayerGestureListener) shadowOf(activity.playerView).getOnTouchListener();
        // Gesture distances scale with the root view's width, so every drag below is expressed
        // through it.
        width = activity.playerView.getRootView().getWidth();
    }

    /**
     * Sends a DOWN event at fromY, then a MOVE event for each y. It returns the last MOVE's
     * handled flag, or true if no MOVE was sent.
     */
    private boolean drag(float x, float fromY, float... toY) {
        gestures.onTouch(activity.playerView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, fromY, 0));
        boolean handled = true;
        for (float y : toY) {
            handled = gestures.onTouch(activity.playerView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        return handled;
    }

    private void swipe(float fromX, float toX) {
        gestures.onTouch(activity.playerView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        gestures.onTouch(activity.playerView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, 100, 0));
    }

    @Test
    public void horizontalDragSeeksWithinTheClip() {
        // A near-full-width drag reaches the clip's end at 2000 ms, shows "00:02" and pauses
        // playback.
        swipe(10, width - 10);
        assertEquals(2000, activity.player.getCurrentPosition());
        TextView time = activity.findViewById(R.id.text);
        assertEquals("00:02", time.getText().toString());
        assertFalse(activity.player.getPlayWhenReady());

        swipe(width - 10, 10);
        assertEquals(0, activity.player.getCurrentPosition());
        // Lifting the finger hides the time label.
        gestures.onTouch(activity.playerView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 100, 0));
        assertEquals(View.GONE, time.getVisibility());
    }

    @Test
    public void rightVerticalDragSetsTheVolumeWithinItsRange() {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // Raising the volume from 5 by a 350-pixel drag goes past the top and stops at the
        // stream's maximum. The brightseek bar then reads 15.
        drag(width - 10, 400, 50);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(15, ((SeekBar) activity.findViewById(R.id.brightseek)).getProgress());

        // Dragging down the same distance clamps at 0.
        drag(width - 10, 50, 400);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void dragContinuedUpKeepsRaisingTheVolume() {
        float step = width / 30F; // half the width spans the 15 volume steps
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        // The second MOVE is 13.5 steps above the DOWN point, and the volume goes from 1 to 14.
        // The first MOVE's change is therefore not added twice.
        drag(width - 10, 400, 400 - 11.5F * step, 400 - 13.5F * step);
        assertEquals(14, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void leftVerticalDragChangesTheBrightnessFromTheCurrentOne() {
        // Down by three quarters of half the width: 0.8 (the system brightness) - 0.75.
        drag(10, 100, 100 + width * 3 / 8F);
        // 0.8 - 0.75 = 0.05, within a tolerance that allows for rounding.
        assertEquals(0.05, activity.getWindow().getAttributes().screenBrightness, 0.011);

        // Dragging further down stops at exactly 0.
        drag(10, 100, 100 + width * 3 / 8F, 100 + width);
        assertEquals(0, activity.getWindow().getAttributes().screenBrightness, 0);
    }

    @Test
    public void lockButtonStopsTheGestures() {
        shadowOf(activity).clickMenuItem(R.id.player_lock);
        // A locked listener reports the drag as not handled.
        assertFalse(drag(10, 100, 400));
        swipe(10, width - 10);
        // Brightness stays at its start of 0.8, and the position never reached the 2000 ms a full
        // swipe gives.
        assertEquals(0.8, activity.getWindow().getAttributes().screenBrightness, 0.01);
        assertTrue(activity.player.getCurrentPosition() < 2000);
    }
}
