/*
 * Cancels the dialog and opens the system screen where the user can let this app draw over other
 * apps, asking for the result under request code 2084.
 */
package app.player.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.teltalix.hdvideoplayer.VP_activity.VP_VideoPlayerActivity;

public class OverlayPermissionClickListener implements DialogInterface.OnClickListener {
    public final VP_VideoPlayerActivity videoActivity;

    public OverlayPermissionClickListener(VP_VideoPlayerActivity activity) {
        this.videoActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        Intent intent = null;
        // The settings intent is only built from Android M (API 23), the level at which this
        // overlay permission screen exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The package: URI points the settings screen at this app's own entry.
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + videoActivity.getPackageName()));
        }
        videoActivity.startActivityForResult(intent, 2084);
    }
}
