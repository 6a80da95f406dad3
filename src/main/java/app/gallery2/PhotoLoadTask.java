/*
 * Background task that queries MediaStore for external images, newest first by date taken, and
 * groups them into album buckets for a gallery list. Each row with a non-empty path becomes a
 * PhotoItem, which is added to an all-photos bucket and to a bucket per bucket_id. The finished
 * list goes to the static PhotoQuery.listener by a post to the application's main handler. The
 * listener therefore runs on that handler's thread and is checked for null only when the post
 * runs.
 */
package app.gallery2;

import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.teltalix.hdvideoplayer.VP_MyApplication;

import java.util.ArrayList;
import java.util.HashMap;

import app.gallery.AlbumListListener;

public class PhotoLoadTask implements Runnable {

    @Override
    public void run() {
        final ArrayList<PhotoQuery.PhotoBucket> buckets = new ArrayList<>();
        HashMap<Integer, PhotoQuery.PhotoBucket> bucketsById = new HashMap();
        // Path prefix used to recognize the device camera folder under public DCIM.
        String cameraFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera/";
        try {
            // Uses an empty selection with null arguments. Because the sort puts the newest photo
            // first, each bucket's cover item is its newest photo.
            Cursor cursor = MediaStore.Images.Media.query(VP_MyApplication.appContext.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PhotoQuery.projection, "", null, "datetaken DESC");
            if (cursor != null) {
                try {
                    // Column indexes are looked up by name and match the names in
                    // PhotoQuery.projection.
                    int imageIdColumn = cursor.getColumnIndex("_id");
                    int bucketIdColumn = cursor.getColumnIndex("bucket_id");
                    int bucketNameColumn = cursor.getColumnIndex("bucket_display_name");
                    int dataColumn = cursor.getColumnIndex("_data");
                    int dateColumn = cursor.getColumnIndex("datetaken");
                    int orientationColumn = cursor.getColumnIndex("orientation");
                    // Tracks whether a camera bucket has been placed. The camera test checks only
                    // the path of the photo that creates a bucket, which is that bucket's newest
                    // photo.
                    Integer cameraBucketId = null;
                    PhotoQuery.PhotoBucket allPhotosBucket = null;
                    while (cursor.moveToNext()) {
                        int imageId = cursor.getInt(imageIdColumn);
                        int bucketId = cursor.getInt(bucketIdColumn);
                        String bucketName = cursor.getString(bucketNameColumn);
                        String path = cursor.getString(dataColumn);
                        long dateTaken = cursor.getLong(dateColumn);
                        int orientation = cursor.getInt(orientationColumn);
                        // Rows with a null or empty path are skipped and go into no bucket.
                        if (path != null && path.length() != 0) {
                            PhotoQuery.PhotoItem item = new PhotoQuery.PhotoItem(bucketId, imageId, dateTaken, path, orientation);
                            if (allPhotosBucket == null) {
                                // Created from the first usable row, with id 0 and that photo as
                                // cover, so a query with no usable rows produces an empty list
                                // rather than an empty all-photos bucket.
                                allPhotosBucket = new PhotoQuery.PhotoBucket(0, "AllPhotos", item);
                                buckets.add(0, allPhotosBucket);
                            }
                            // Every usable photo goes into the all-photos bucket as well as its
                            // own bucket, so the same item object sits in two lists.
                            allPhotosBucket.photos.add(item);
                            // Buckets are keyed by the integer bucket_id; a repeated id reuses the
                            // bucket created for its first row.
                            PhotoQuery.PhotoBucket bucket = (PhotoQuery.PhotoBucket) bucketsById.get(bucketId);
                            if (bucket == null) {
                                bucket = new PhotoQuery.PhotoBucket(bucketId, bucketName, item);
                                bucketsById.put(bucketId, bucket);
                                // The first camera bucket is put at the top of the list instead of
                                // being appended.
                                if (cameraBucketId == null && cameraFolder != null && path.startsWith(cameraFolder)) {
                                    // This pushes AllPhotos to index 1; the other buckets are
                                    // appended below.
                                    buckets.add(0, bucket);
                                    cameraBucketId = bucketId;
                                } else {
                                    buckets.add(bucket);
                                }
                            }
                            bucket.photos.add(item);
                        }
                    }
                } catch (Exception e) {
                    // The partial list goes to the listener here, in place of the final post at
                    // the end of run.
                    Log.e("tmessages", e.toString());
                    Runnable callback = new Runnable() {
                        @Override
                        public void run() {
                            if (PhotoQuery.listener != null) {
                                ((AlbumListListener) PhotoQuery.listener).onAlbumsLoaded(buckets);
                            }
                        }
                    };
                    VP_MyApplication.mainHandler.post(callback);
                    // The cursor is closed here before returning, because this path skips the
                    // close below.
                    cursor.close();
                    return;
                } catch (Throwable th) {
                }
            }
            // Reached after normal iteration or when the cursor was null; a failed close is only
            // logged.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e2) {
                    Log.e("tmessages", e2.toString());
                }
            }
        } catch (Exception e3) {
            // The list, possibly empty, goes to the listener here in place of the final post.
            Log.e("tmessages", e3.toString());
            Runnable callback = new Runnable() {
                @Override
                public void run() {
                    if (PhotoQuery.listener != null) {
                        ((AlbumListListener) PhotoQuery.listener).onAlbumsLoaded(buckets);
                    }
                }
            };
            VP_MyApplication.mainHandler.post(callback);
            return;
        }
        // Posted when no catch has posted, so the listener gets a list once, even an empty one.
        Runnable callback = new Runnable() {
            @Override
            public void run() {
                if (PhotoQuery.listener != null) {
                    ((AlbumListListener) PhotoQuery.listener).onAlbumsLoaded(buckets);
                }
            }
        };
        VP_MyApplication.mainHandler.post(callback);
    }
}
