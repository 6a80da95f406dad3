package app.effects;

import android.media.audiofx.BassBoost;

/**
 * The bass boost of the current audio session (created by EqualizerHelper.setupEffects).
 */
public class GainControl {
    public static BassBoost bassBoost;

    /**
     * Strength 0..1000.
     */
    public static void setGain(short strength) {
        bassBoost.setStrength(strength);
    }
}
