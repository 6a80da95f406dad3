/*
 * Runs PhotoLoadTask directly on the test thread against sample storage. The main looper is then
 * idled so that the AlbumListListener wired into PhotoQuery can publish GalleryFragment.albums.
 * The test checks album order and the AllPhotos album's size.
 */
package app.gallery2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.teltalix.hdvideoplayer.host.HostDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.gallery.AlbumListListener;
import app.gallery.GalleryFragment;

@RunWith(RobolectricTestRunner.class)
public class PhotoLoadTaskTest {
    @Test
    public void cameraAlbumComesOnceAndFirstThenAllPhotosWithEveryPhoto() throws Exception {
        File storage = HostDevice.install(HostDevice.SAMPLES);
        // Newest first: the camera photo is the oldest, so its album is found last.
        new File(storage, "DCIM/Camera/IMG_0001.png").setLastModified(1_000_000_000_000L);
        // The scan reports through this static listener, which updates GalleryFragment.albums.
        PhotoQuery.listener = new AlbumListListener(new GalleryFragment());

        new PhotoLoadTask().run();
        // Delivery is posted to the main looper, so the albums list is only set after idling.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> names = new ArrayList<>();
        for (PhotoQuery.PhotoBucket album : GalleryFragment.albums)
            names.add(album.name);
        assertEquals(Arrays.asList("Camera", "AllPhotos", "Pictures"), names);
        // AllPhotos, second in the list, holds three photos, matching the "AllPhotos 3" cell in
        // the gallery test.
        assertEquals(3, GalleryFragment.albums.get(1).photos.size());
    }
}
