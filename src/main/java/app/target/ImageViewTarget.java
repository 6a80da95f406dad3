/*
 * Holds a view weakly and places loaded images into it as an ImageView. The setters act only on
 * the main thread and only while the view is still reachable; otherwise they return false. The
 * view, scale type and size methods are left to subclasses.
 */
package app.target;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import com.nostra13.universalimageloader.utils.L;

/**
 * This target contains an ImageView
 */
public abstract class ImageViewTarget implements ImageTarget {

    /**
     * The weak reference keeps a pending load from holding the view in memory.
     */
    public Reference<View> viewRef;
    public boolean active;

    public ImageViewTarget(View view) {
        if (view == null) {
            throw new IllegalArgumentException("view must not be null");
        }

        viewRef = new WeakReference<View>(view);
        active = true;
    }

    @Override
    public boolean setDrawable(Drawable drawable) {
        // Views may only be changed on the UI thread. On any other thread this logs a warning and
        // returns false.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            View view = viewRef.get();

            if (view != null) {
                ((ImageView)view).setImageDrawable(drawable);
                // An AnimationDrawable is started after it is set so that it plays.
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();
                }

                return true;
            }
        } else {
            L.w("Can't set a drawable into view. You should call ImageLoader on UI thread for it.");
        }
        return false;
    }

    @Override
    public boolean setBitmap(Bitmap bitmap) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            View view = viewRef.get();
            if (view != null) {
                ((ImageView) view).setImageBitmap(bitmap);
                return true;
            }
        } else {
            L.w("Can't set a bitmap into view. You should call ImageLoader on UI thread for it.");
        }
        return false;
    }

    @Override
    public boolean isCollected() {
        // This is true once the view has been garbage-collected.
        return viewRef.get() == null;
    }

    @Override
    public int getViewHash() {
        View view = viewRef.get();
        // After the view is collected, the target's own identity hash is used, so this target's
        // value stays stable but no longer matches the view's hash.
        return view == null ? super.hashCode() : view.hashCode();
    }
}
