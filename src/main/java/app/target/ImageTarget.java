/*
 * Contract for putting a loaded image, as a Drawable or a Bitmap, into a view, while reporting
 * that view's identity, scale type and size for decoding.
 */
package app.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

/**
 * Target that receives loaded images for a view.
 */
public interface ImageTarget {
    boolean setDrawable(Drawable drawable);

    boolean setBitmap(Bitmap bitmap);

    boolean isCollected();

    int getViewHash();

    View getView();

    ViewScaleType getScaleType();

    int getWidth();

    int getHeight();
}
