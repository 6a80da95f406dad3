package app.gallery;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import app.player.AppPreferences;
import equalizer.EqualizerHelper;

/**
 * Saves the switch state to preferences and shows or hides the target layout to match.
 */
public class SwitchToggleListener implements View.OnClickListener {
	public final FolderFragment fragment;
	public final SwitchCompat switchView;
	public final LinearLayout target;

	@Override
	public void onClick(View v) {

		if (switchView.isChecked()) {
			AppPreferences.getInstance(fragment.context).setValue(
					Boolean.valueOf(true));
			EqualizerHelper.setEnabled(true);
			// 8 is View.GONE; checked hides the target layout.
			target.setVisibility(8);
		} else {
			AppPreferences.getInstance(fragment.context).setValue(
					Boolean.valueOf(false));
			EqualizerHelper.setEnabled(false);
			// 0 is View.VISIBLE; unchecked shows it again.
			target.setVisibility(0);
		}

	}

	public SwitchToggleListener(FolderFragment this_, SwitchCompat switchView,
			LinearLayout target) {
		super();
		fragment = this_;
		this.switchView = switchView;
		this.target = target;
	}
}
