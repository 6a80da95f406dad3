/*
 * Dismisses the dialog passed to its constructor each time the view this listener is set on is
 * clicked.
 */
package app.videolist;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class CancelClickListener implements View.OnClickListener
{
    public final AlertDialog dialog;

    public CancelClickListener(VideoListAdapter adapter, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
