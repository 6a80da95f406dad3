package com.teltalix.hdvideoplayer.VP_helpercomponent;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image fitted to the view that can be zoomed with two fingers (1x to 4x) and moved with one
 * while zoomed; a single tap is passed on as a click.
 */
public class VP_GestureImageView extends AppCompatImageView {
    public Matrix fitMatrix = new Matrix();
    public Matrix zoomMatrix = new Matrix();
    public float zoom = 1f;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;

    public VP_GestureImageView(Context context) {
        this(context, null);
    }

    public VP_GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is trimmed so the total zoom stays within 1..4. At zoom 3, a pinch
                // factor of 2 asks for 6, so the factor becomes 4/3. Because zoom never drops
                // below 1, the division is never by zero.
                float factor = Math.max(1f, Math.min(4f, zoom * detector.getScaleFactor())) / zoom;
                zoom *= factor;
                // Scaling about the pinch focus keeps the point between the fingers in place.
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                updateMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are the old position minus the new one, so they are negated to
                // move the image with the finger.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                updateMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                performClick();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image always starts fitted and unzoomed.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    // Centres the whole image in the view and drops any zoom.
    public void fitImage() {
        Drawable drawable = getDrawable();
        // fitMatrix is still null when the XML image is set from the super constructor.
        if (drawable == null || fitMatrix == null)
            return;
        fitMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        zoom = 1f;
        zoomMatrix.reset();
        updateMatrix();
    }

    // Keeps the zoomed view area inside the view, then shows fitted image times zoom.
    public void updateMatrix() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        // At zoom 2 on a 1000 px wide view, the x translation is held between -1000 and 0, so the
        // zoomed area always covers the view. At zoom 1 both limits are 0, so a drag leaves the
        // image in place.
        float minX = getWidth() - getWidth() * zoom;
        float minY = getHeight() - getHeight() * zoom;
        zoomMatrix.postTranslate(Math.max(minX, Math.min(0, values[Matrix.MTRANS_X])) - values[Matrix.MTRANS_X],
                Math.max(minY, Math.min(0, values[Matrix.MTRANS_Y])) - values[Matrix.MTRANS_Y]);
        // The fit is applied first and the zoom after it, in view coordinates.
        Matrix matrix = new Matrix(fitMatrix);
        matrix.postConcat(zoomMatrix);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so a pinch and a drag can act together.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed or pinched the touch moves the image instead of turning the page.
        getParent().requestDisallowInterceptTouchEvent(zoom > 1f || event.getPointerCount() > 1);
        return true;
    }
}
