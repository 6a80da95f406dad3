/*
 * Turns the equalizer on or off from a switch tap. It saves the choice in AppPreferences, applies
 * it through EqualizerHelper and toggles a layout's visibility. onClick reads the checked state
 * after the tap has already flipped it, so the state it reads is the new one.
 */
package app.gallery;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import app.player.AppPreferences;
import equalizer.EqualizerHelper;

public class SwitchToggleListener implements View.OnClickListener {
	public final FolderFragment fragment;
	public final SwitchCompat switchView;
	public final LinearLayout target;

	@Override
	public void onClick(View v) {

		// Both branches follow the same order: save the preference, apply it, then update the
		// layout.
		if (switchView.isChecked()) {
			AppPreferences.getInstance(fragment.context).setEqualizerEnabled(
					Boolean.valueOf(true));
			EqualizerHelper.setEnabled(true);
			// Checked hides the target layout.
			target.setVisibility(View.GONE);
		} else {
			AppPreferences.getInstance(fragment.context).setEqualizerEnabled(
					Boolean.valueOf(false));
			EqualizerHelper.setEnabled(false);
			// Unchecked shows it again.
			target.setVisibility(View.VISIBLE);
		}

	}

	public SwitchToggleListener(FolderFragment fragment, SwitchCompat switchView,
			LinearLayout target) {
		super();
		this.fragment = fragment;
		this.switchView = switchView;
		this.target = target;
	}
}
