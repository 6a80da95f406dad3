/*
 * Stand-in for the app-theme-helper library's colour test (not served by any registry).
 */
package color;

import android.graphics.Color;

public class ColorTone {
    /** True when dark text reads well on the colour. */
    public static boolean isLight(int color) {
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness < 0.4;
    }
}
