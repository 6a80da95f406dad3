/*
 * Reads a text appearance style into fields (size, colors, style, font reference, shadow, letter
 * spacing) and turns them into a Typeface and TextPaint settings. A font comes from a cached font
 * resource, a synchronous or asynchronous resource load, or a family name, and otherwise from a
 * built-in family chosen by the android:typeface value. The typeface and fontLoaded fields are
 * shared state: once fontLoaded is set, loadFont returns the stored typeface without reloading.
 * updateDrawState calls applyFont and then sets color and shadow for the paint's drawable state.
 */
package app.font;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.Log;

import androidx.appcompat.R;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.provider.FontsContractCompat;
import androidx.core.graphics.TypefaceCompat;

import com.google.android.material.resources.TextAppearanceFontCallback;

import styleable.Styleables;

public class TextAppearance {
    public final int fontFamily;
    public final String fontFamilyName;
    public final int fontResId;
    public final ColorStateList shadowColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    public final ColorStateList textColor;
    public final boolean hasLetterSpacing;
    public final float letterSpacing;
    public final int textStyle;
    public float textSize;
    /**
     * Null until a load or fallback sets it; applyFallbackFont fills it only while it is null, so
     * a font that has already loaded is kept.
     */
    public Typeface typeface;
    /**
     * Set once a load attempt has finished, whether or not it succeeded, which stops repeated
     * loads.
     */
    public boolean fontLoaded = false;

    public TextAppearance(Context context, int resId) {
        TypedArray appearance = context.obtainStyledAttributes(resId, R.styleable.TextAppearance);
        this.textSize = appearance.getDimension(R.styleable.TextAppearance_android_textSize, 0.0f);
        this.textColor = AppearanceResources.resolveColorStateList(context, appearance, R.styleable.TextAppearance_android_textColor);
        AppearanceResources.resolveColorStateList(context, appearance, R.styleable.TextAppearance_android_textColorHint);
        AppearanceResources.resolveColorStateList(context, appearance, R.styleable.TextAppearance_android_textColorLink);
        this.textStyle = appearance.getInt(R.styleable.TextAppearance_android_textStyle, 0);
        // Holds the android:typeface enum value, defaulting to 1, which applyFallbackFont maps to
        // sans serif.
        this.fontFamily = appearance.getInt(R.styleable.TextAppearance_android_typeface, 1);
        // The font family is read from fontFamily when present, else from android:fontFamily.
        int fontFamilyIndex = R.styleable.TextAppearance_fontFamily;
        if (!appearance.hasValue(R.styleable.TextAppearance_fontFamily))
            fontFamilyIndex = R.styleable.TextAppearance_android_fontFamily;
        // A resource id of 0 means the family is not a resource reference; loadFontAsync then
        // reports completion without loading.
        this.fontResId = appearance.getResourceId(fontFamilyIndex, 0);
        this.fontFamilyName = appearance.getString(fontFamilyIndex);
        appearance.getBoolean(R.styleable.TextAppearance_textAllCaps, false);
        this.shadowColor = AppearanceResources.resolveColorStateList(context, appearance, R.styleable.TextAppearance_android_shadowColor);
        this.shadowDx = appearance.getFloat(R.styleable.TextAppearance_android_shadowDx, 0.0f);
        this.shadowDy = appearance.getFloat(R.styleable.TextAppearance_android_shadowDy, 0.0f);
        this.shadowRadius = appearance.getFloat(R.styleable.TextAppearance_android_shadowRadius, 0.0f);
        appearance.recycle();
        if (Build.VERSION.SDK_INT >= 21) {
            appearance = context.obtainStyledAttributes(resId, Styleables.TEXT_APPEARANCE_API21);
            // Index 0 is the only attribute read from this array; hasLetterSpacing records whether
            // the style set it, so applyFontToPaint otherwise leaves the paint's spacing alone.
            this.hasLetterSpacing = appearance.hasValue(0);
            this.letterSpacing = appearance.getFloat(0, 0.0f);
            appearance.recycle();
        } else {
            this.hasLetterSpacing = false;
            this.letterSpacing = 0.0f;
        }
    }

    /**
     * Loads the font resource synchronously on the first call and caches the outcome. Unsupported
     * or missing resources are ignored silently and other errors are logged; either way,
     * applyFallbackFont fills a still-null typeface before fontLoaded is set.
     */
    public Typeface loadFont(Context context) {
        if (fontLoaded)
            return typeface;
        if (!context.isRestricted()) {
            try {
                int id = this.fontResId;
                Typeface tf = null;
                if (!context.isRestricted())
                    tf = ResourcesCompat.getFont(context, id);
                typeface = tf;
                if (typeface != null)
                    typeface = Typeface.create(typeface, textStyle);
            } catch (UnsupportedOperationException | Resources.NotFoundException e) {
            } catch (Exception e2) {
                Log.d("TextAppearance", "Error loading font " + this.fontFamilyName, e2);
            }
        }
        applyFallbackFont();
        fontLoaded = true;
        return typeface;
    }

