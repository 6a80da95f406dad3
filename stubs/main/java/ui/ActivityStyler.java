/*
 * Stand-in for the app-theme-helper library's per-screen styling (not served by any registry):
 * gives the screen's task the app's primary colour in the recent-apps list.
 */
package ui;

import android.app.Activity;
import android.app.ActivityManager;

import themehelper.ColorUtils;

public class ActivityStyler {
    public static void apply(Activity activity) {
        activity.setTaskDescription(new ActivityManager.TaskDescription(null, null, ColorUtils.getPrimaryColor(activity) | 0xFF000000));
    }
}
