/*
 * Opens the photo preview screen for a tapped album item, passing the album's folder id and the
 * tapped position in a bundle.
 */
package app.player.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.teltalix.hdvideoplayer.VP_activity.PhotoPreviewActivityVP;
import com.teltalix.hdvideoplayer.VP_activity.VP_AlbumActivityVP;

public class AlbumItemClickListener implements AdapterView.OnItemClickListener {
    public final VP_AlbumActivityVP albumActivity;

    public AlbumItemClickListener(VP_AlbumActivityVP activity) {
        this.albumActivity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {
        Intent intent = new Intent(albumActivity, PhotoPreviewActivityVP.class);
        Bundle bundle = new Bundle();
        bundle.putInt("Key_FolderID", albumActivity.folderId);
        // Key_ID carries the adapter position; the row id argument is not used, so the preview
        // gets the item's index in the album's list order.
        bundle.putInt("Key_ID", position);
        intent.putExtras(bundle);
        albumActivity.startActivity(intent);
    }
}
