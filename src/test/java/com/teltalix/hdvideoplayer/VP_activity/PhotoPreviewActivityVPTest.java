/*
 * Robolectric tests for the full-screen photo preview opened from an album grid. Setup puts two
 * sample photos into the static album list, builds the album activity, taps the second grid item
 * and builds the preview from the intent that tap records. The tests check that the pager starts
 * on the tapped photo and that each page swaps its spinner for the decoded image. They also check
 * that touch events built with MotionEvent.obtain toggle the toolbar, pinch-zoom the image and pan
 * it.
 */
package com.teltalix.hdvideoplayer.VP_activity;

import static org.junit.Assert.assertEquals;
import static app.gallery.GalleryFragmentTest.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.teltalix.hdvideoplayer.VP_helpercomponent.VP_GestureImageView;
import com.teltalix.hdvideoplayer.host.HostDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import app.gallery.GalleryFragment;
import app.gallery2.PhotoPreviewView;
import app.gallery2.PhotoQuery;

@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewActivityVPTest {
    PhotoPreviewActivityVP preview;

    @Before
    public void openSecondPhotoOfAlbum() throws Exception {
        File storage = HostDevice.install(HostDevice.SAMPLES);
        // Album holding the two sample photos in list order, so grid position 1 is forest.png.
        PhotoQuery.PhotoBucket album = new PhotoQuery.PhotoBucket(1, "Pictures", null);
        for (String name : new String[]{"sunset.png", "forest.png"})
            album.photos.add(new PhotoQuery.PhotoItem(1, 0, 0, new File(storage, "Pictures/" + name).getPath(), 0));
        // Replaces the static album list with this single album; the grid count asserted below
        // confirms the album activity shows its two photos.
        GalleryFragment.albums = new ArrayList<>();
        GalleryFragment.albums.add(album);
        Intent open = new Intent().putExtra("Key_ID", "0").putExtra("Key_Name", "Pictures");
        VP_AlbumActivityVP albumActivity = Robolectric.buildActivity(VP_AlbumActivityVP.class, open).setup().get();
        assertEquals(2, albumActivity.gridView.getAdapter().getCount());

        // Clicks position 1 with id 1 and no view; the preview intent this records on the album's
        // shadow is then used to build the preview.
        albumActivity.gridView.performItemClick(null, 1, 1);
        preview = Robolectric.buildActivity(PhotoPreviewActivityVP.class, shadowOf(albumActivity).getNextStartedActivity()).setup().get();
    }

    @Test
    public void previewOpensAtTappedPhotoAndShowsItOnceDecoded() throws Exception {
        // The pager must open at the tapped index 1 and hold both photos.
        assertEquals(1, preview.viewPager.getCurrentItem());
        assertEquals(2, preview.viewPager.getAdapter().getCount());
        // Each page shows its spinner until Universal Image Loader has decoded the photo.
        for (int c = 0; c < preview.viewPager.getChildCount(); c++) {
            PhotoPreviewView page = (PhotoPreviewView) preview.viewPager.getChildAt(c);
            // Waits until decoding hides the spinner, then requires it to be GONE rather than
            // INVISIBLE and the drawable to be the 64-pixel-wide decoded sample.
            waitFor(() -> page.progressBar.getVisibility() != View.VISIBLE);
            assertEquals(View.GONE, page.progressBar.getVisibility());
            assertEquals(64, page.imageView.getDrawable().getIntrinsicWidth());
        }
    }

    @Test
    public void tapReachesPageAndPhotoZoomsAndMoves() throws Exception {
        PhotoPreviewView page = (PhotoPreviewView) preview.viewPager.getChildAt(0);
        // Touches need a decoded image, so the test waits for the first page as above.
        waitFor(() -> page.progressBar.getVisibility() != View.VISIBLE);
        VP_GestureImageView image = page.imageView;
        // A down and an up 50 ms apart at the same point form a single tap, which must hide the
        // toolbar.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals(View.GONE, preview.toolbar.getVisibility());

        // Pinch: the first finger goes down, a second joins through twoFingers, and the spread
        // grows from 100 to 200 pixels on each side of x 200, which must raise zoom above 1.2.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 100, 0));
        // The action carries pointer index 1 in its high bits, which marks the second finger as
        // the one going down.
        image.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 10));
        image.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 150, 20));
        image.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 200, 30));
        assertTrue(image.zoom > 1.2f);
        // Both fingers are lifted before the pan below starts.
        image.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 200, 40));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 0, 100, 0));

        // Captures the matrix before a drag from x 200 to x 150, which must move the image left
        // and so lower its x translation.
        float[] before = new float[9], after = new float[9];
        image.getImageMatrix().getValues(before);
        image.dispatchTouchEvent(MotionEvent.obtain(100, 100, MotionEvent.ACTION_DOWN, 200, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(100, 150, MotionEvent.ACTION_MOVE, 150, 100, 0));
        image.getImageMatrix().getValues(after);
        assertTrue(after[Matrix.MTRANS_X] < before[Matrix.MTRANS_X]);
    }

    /**
     * Builds a two-pointer touchscreen event with pointer ids 0 and 1 on the line y 100, placed at
     * 200 minus and 200 plus spread; for spread 150 the fingers sit at x 50 and x 350. Down time
     * is 0 and the event time is the given time.
     */
    static MotionEvent twoFingers(int action, float spread, long time) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            properties[i].id = i;
            coords[i].x = 200 + (i == 0 ? -spread : spread);
            coords[i].y = 100;
        }
        return MotionEvent.obtain(0, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }
}
