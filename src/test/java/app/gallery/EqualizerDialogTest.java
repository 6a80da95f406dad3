/*
 * Runs the equalizer dialog inside a Robolectric dashboard activity, with the platform Equalizer
 * shadowed by EngineShadow so that band ranges, center frequencies and presets come from fixed
 * tables. Each test clears the shared equalizer held by EqualizerHelper, builds the activity and
 * opens the dialog through the navigation drawer. It then drives a band seek bar, a preset row or
 * the enable switch. Results are checked in two places: the engine level read back through
 * EqualizerHelper and the values saved in AppPreferences. Preset choices reach the per-band levels
 * through the shadow's setParameter override, which writes every band before passing the preset
 * on.
 */
package app.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.teltalix.hdvideoplayer.R;
import com.teltalix.hdvideoplayer.VP_activity.DashBoardActivityVP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import app.player.AppPreferences;
import equalizer.EqualizerHelper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EqualizerDialogTest.EngineShadow.class)
public class EqualizerDialogTest {
    /**
     * Native order is used both to read incoming parameter buffers and to build replies, so both
     * sides agree on the layout of the ints and shorts.
     */
    static final ByteOrder ORDER = ByteOrder.nativeOrder();

    /** Stands in for the audio engine: 5 bands of -1500..1500 mB, presets "Flat" and "Rock";
     *  a preset p sets band b to p * 300 + b * 100. */
    @Implements(Equalizer.class)
    public static class EngineShadow extends ShadowEqualizer {
        /**
         * Center frequencies in millihertz, as Equalizer reports them: 60000 is shown as "60Hz"
         * and 14000000 as "14kHz".
         */
        static final int[] FREQS = {60000, 230000, 910000, 3600000, 14000000};

        /**
         * The first int of param is the parameter id, and the int at offset 4 is the band or
         * preset index. Level range packs two shorts, min then max. The preset name is the raw
         * bytes followed by a zero terminator. Ids not listed fall through to the base shadow. A
         * band index outside 0..4 would throw from the FREQS lookup.
         */
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
            ByteBuffer p = param.order(ORDER);
            ByteBuffer v = ByteBuffer.allocate(32).order(ORDER);
            switch (p.getInt(0)) {
                case Equalizer.PARAM_LEVEL_RANGE: v.putShort((short) -1500).putShort((short) 1500); break;
                case Equalizer.PARAM_CENTER_FREQ: v.putInt(FREQS[p.getInt(4)]); break;
                case Equalizer.PARAM_GET_NUM_OF_PRESETS: v.putShort((short) 2); break;
                case Equalizer.PARAM_CURRENT_PRESET: v.putShort((short) 0); break;
                case Equalizer.PARAM_GET_PRESET_NAME: v.put((p.getInt(4) == 0 ? "Flat" : "Rock").getBytes()).put((byte) 0); break;
                default: return super.getDefaultParameter(param);
            }
            // Flip so the reader sees exactly the bytes written, starting from position 0.
            v.flip();
            return Optional.of(v);
        }

