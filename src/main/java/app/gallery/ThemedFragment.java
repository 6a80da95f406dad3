/*
 * Themes the activity window for fragments that extend it. When the view is created, it sets the
 * status bar color, applies ActivityStyler, reads the saved theme position from the "theme"
 * preferences and paints the matching gradient behind transparent system bars. A
 * ThemeResourceHolder is created with the fragment and released in onDestroy before the superclass
 * call.
 */
package app.gallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import theme.ThemeResourceHolder;

import ui.ActivityStyler;

import themehelper.ColorUtils;

import com.teltalix.hdvideoplayer.R;

public class ThemedFragment extends Fragment {
	/**
	 * Created in the constructor, so it exists for the fragment's whole life until onDestroy
	 * releases it.
	 */
	public ThemeResourceHolder resourceReleaser;

	/**
	 * Theme index read in onViewCreated; it is 1 when nothing has been saved.
	 */
	public int themePosition;

	public ThemedFragment() {
		super();
		resourceReleaser = new ThemeResourceHolder();
	}

	@Override
	public void onDestroy() {
		// Holder resources are released before the fragment itself is destroyed.
		resourceReleaser.release();
		super.onDestroy();
	}

	// Sets the window background to the gradient of the given theme position
	public static void applyStatusBarGradient(Context context, int pos) {
		int mThemeID;
		// Below Lollipop nothing happens, because setStatusBarColor and setNavigationBarColor need
		// API 21.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// context must be an Activity, or this cast throws.
			Window window = ((Activity) context).getWindow();
			// Theme 1's gradient is loaded up front, so case 1, the default and any position
			// without its own case, such as 33 or -1, keep it.
			Drawable background = context.getResources().getDrawable(R.drawable.v_gradient_theme_1);
			// Each listed position loads its own gradient drawable; for example, pos 5 loads
			// v_gradient_theme_5.
			switch(pos)
			{
			case 0 :
				mThemeID = R.drawable.v_gradient_theme;
				background = context.getResources().getDrawable(mThemeID);
				break;
			
			case 1 :
			default :
				mThemeID = R.drawable.v_gradient_theme_1;
				break;
				
			case 2 :
				mThemeID = R.drawable.v_gradient_theme_2;
				background = context.getResources().getDrawable(mThemeID);
				break;
			case 3 :
				mThemeID = R.drawable.v_gradient_theme_3;
				background = context.getResources().getDrawable(mThemeID);
				break;
			case 4 :
				mThemeID = R.drawable.v_gradient_theme_4;
				background = context.getResources().getDrawable(mThemeID);
				break;
			case 5 :
				mThemeID = R.drawable.v_gradient_theme_5;
				background = context.getResources().getDrawable(mThemeID);
				break;
			case 6 :
				mThemeID = R.drawable.v_gradient_theme_6;
				background = context.getResources().getDrawable(mThemeID);
				break;
			case 7 :
				mThemeID = R.drawable.v_gradient_theme_7;
				background = context.getResources().getDrawable(mThemeID);
				break;
			case 8 :
				mThemeID = R.drawable.v_gradient_theme_8;
				background = context.getResources().getDrawable(mThemeID);
				break;
			case 9 :
				mThemeID = R.drawable.v_gradient_theme_9;
				background = context.getResources().getDrawable(mThemeID);
				break;
			case 25 :
				mThemeID = R.drawable.v_gradient_theme_10;
				background = context.getResources().getDrawable(mThemeID);
				break;
			case 11 :
				mThemeID = R.drawable.v_gradient_theme_11;
				background = context.getResources().getDrawable(mThemeID);
				break;
			case 12 :
				mThemeID = R.drawable.v_gradient_theme_12;
				background = context.getResources().getDrawable(mThemeID);
				break;
			case 13 :
				mThemeID = R.drawable.v_gradient_theme_13;
				background = context.getResources().getDrawable(mThemeID);
				break;
			case 14 :
				mThemeID = R.drawable.v_gradient_theme_14;
				background = context.getResources().getDrawable(mThemeID);
				break;
			case 15 :
				mThemeID = R.drawable.v_gradient_theme_15;
				background = context.getResources().getDrawable(mThemeID);
				break;
			case 16 :
				mThemeID = R.drawable.v_gradient_theme_16;
				background = context.getResources().getDrawable(mThemeID);
				break;
			case 17 :
				mThemeID = R.drawable.v_gradient_theme_17;
				background = context.getResources().getDrawable(mThemeID);
				break;
			case 18 :
				mThemeID = R.drawable.v_gradient_theme_18;
				background = context.getResources().getDrawable(mThemeID);
				break;
			case 19 :
				mThemeID = R.drawable.v_gradient_theme_19;
				background = context.getResources().getDrawable(mThemeID);
				break;
			case 20 :
				mThemeID = R.drawable.v_gradient_theme_20;
				background = context.getResources().getDrawable(mThemeID);
				break;
			case 21 :
				mThemeID = R.drawable.v_gradient_theme_21;
				background = context.getResources().getDrawable(mThemeID);
				break;
			case 22 :
				mThemeID = R.drawable.v_gradient_theme_22;
				background = context.getResources().getDrawable(mThemeID);
				break;
			case 23 :
				mThemeID = R.drawable.v_gradient_theme_23;
				background = context.getResources().getDrawable(mThemeID);
				break;
			case 24 :
				mThemeID = R.drawable.v_gradient_theme_24;
				background = context.getResources().getDrawable(mThemeID);
				break;
			case 26 :
				mThemeID = R.drawable.v_gradient_theme_26;
				background = context.getResources().getDrawable(mThemeID);
				break;
			case 27 :
				mThemeID = R.drawable.v_gradient_theme_27;
				background = context.getResources().getDrawable(mThemeID);
				break;
			case 28 :
				mThemeID = R.drawable.v_gradient_theme_28;
				background = context.getResources().getDrawable(mThemeID);
				break;
			case 29 :
				mThemeID = R.drawable.v_gradient_theme_29;
				background = context.getResources().getDrawable(mThemeID);
				break;
			case 30 :
				mThemeID = R.drawable.v_gradient_theme_30;
				background = context.getResources().getDrawable(mThemeID);
				break;
			case 31 :
				mThemeID = R.drawable.v_gradient_theme_31;
				background = context.getResources().getDrawable(mThemeID);
				break;
			case 32 :
				mThemeID = R.drawable.v_gradient_theme_32;
				background = context.getResources().getDrawable(mThemeID);
				break;
			}
			
			
			// The bar colors take effect only with this flag. With both bars transparent, the
			// window's background gradient shows behind them.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(context.getResources().getColor(
					android.R.color.transparent));
			window.setNavigationBarColor(context.getResources().getColor(
					android.R.color.transparent));
			window.setBackgroundDrawable(background);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	@SuppressLint("NewApi")
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// applyStatusBarGradient runs last, so on API 21 and above its transparent status bar
		// replaces this color.
		getActivity().getWindow().setStatusBarColor(
				ColorUtils.getStatusBarColor(getActivity()));

		ActivityStyler.apply(getActivity());
		// Reads "pos" from the private "theme" preferences, falling back to 1.
		themePosition = getActivity().getSharedPreferences("theme", Context.MODE_PRIVATE)
				.getInt("pos", 1);

		applyStatusBarGradient(getActivity(), themePosition);
	}
}
