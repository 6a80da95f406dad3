/*
 * Resets the player's moveToRecycleBin flag when the dialog is dismissed, so the next delete
 * dialog starts on the plain-delete branch unless its box is checked again.
 */
package app.player.listeners;

import android.content.DialogInterface;

import com.teltalix.hdvideoplayer.VP_activity.VP_VideoPlayerActivity;

public class ClearFlagOnDismissListener implements DialogInterface.OnDismissListener {
    public final VP_VideoPlayerActivity videoActivity;

    public ClearFlagOnDismissListener(VP_VideoPlayerActivity activity) {
        this.videoActivity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        videoActivity.moveToRecycleBin = false;
    }
}
