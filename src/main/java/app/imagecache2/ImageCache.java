/*
 * Contract for a bitmap cache keyed by name, with lookup, insert and key listing.
 */
package app.imagecache2;

import android.graphics.Bitmap;

import java.util.Collection;

public interface ImageCache {
    Bitmap getBitmap(String name);

    Bitmap getCachedBitmap(String name);

    boolean putBitmap(String name, Bitmap bmp);

    Collection<String> getKeys();
}
