/*
 * Forwards seek bar progress to GainControl as 50 per step, so progress 10 sets a gain of 500;
 * touch start and stop do nothing.
 */
package app.gallery;

import android.widget.SeekBar;

import app.effects.GainControl;

public class GainSeekListener implements SeekBar.OnSeekBarChangeListener {
	public GainSeekListener(FolderFragment fragment) {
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
		GainControl.setGain((short) (50.0f * (float) progress));
	}
}
