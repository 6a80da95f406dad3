/*
 * Mirrors the resume prompt's checkbox into the player's rememberChoice flag, which both playback
 * choice listeners read before saving the chosen option to AppPreferences.
 */
package app.player.listeners;

import android.widget.CompoundButton;

import com.teltalix.hdvideoplayer.VP_activity.VP_VideoPlayerActivity;

public class RememberChoiceListener implements CompoundButton.OnCheckedChangeListener {
    public final VP_VideoPlayerActivity videoActivity;

    public RememberChoiceListener(VP_VideoPlayerActivity activity) {
        this.videoActivity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        videoActivity.rememberChoice = isChecked;
    }
}
