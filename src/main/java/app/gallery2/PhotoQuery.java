/*
 * Shared types for the photo album query: the MediaStore column projection, the bucket and item
 * holders, and one static listener that PhotoLoadTask notifies with the finished bucket list.
 */
package app.gallery2;

import java.util.ArrayList;

public class PhotoQuery {
    public static PhotoLoadListener listener = null;
    /**
     * PhotoLoadTask finds each of these columns by name, not by position.
     */
    public static final String[] projection = new String[]{"_id", "bucket_id", "bucket_display_name", "_data", "datetaken", "orientation"};

    public static class PhotoBucket {
        public PhotoItem coverItem;
        public String name;
        public ArrayList<PhotoItem> photos = new ArrayList();

        public PhotoBucket(int id, String bucketName, PhotoItem item) {
            this.coverItem = item;
            this.name = bucketName;
        }
    }

    public static class PhotoItem {
        public String path = null;

        public PhotoItem(int bucketId, int imageId, long dateTaken, String imagePath, int orientation) {
            this.path = imagePath;
        }
    }

    public interface PhotoLoadListener {
        void onAlbumsLoaded(ArrayList<PhotoBucket> albums);
    }
}
