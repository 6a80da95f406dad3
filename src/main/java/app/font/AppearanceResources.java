/*
 * Helpers that check font-scale thresholds and resolve color and drawable attributes from a styled
 * attribute array. The resolvers prefer an AppCompat lookup of the referenced resource and fall
 * back to the array's own value. TextAppearance uses resolveColorStateList while reading its
 * style.
 */
package app.font;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.TintTypedArray;

import androidx.appcompat.content.res.AppCompatResources;

public class AppearanceResources {

    /**
     * True at fontScale 2.0 or above; a scale of 1.5 passes isLargeFontScale but not this check.
     */
    public static boolean isExtraLargeFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale >= 2.0f;
    }

    public static boolean isLargeFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }

    /**
     * Same fallback order as resolveColorStateList, but reads through the TintTypedArray's wrapped
     * array and falls back to the TintTypedArray's own getColorStateList.
     */
    public static ColorStateList resolveColor(Context context, TintTypedArray tintTypedArray, int index) {
        if (tintTypedArray.getWrappedTypeArray().hasValue(index)) {
            int resourceId = tintTypedArray.getWrappedTypeArray().getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList colors = AppCompatResources.getColorStateList(context, resourceId);
                if (colors != null) {
                    return colors;
                }
            }
        }
        return tintTypedArray.getColorStateList(index);
    }

    public static ColorStateList resolveColorStateList(Context context, TypedArray typedArray, int i) {
        ColorStateList colors;
        int resourceId;
        // Falls back to typedArray.getColorStateList when the attribute is absent, holds no
        // resource reference (id 0), or AppCompat returns null; the assignments in the condition
        // run left to right, so each step runs only if the one before passed.
        return (!typedArray.hasValue(i) || (resourceId = typedArray.getResourceId(i, 0)) == 0 || (colors = AppCompatResources.getColorStateList(context, resourceId)) == null) ? typedArray.getColorStateList(i) : colors;
    }

    public static Drawable resolveDrawable(Context context, TypedArray typedArray, int i) {
        Drawable drawable;
        int resourceId;
        return (!typedArray.hasValue(i) || (resourceId = typedArray.getResourceId(i, 0)) == 0 || (drawable = AppCompatResources.getDrawable(context, resourceId)) == null) ? typedArray.getDrawable(i) : drawable;
    }
}
