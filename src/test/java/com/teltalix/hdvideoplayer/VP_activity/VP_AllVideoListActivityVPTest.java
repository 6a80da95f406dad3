/*
 * Robolectric test that the all-videos screen in grid mode gathers videos from more than one
 * folder, narrows them through its search view, and switches the stored layout to list mode from
 * the menu. It uses helpers shared with the folder video list test.
 */
package com.teltalix.hdvideoplayer.VP_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.teltalix.hdvideoplayer.VP_activity.VideoListActivityVPTest.*;

import androidx.recyclerview.widget.GridLayoutManager;

import com.teltalix.hdvideoplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.List;

import app.player.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class VP_AllVideoListActivityVPTest {

    @Test
    public void gridOfAllVideosIsFilledAndSearchable() throws IOException, InterruptedException {
        // A DCIM folder beside the shared video folder, so the expected list spans two folders.
        File camera = new File(videos().getParentFile(), "DCIM");
        camera.mkdirs();
        // Adds d4.mp4 to that folder with the shared helper.
        video(camera, "d4.mp4", 50, 500);
        // Grid mode is stored before start, so the activity must choose a GridLayoutManager.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setListMode(false);
        VP_AllVideoListActivityVP activity = start(VP_AllVideoListActivityVP.class, null);
        assertTrue(activity.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        // The order must match exactly, with the DCIM file last.
        assertEquals(List.of("C2.mp4", "a10.mp4", "b9.mp4", "d4.mp4"), names(activity.adapter));
        activity.mSearchView.setQuery("d", false);
        // Filtering does not finish within setQuery, so the test waits for a single item before
        // reading names.
        waitFor(activity.adapter, 1);
        assertEquals(List.of("d4.mp4"), names(activity.adapter));
        activity.onOptionsItemSelected(menu(activity).findItem(R.id.toggle));
        assertTrue(AppPreferences.getInstance(activity).isListMode());
    }
}
