/*
 * Forwards seek bar progress to ToneControl as 50 per step, so progress 4 sets a tone of 200;
 * touch start and stop do nothing.
 */
package app.gallery;

import android.widget.SeekBar;

import app.effects.ToneControl;

public class ToneSeekListener implements SeekBar.OnSeekBarChangeListener {
	public ToneSeekListener(FolderFragment fragment) {
		super();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		ToneControl.setTone((short) (50.0f * (float) progress));
	}
}
