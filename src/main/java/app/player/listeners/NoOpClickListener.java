/*
 * Dialog button handler that does nothing, leaving the dialog's usual dismissal as its only
 * effect; the activity argument is unused.
 */
package app.player.listeners;

import android.content.DialogInterface;

import com.teltalix.hdvideoplayer.VP_activity.VP_VideoPlayerActivity;

public class NoOpClickListener implements DialogInterface.OnClickListener {
    public NoOpClickListener(VP_VideoPlayerActivity activity) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
