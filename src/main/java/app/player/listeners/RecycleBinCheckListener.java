/*
 * Mirrors the delete dialog's checkbox into the player's moveToRecycleBin flag, which
 * DeleteVideoConfirmListener reads to choose moving to the recycle folder over plain deletion.
 */
package app.player.listeners;

import android.widget.CompoundButton;

import com.teltalix.hdvideoplayer.VP_activity.VP_VideoPlayerActivity;

public class RecycleBinCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final VP_VideoPlayerActivity videoActivity;

    public RecycleBinCheckListener(VP_VideoPlayerActivity activity) {
        this.videoActivity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        videoActivity.moveToRecycleBin = isChecked;
    }
}
