package app.gallery;

import android.view.MotionEvent;
import android.view.View;

// Consumes every touch on the view it is attached to
public class TouchBlocker implements View.OnTouchListener {
	public TouchBlocker(GalleryFragment fragment) {
		super();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