    /**
     * Delivers synchronously (second argument true) when the font is already cached, when there is
     * no font resource, or when an earlier attempt finished. Otherwise it starts an asynchronous
     * ResourcesCompat load whose callback stores the styled typeface, sets fontLoaded and forwards
     * with false.
     */
    public void loadFontAsync(final Context context, final TextAppearanceFontCallback callback) {
        if (hasFontResource(context))
            loadFont(context);
        else
            applyFallbackFont();
        int fontResId = this.fontResId;
        if (fontResId == 0)
            fontLoaded = true;
        if (fontLoaded) {
            callback.onFontRetrieved(typeface, true);
            return;
        }
        try {
            ResourcesCompat.FontCallback loadCallback = new ResourcesCompat.FontCallback() {
                @Override
                public void onFontRetrievalFailed(int i) {
                    TextAppearance.this.fontLoaded = true;
                    callback.onFontRetrievalFailed(i);
                }

                @Override
                public void onFontRetrieved(Typeface typeface) {
                    TextAppearance.this.typeface = Typeface.create(typeface, TextAppearance.this.textStyle);
                    TextAppearance.this.fontLoaded = true;
                    callback.onFontRetrieved(TextAppearance.this.typeface, false);
                }
            };
            if (context.isRestricted())
                loadCallback.callbackFailAsync(FontsContractCompat.FontRequestCallback.FAIL_REASON_SECURITY_VIOLATION, null);
            else
                ResourcesCompat.getFont(context, fontResId, loadCallback, null);
        } catch (Resources.NotFoundException e) {
            // Marking the font as loaded here stops later calls from retrying a font that was not
            // found.
            fontLoaded = true;
            callback.onFontRetrievalFailed(FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_NOT_FOUND);
        } catch (Exception e2) {
            Log.d("TextAppearance", "Error loading font " + this.fontFamilyName, e2);
            fontLoaded = true;
            callback.onFontRetrievalFailed(FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
        }
    }

    /**
     * True only when the font resource id is nonzero, the context is not restricted and
     * TypefaceCompat's cache already holds the typeface for style 0; it does no loading itself.
     */
    public final boolean hasFontResource(Context context) {
        int id = this.fontResId;
        Typeface typeface = null;
        if (id != 0) {
            if (!context.isRestricted())
                typeface = TypefaceCompat.findFromCache(context.getResources(), id, 0);
            if (typeface != null)
                return true;
        }
        return false;
    }

    /**
     * With a cached font the paint is set up at once; otherwise the paint gets the fallback
     * typeface now and the real font later through PaintFontCallback.
     */
    public void applyFont(Context context, TextPaint paint, TextAppearanceFontCallback callback) {
        if (hasFontResource(context))
            applyFontToPaint(paint, loadFont(context));
        else {
            applyFallbackFont();
            applyFontToPaint(paint, typeface);
            loadFontAsync(context, new PaintFontCallback(this, paint, callback));
        }
    }

    /**
     * First tries a typeface created from the family name. If that is still null, it picks a
     * built-in family by the android:typeface value (1 sans serif, 2 serif, 3 monospace, anything
     * else default) and applies textStyle.
     */
    public final void applyFallbackFont() {
        if (typeface == null) {
            String fontFamily = this.fontFamilyName;
            if (fontFamily != null)
                typeface = Typeface.create(fontFamily, this.textStyle);
        }
        if (typeface == null) {
            switch (this.fontFamily) {
                case 1:
                    typeface = Typeface.SANS_SERIF;
                    break;
                case 2:
                    typeface = Typeface.SERIF;
                    break;
                case 3:
                    typeface = Typeface.MONOSPACE;
                    break;
                default:
                    typeface = Typeface.DEFAULT;
                    break;
            }
            typeface = Typeface.create(typeface, textStyle);
        }
    }

    public void updateDrawState(Context context, TextPaint drawState, TextAppearanceFontCallback callback) {
        int colorForState;
        applyFont(context, drawState, callback);
        ColorStateList color = this.textColor;
        if (color != null)
            colorForState = color.getColorForState(drawState.drawableState, color.getDefaultColor());
        else
            colorForState = Color.BLACK;
        drawState.setColor(colorForState);

        float radius = this.shadowRadius;
        float dx = this.shadowDx;
        float dy = this.shadowDy;
        ColorStateList shadow = this.shadowColor;
        int shadowColor;
        if (shadow != null)
            shadowColor = shadow.getColorForState(drawState.drawableState, shadow.getDefaultColor());
        else
            shadowColor = 0;
        drawState.setShadowLayer(radius, dx, dy, shadowColor);
    }

    public void applyFontToPaint(TextPaint textPaint, Typeface typeface) {
        textPaint.setTypeface(typeface);
        // Style bits that the style asks for but the typeface lacks are synthesized. With
        // textStyle BOLD_ITALIC (3) and a bold typeface (1), 3 & ~1 = 2, so italic is faked by a
        // -0.25 skew and bold is not.
        int fakeStyle = this.textStyle & (~typeface.getStyle());
        textPaint.setFakeBoldText((fakeStyle & Typeface.BOLD) != 0);
        textPaint.setTextSkewX((fakeStyle & Typeface.ITALIC) != 0 ? -0.25f : 0.0f);
        textPaint.setTextSize(this.textSize);
        // Letter spacing is set only from API 21 on, and only when the style declared it.
        if (Build.VERSION.SDK_INT >= 21 && this.hasLetterSpacing)
            textPaint.setLetterSpacing(this.letterSpacing);
    }
}
