/*
 * Scan-completion callback for MediaScannerConnection that does nothing with the scanned path or
 * URI; the activity argument is not stored.
 */
package app.player.listeners;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.teltalix.hdvideoplayer.VP_activity.VP_VideoPlayerActivity;

public class MediaScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    public MediaScanCompletedListener(VP_VideoPlayerActivity activity) {

    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
    }
}
