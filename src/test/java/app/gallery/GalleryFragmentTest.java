/*
 * Tests the Photos tab of the dashboard. Each test clicks the photos navigation item and polls
 * until the static GalleryFragment.albums list is filled by the background scan. It then checks
 * the album grid cells and their covers, the empty text when the media store has no photos, and
 * that tapping an album opens VP_AlbumActivityVP with that album's photos.
 */
package app.gallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltalix.hdvideoplayer.R;
import com.teltalix.hdvideoplayer.VP_activity.DashBoardActivityVP;
import com.teltalix.hdvideoplayer.VP_activity.VP_AlbumActivityVP;
import com.teltalix.hdvideoplayer.host.HostDevice;
import com.teltalix.hdvideoplayer.host.MediaStoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest {
    DashBoardActivityVP activity;

    GalleryFragment openPhotosTab() throws InterruptedException {
        // Cleared first so the wait below cannot pass on a list left by an earlier test.
        GalleryFragment.albums = null;
        activity = Robolectric.buildActivity(DashBoardActivityVP.class).setup().get();
        activity.findViewById(R.id.nav_photos).performClick();
        // The albums are scanned on a background thread and posted back to the main thread.
        waitFor(() -> GalleryFragment.albums != null);
        return (GalleryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.dashboard_container);
    }

    /**
     * Polls up to 1000 times, sleeping 10 ms and then draining the main looper so results posted
     * from the background thread run. After about 10 s it returns without failing, leaving the
     * following assertions to report the problem.
     */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void photosTabListsAlbumsWithCoverNameAndCount() throws Exception {
        HostDevice.install(HostDevice.SAMPLES);
        GalleryFragment fragment = openPhotosTab();

        assertEquals(2, fragment.gridView.getNumColumns());
        // Each entry is the cell's name and count joined by a space, in grid order.
        String[] albums = {"Camera 1", "AllPhotos 3", "Pictures 2"};
        assertEquals(albums.length, fragment.gridView.getCount());
        for (int i = 0; i < albums.length; i++) {
            View cell = fragment.adapter.getView(i, null, fragment.gridView);
            assertEquals(albums[i], ((TextView) cell.findViewById(R.id.album_name)).getText() + " "
                    + ((TextView) cell.findViewById(R.id.album_count)).getText());
        }
        // The cover (a 64x48 photo) replaces the 48x48 placeholder once loaded.
        ImageView cover = fragment.adapter.getView(2, null, fragment.gridView).findViewById(R.id.media_photo_image);
        waitFor(() -> cover.getDrawable() != null && cover.getDrawable().getIntrinsicWidth() == 64);
        assertEquals(64, cover.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void withoutPhotosShowsEmptyText() throws Exception {
        // An empty media store provider is registered and storage access is granted without
        // installing samples, so the scan finds no photos.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        HostDevice.grantStorage();
        GalleryFragment fragment = openPhotosTab();

        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
        assertEquals("NoPhotos", fragment.emptyView.getText().toString());
    }

    @Test
    public void albumTapOpensAlbumWithItsPhotos() throws Exception {
        HostDevice.install(HostDevice.SAMPLES);
        GalleryFragment fragment = openPhotosTab();
        // Clicks position 2 (the "Pictures" album) with no view and an id of 2.
        fragment.gridView.performItemClick(null, 2, 2);

        Intent started = shadowOf(activity).getNextStartedActivity();
        VP_AlbumActivityVP album = Robolectric.buildActivity(VP_AlbumActivityVP.class, started).setup().get();
        assertEquals("Pictures", album.getTitle().toString());
        // The album opened from the intent holds the same two photos counted on its cell.
        assertEquals(2, album.gridView.getAdapter().getCount());
    }
}
