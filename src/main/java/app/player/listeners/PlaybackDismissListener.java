/*
 * When the resume prompt is dismissed with no choice made, resumes playback from playbackPosition
 * in the current window.
 */
package app.player.listeners;

import android.content.DialogInterface;
import android.util.Log;

import com.teltalix.hdvideoplayer.VP_activity.VP_VideoPlayerActivity;

public class PlaybackDismissListener implements DialogInterface.OnDismissListener {
    public final VP_VideoPlayerActivity videoActivity;

    public PlaybackDismissListener(VP_VideoPlayerActivity activity) {
        this.videoActivity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.e("kkkjne", "onDismiss: ");
        // Still true only if neither choice listener ran, since both clear awaitingChoice before
        // starting playback.
        if (videoActivity.awaitingChoice) {
            videoActivity.player.setPlayWhenReady(true);
            videoActivity.player.seekTo(videoActivity.currentWindow, videoActivity.playbackPosition);
        }
    }
}
