/*
 * Radio button that can tint itself from the Material theme. The constructor wraps the context in
 * a theme overlay, applies any buttonTint attribute and reads useMaterialThemeColors.
 * onAttachedToWindow then applies the theme-derived tint only when that flag is set and no tint is
 * present. setUseMaterialThemeColors switches the tint on or off at run time.
 */
package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.google.android.material.resources.MaterialResources;

import com.teltalix.hdvideoplayer.R;

import com.google.android.material.color.MaterialColors;

import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.internal.ThemeEnforcement;

public class MaterialRadioButton extends AppCompatRadioButton {

	/**
	 * Row i pairs with entry i of the color array in getMaterialThemeColorsTintList; a minus sign
	 * marks a state that must be absent.
	 */
	public static final int[][] STATES = {
			new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
			new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
			new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
			new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked},
	};

	public boolean useMaterialThemeColors;
	/**
	 * Theme tint built on first use and reused after that.
	 */
	public ColorStateList tintList;

	public MaterialRadioButton(Context context, AttributeSet attrs) {
		super(MaterialThemeOverlay.wrap(context, attrs, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton), attrs, R.attr.radioButtonStyle);
		Context ctx = getContext();
		TypedArray typedArray = ThemeEnforcement.obtainStyledAttributes(ctx, attrs, R.styleable.MaterialRadioButton, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton);
		if (typedArray.hasValue(R.styleable.MaterialRadioButton_buttonTint)) {
			CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(ctx, typedArray, R.styleable.MaterialRadioButton_buttonTint));
		}

		useMaterialThemeColors = typedArray.getBoolean(R.styleable.MaterialRadioButton_useMaterialThemeColors, false);
		// recycle returns the TypedArray to its pool, so it must not be read after this line.
		typedArray.recycle();
	}

	private ColorStateList getMaterialThemeColorsTintList() {
		if (tintList == null) {
			int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
			int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
			int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);
			int[] colors = new int[STATES.length];
			// Each color is a theme color laid over the surface at an alpha. Checked and enabled
			// uses the full activated color, unchecked and enabled uses on-surface at 54 percent,
			// and both disabled states use 38 percent.
			colors[0] = MaterialColors.layer(colorSurface, colorControlActivated, 1.0F);
			colors[1] = MaterialColors.layer(colorSurface, colorOnSurface, 0.54F);
			colors[2] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38F);
			colors[3] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38F);
			tintList = new ColorStateList(STATES, colors);
		}

		return tintList;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A buttonTint given in XML wins, because the theme tint is applied only when no tint is
		// set.
		if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
			setUseMaterialThemeColors(true);
		}
	}

	public void setUseMaterialThemeColors(boolean themeColors) {
		useMaterialThemeColors = themeColors;
		if (themeColors) {
			CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
		} else {
			// Passing null clears the tint; it does not restore an earlier one.
			CompoundButtonCompat.setButtonTintList(this, null);
		}
	}
}
