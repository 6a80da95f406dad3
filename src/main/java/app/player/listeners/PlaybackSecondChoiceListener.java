/*
 * Handles the resume prompt's other button: clears the pending-choice flag, stores choice 1 when
 * remember is ticked, and plays from the activity's playbackPosition rather than a passed-in time.
 */
package app.player.listeners;

import android.content.DialogInterface;

import app.player.AppPreferences;
import com.teltalix.hdvideoplayer.VP_activity.VP_VideoPlayerActivity;

public class PlaybackSecondChoiceListener implements DialogInterface.OnClickListener {
    public final VP_VideoPlayerActivity videoActivity;

    public PlaybackSecondChoiceListener(VP_VideoPlayerActivity activity) {
        this.videoActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cleared so PlaybackDismissListener does not repeat the seek when the dialog closes.
        videoActivity.awaitingChoice = false;
        if (videoActivity.rememberChoice)
            AppPreferences.getInstance(videoActivity).setResumeChoice(1);

        videoActivity.player.setPlayWhenReady(true);
        videoActivity.player.seekTo(videoActivity.currentWindow, videoActivity.playbackPosition);
    }
}