        @Override
        protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
            // Setting the current preset first writes all five band levels. Each write uses an
            // 8-byte param (the band-level id, then the band) and a 2-byte short value. Preset 1
            // gives band 4 the level 1 * 300 + 4 * 100 = 700.
            if (ByteBuffer.wrap(param).order(ORDER).getInt(0) == Equalizer.PARAM_CURRENT_PRESET) {
                short preset = ByteBuffer.wrap(value).order(ORDER).getShort(0);
                for (int band = 0; band < 5; band++) {
                    super.native_setParameter(8, ByteBuffer.allocate(8).order(ORDER).putInt(Equalizer.PARAM_BAND_LEVEL).putInt(band).array(),
                            2, ByteBuffer.allocate(2).order(ORDER).putShort((short) (preset * 300 + band * 100)).array());
                }
            }
            // The preset call itself is also forwarded, as is every other call, so the base shadow
            // records it.
            return super.native_setParameter(psize, param, vsize, value);
        }
    }

    FolderFragment fragment;
    DashBoardActivityVP activity;

    @Before
    public void setUp() {
        // Cleared so the previous test's effect instance and levels do not carry into this one.
        EqualizerHelper.equalizer = null;
        activity = Robolectric.buildActivity(DashBoardActivityVP.class).setup().get();
        // The first fragment is taken as the FolderFragment, which exposes the dialog's seek bars,
        // preset items and preset list to these tests.
        fragment = (FolderFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Opens the drawer without animation and fires the equalizer menu item. It then idles the main
     * looper so the posted work that shows the dialog runs, and returns the most recently shown
     * dialog.
     */
    AlertDialog openFromDrawer() {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_equalizer, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Sends one event at the bar's horizontal center, with the down time equal to the event time.
     */
    void touch(View bar, int action, float y) {
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, bar.getWidth() / 2f, y, 0));
    }

    @Test
    public void drawerOpensBandsAndDraggedLevelIsKept() {
        AlertDialog dialog = openFromDrawer();
        assertTrue(dialog.isShowing());
        assertEquals("60Hz", ((TextView) dialog.findViewById(R.id.level1)).getText().toString());
        assertEquals("14kHz", ((TextView) dialog.findViewById(R.id.level5)).getText().toString());
        SeekBar bar = fragment.bandSeekBars[1];
        // The bar spans the whole range: 1500 - (-1500) = 3000.
        assertEquals(3000, bar.getMax());

        // drag band 2 to the top: +1500 mB
        touch(bar, MotionEvent.ACTION_DOWN, bar.getHeight() / 2f);
        // Pressing mid-bar and releasing at y = 0 (the top) sets progress to the max, 3000. That
        // maps to the level 3000 - 1500 = 1500 mB.
        touch(bar, MotionEvent.ACTION_UP, 0);
        assertEquals(1500, EqualizerHelper.getBandLevel((short) 1));
        dialog.findViewById(R.id.eq_close).performClick();
        assertFalse(dialog.isShowing());

        // a video's audio session gets new effects with the saved level
        EqualizerHelper.setupEffects(7);
        // The new effect on session 7 still reads 1500, so the stored level is reapplied to fresh
        // effects.
        assertEquals(1500, EqualizerHelper.getBandLevel((short) 1));
        openFromDrawer();
        // The reopened dialog maps the level back to progress: 1500 + 1500 = 3000.
        assertEquals(3000, fragment.bandSeekBars[1].getProgress());
    }

    @Test
    public void presetIsMarkedAndMovesBands() {
        openFromDrawer();
        // The shadow reports preset 0 as current, so its row starts marked.
        assertTrue(fragment.bandItems.get(0).selected);
        fragment.presetList.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(fragment.bandItems.get(1).selected);
        assertFalse(fragment.bandItems.get(0).selected);
        // Preset 1 on band 4 gives 1 * 300 + 4 * 100 = 700. The bar shows that level shifted by
        // 1500.
        assertEquals(700, EqualizerHelper.getBandLevel((short) 4));
        assertEquals(700 + 1500, fragment.bandSeekBars[4].getProgress());
        assertEquals(1, AppPreferences.getInstance(activity).getEqualizerPreset());
    }

    @Test
    public void switchTurnsEqualizerOnAndIsSaved() {
        AlertDialog dialog = openFromDrawer();
        View cover = dialog.findViewById(R.id.eq_cover);
        // The cover stays visible while the equalizer is off.
        assertEquals(View.VISIBLE, cover.getVisibility());
        dialog.findViewById(R.id.eq_switch).performClick();
        assertEquals(View.GONE, cover.getVisibility());
        assertTrue(AppPreferences.getInstance(activity).isEqualizerEnabled());
        // The switch both saves the flag and enables the live effect.
        assertTrue(EqualizerHelper.equalizer.getEnabled());
    }
}
