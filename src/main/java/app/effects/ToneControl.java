package app.effects;

import android.media.audiofx.Virtualizer;

/**
 * The virtualizer of the current audio session (created by EqualizerHelper.setupEffects).
 */
public class ToneControl {
    public static Virtualizer virtualizer;

    /**
     * Strength 0..1000.
     */
    public static void setTone(short strength) {
        virtualizer.setStrength(strength);
    }
}
