/*
 * Handles the resume prompt's button that seeks to a saved time: clears the pending-choice flag,
 * stores choice 0 when remember is ticked, and plays from resumeTime in the current window.
 */
package app.player.listeners;

import android.content.DialogInterface;

import app.player.AppPreferences;
import com.teltalix.hdvideoplayer.VP_activity.VP_VideoPlayerActivity;

public class PlaybackChoiceListener implements DialogInterface.OnClickListener {
    public final VP_VideoPlayerActivity videoActivity;
    public final long resumeTime;

    public PlaybackChoiceListener(VP_VideoPlayerActivity activity, long resumeTime) {

        this.videoActivity = activity;
        this.resumeTime = resumeTime;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cleared first so PlaybackDismissListener does not seek again to playbackPosition when
        // the dialog closes.
        videoActivity.awaitingChoice = false;
        if (videoActivity.rememberChoice)
            AppPreferences.getInstance(videoActivity).setResumeChoice(0);

        videoActivity.player.setPlayWhenReady(true);
        videoActivity.player.seekTo(videoActivity.currentWindow, resumeTime);
    }
}
