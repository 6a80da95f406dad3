package app.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.image.ScaleType;

/**
 * Target that receives loaded images for a view.
 */
public interface ImageTarget {
    boolean setDrawable(Drawable drawable);

    boolean setBitmap(Bitmap bitmap);

    boolean isCollected();

    int getViewHash();

    View getView();

    ScaleType getScaleType();

    int getWidth();

    int getHeight();
}
