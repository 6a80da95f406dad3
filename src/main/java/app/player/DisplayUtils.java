/*
 * Reads the default display's metrics on every call and returns the horizontal dpi for the key
 * "dpi" or the display width in pixels for the key "pixel".
 */
package app.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils
{
	@SuppressLint("WrongConstant")
	public static float getDisplayValue(Context context, String key)
	{
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager)context.getSystemService("window")).getDefaultDisplay().getMetrics(metrics);
		if (key.equals("dpi"))
			return metrics.xdpi;
		if (key.equals("pixel"))
			return metrics.widthPixels;
		// Any other key gives -1, so callers that divide by the result must pass one of the two
		// known keys.
		return -1.0F;
	}
}
