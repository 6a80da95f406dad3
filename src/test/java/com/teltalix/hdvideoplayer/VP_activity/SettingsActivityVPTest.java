/*
 * Robolectric test that picking a theme tile in settings stores its value, moves the check mark to
 * that tile, and makes the next dashboard draw the matching gradient drawable on both its root
 * layout and its window background.
 */
package com.teltalix.hdvideoplayer.VP_activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;

import com.teltalix.hdvideoplayer.R;
import com.teltalix.hdvideoplayer.host.HostDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.player.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityVPTest {

    /**
     * Resource id the drawable was inflated from, read through its shadow, so that backgrounds can
     * be compared by id.
     */
    int resOf(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void chosenThemeIsSavedMarkedAndPaintedByTheNextScreen() throws Exception {
        // Clears the cached preferences singleton so no state from an earlier test carries over.
        AppPreferences.instance = null;
        HostDevice.install(HostDevice.SAMPLES);
        SettingsActivityVP settings = Robolectric.buildActivity(SettingsActivityVP.class).setup().get();
        GridView grid = settings.findViewById(R.id.theme_grid);
        assertEquals(32, grid.getAdapter().getCount());
        // Before any choice, the tile at adapter position 1 shows the check mark.
        assertEquals(View.VISIBLE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.theme_check).getVisibility());

        // the tile of position 26
        grid.performItemClick(null, 25, 26);
        // The click passes position 25 with id 26; the stored pos and the drawable checked below
        // follow the id, while the check mark moves to adapter position 25.
        assertEquals(26, settings.getSharedPreferences("theme", 0).getInt("pos", -1));
        assertEquals(View.VISIBLE, grid.getAdapter().getView(25, null, grid).findViewById(R.id.theme_check).getVisibility());
        assertEquals(View.GONE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.theme_check).getVisibility());

        // A dashboard built after the choice must pick up the saved theme when it is created.
        DashBoardActivityVP dashboard = Robolectric.buildActivity(DashBoardActivityVP.class).setup().get();
        assertEquals(R.drawable.v_gradient_theme_26, resOf(dashboard.findViewById(R.id.rl_root).getBackground()));
        assertEquals(R.drawable.v_gradient_theme_26, resOf(dashboard.getWindow().getDecorView().getBackground()));
    }
}
