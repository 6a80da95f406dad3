package app.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils
{
	/**
	 * Returns the horizontal dpi for "dpi", the width in pixels for "pixel", and -1 for any other
	 * key.
	 */
	@SuppressLint("WrongConstant")
	public static float getDisplayValue(Context paramContext, String paramString)
	{
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		((WindowManager)paramContext.getSystemService("window")).getDefaultDisplay().getMetrics(localDisplayMetrics);
		if (paramString.equals("dpi"))
			return localDisplayMetrics.xdpi;
		if (paramString.equals("pixel"))
			return localDisplayMetrics.widthPixels;
		return -1.0F;
	}
}
