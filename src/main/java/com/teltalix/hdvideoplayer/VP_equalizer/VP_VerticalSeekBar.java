package com.teltalix.hdvideoplayer.VP_equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn and dragged bottom (0) to top (max). A drag reports fromUser = true to the
 * listener, like a horizontal SeekBar.
 */
public class VP_VerticalSeekBar extends SeekBar {
    private OnSeekBarChangeListener listener;

    public VP_VerticalSeekBar(Context context) {
        super(context);
    }

    public VP_VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
        super.setOnSeekBarChangeListener(l);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Width and height are swapped so the base class lays the track out along the view's
        // height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base class measures with the specs swapped and the result is swapped back, so the
        // view is tall while the base class works with a wide bar.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    // Lays the thumb out along the height for progress set in code as well as by a drag.
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // After rotating by -90 and shifting by the height, track position 0 lands at the bottom
        // and position height at the top.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                setPressed(true);
            // ACTION_DOWN falls through, so the first touch point also sets the progress.
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // With max 100 and height 400, a touch at y = 100 gives 100 - 25 = 75. A touch
                // above or below the bar gives a value outside 0..max, which is clamped next.
                int progress = getMax() - (int) (getMax() * event.getY() / getHeight());
                // The listener is detached while the progress is set, so it hears the drag once,
                // as a user change.
                super.setOnSeekBarChangeListener(null);
                setProgress(Math.max(0, Math.min(getMax(), progress)));
                super.setOnSeekBarChangeListener(listener);
                if (listener != null) {
                    listener.onProgressChanged(this, getProgress(), true);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setPressed(false);
                    if (listener != null) {
                        listener.onStopTrackingTouch(this);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
        }
        return true;
    }
}
