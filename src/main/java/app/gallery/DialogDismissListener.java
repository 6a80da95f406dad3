package app.gallery;

import android.view.View;

import androidx.appcompat.app.b_2;

/**
 * Dismisses the held dialog on any click.
 */
public class DialogDismissListener implements View.OnClickListener {
	public final b_2 dialog;

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

	public DialogDismissListener(FolderFragment this_, b_2 mD) {
		super();
		dialog = mD;
	}

}
