package com.teltalix.hdvideoplayer.VP_activity;

import android.view.Menu;

import com.teltalix.hdvideoplayer.R;

/**
 * The player for the private videos: the same player, without the move to the private folder,
 * and it leaves no recent queue behind.
 */
public class VP_VideoPlayerLockActivity extends VP_VideoPlayerActivity {
    @Override
    public void saveRecentQueue() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The private item only exists after the super call has inflated the menu, so this line
        // must follow it.
        menu.findItem(R.id.player_private).setVisible(false);
        return true;
    }
}
