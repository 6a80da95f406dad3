/*
 * Dialog button handler that cancels the dialog it belongs to; the activity given to the
 * constructor is not kept.
 */
package app.player.listeners;

import android.content.DialogInterface;

import com.teltalix.hdvideoplayer.VP_activity.VP_VideoPlayerActivity;

public class CancelDialogClickListener implements DialogInterface.OnClickListener {
    public CancelDialogClickListener(VP_VideoPlayerActivity activity) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
