/*
 * Stand-in for the app-theme-helper library, which no package registry serves: it keeps the
 * app's primary and accent colours in the theme-helper's preference file and answers the
 * colours the screens ask for. Only the members this app calls.
 */
package themehelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

public class ColorUtils {
    public static final String PREFS = "[[kabouzeid_app-theme-helper]]";
    private final Context context;
    private final SharedPreferences.Editor editor;

    private ColorUtils(Context context) {
        this.context = context;
        editor = prefs(context).edit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static ColorUtils editTheme(Context context) {
        return new ColorUtils(context);
    }

    public ColorUtils primaryColorRes(int colorRes) {
        editor.putInt("primary_color", ContextCompat.getColor(context, colorRes));
        return this;
    }

    public ColorUtils accentColorRes(int colorRes) {
        editor.putInt("accent_color", ContextCompat.getColor(context, colorRes));
        return this;
    }

    public void commit() {
        editor.putBoolean("is_configured", true).commit();
    }

    public static int getPrimaryColor(Context context) {
        return prefs(context).getInt("primary_color", Color.parseColor("#455A64"));
    }

    public static int getAccentColor(Context context) {
        return prefs(context).getInt("accent_color", Color.parseColor("#263238"));
    }

    /** The primary colour, darkened by a fifth. */
    public static int getStatusBarColor(Context context) {
        float[] hsv = new float[3];
        Color.colorToHSV(getPrimaryColor(context), hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(hsv);
    }

    /** The window background of the context's theme. */
    public static int getBackgroundColor(Context context) {
        return theme.ThemeAttrResolver.resolveColor(context, android.R.attr.colorBackground);
    }
}
