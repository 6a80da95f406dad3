/*
 * Closes the given dialog when the view it is attached to is clicked; the fragment argument is not
 * kept.
 */
package app.gallery;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class DialogDismissListener implements View.OnClickListener {
	public final AlertDialog dialog;

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

	public DialogDismissListener(FolderFragment fragment, AlertDialog dialog) {
		super();
		this.dialog = dialog;
	}

}
