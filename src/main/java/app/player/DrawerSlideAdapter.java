/*
 * Drawer listener that passes only slide progress on to the drawer layout it wraps. State changes,
 * opening and closing are ignored, so the layout reacts only to offsets reported while the drawer
 * moves.
 */
package app.player;

import android.view.View;

import com.teltalix.hdvideoplayer.VP_util.VP_AdvanceDrawerLayout;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Forwards drawer slide updates to the drawer layout.
 */
public class DrawerSlideAdapter implements DrawerLayout.DrawerListener {
    public final VP_AdvanceDrawerLayout drawerLayout;

    public DrawerSlideAdapter(VP_AdvanceDrawerLayout advanceDrawerLayout) {
        drawerLayout = advanceDrawerLayout;
    }

    @Override
    public void onDrawerStateChanged(int state) {
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

        // Per the DrawerLayout listener contract, slideOffset runs from 0 when closed to 1 when
        // fully open.
        drawerLayout.updateSlide(drawerView, slideOffset);
    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }
}
