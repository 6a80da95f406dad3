package equalizer;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;

import com.teltalix.hdvideoplayer.VP_MyApplication;

import app.effects.GainControl;
import app.effects.ToneControl;
import app.player.AppPreferences;

/**
 * Holds the equalizer of the current audio session and the band and preset calls the dialog
 * uses. Band levels are in millibels.
 */
public class EqualizerHelper {
    public static Equalizer equalizer;

    /**
     * (Re)creates the equalizer, bass boost and virtualizer for an audio session; session 0 is
     * the output mix. The saved band levels and on/off state are applied to the new equalizer.
     */
    public static void setupEffects(int audioSessionId) {
        // The previous session's effects are released before new ones are attached.
        release();
        equalizer = new Equalizer(0, audioSessionId);
        GainControl.bassBoost = new BassBoost(0, audioSessionId);
        ToneControl.virtualizer = new Virtualizer(0, audioSessionId);
        for (short band = 0; band < getBandCount(); band++) {
            // A band with no saved level starts at 0 mB.
            equalizer.setBandLevel(band, (short) VP_MyApplication.equalizerPrefs.getInt("level" + band, 0));
        }
        setEnabled(AppPreferences.getInstance(VP_MyApplication.appContext).isEqualizerEnabled());
    }

    /**
     * The three effects are always created together, so a non-null equalizer implies the other two
     * exist.
     */
    private static void release() {
        if (equalizer != null) {
            equalizer.release();
            GainControl.bassBoost.release();
            ToneControl.virtualizer.release();
        }
    }

    public static void setEnabled(boolean enabled) {
        // This method and the getters below need setupEffects() first. Only getBandCount() handles
        // a missing equalizer.
        equalizer.setEnabled(enabled);
        GainControl.bassBoost.setEnabled(enabled);
        ToneControl.virtualizer.setEnabled(enabled);
    }

    /**
     * Returning 0 before setup makes the band loops do nothing.
     */
    public static short getBandCount() {
        if (equalizer == null) {
            return 0;
        }
        return equalizer.getNumberOfBands();
    }

    public static short[] getBandLevelRange() {
        return equalizer.getBandLevelRange();
    }

    public static int getCurrentPreset() {
        return equalizer.getCurrentPreset();
    }

    public static int getBandLevel(short band) {
        return equalizer.getBandLevel(band);
    }

    /**
     * Sets a band's level and stores it as "level&lt;band&gt;" for the next session.
     */
    public static void setBandLevel(short band, short level) {
        equalizer.setBandLevel(band, level);
        // Stored as an int and cast back to short when read in setupEffects().
        VP_MyApplication.equalizerPrefs.edit().putInt("level" + band, level).apply();
    }

    public static short getPresetCount() {
        return equalizer.getNumberOfPresets();
    }

    public static String getPresetName(short preset) {
        return equalizer.getPresetName(preset);
    }

    /**
     * Applies a preset and stores the band levels it sets.
     */
    public static void usePreset(short preset) {
        equalizer.usePreset(preset);
        // Only the resulting band levels are stored, not the preset number, so the next session
        // restores the levels.
        for (short band = 0; band < getBandCount(); band++) {
            VP_MyApplication.equalizerPrefs.edit().putInt("level" + band, equalizer.getBandLevel(band)).apply();
        }
    }
}
