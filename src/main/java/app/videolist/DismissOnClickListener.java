/*
 * Click listener that dismisses the AlertDialog passed to its constructor whenever the view it is
 * attached to is clicked.
 */
package app.videolist;

import android.view.View;

public class DismissOnClickListener implements View.OnClickListener {
    public final androidx.appcompat.app.AlertDialog dialog;

    public DismissOnClickListener(FolderAdapter adapter, androidx.appcompat.app.AlertDialog alertDialog) {
        dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
