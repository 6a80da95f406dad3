/*
 * Stand-in for the app-theme-helper library's attribute resolver (not served by any registry):
 * the colour a theme attribute holds in the context's theme.
 */
package theme;

import android.content.Context;
import android.content.res.TypedArray;

public class ThemeAttrResolver {
    public static int resolveColor(Context context, int attr) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }
}
