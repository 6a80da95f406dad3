/*
 * View click handler that dismisses the AlertDialog given to the constructor; the activity
 * argument is ignored and only the dialog is kept.
 */
package app.player.listeners;

import android.view.View;

import com.teltalix.hdvideoplayer.VP_activity.VP_VideoPlayerActivity;

import androidx.appcompat.app.AlertDialog;

public class DismissDialogClickListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public DismissDialogClickListener(VP_VideoPlayerActivity activity, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
