package app.font;

import android.graphics.Typeface;
import android.text.TextPaint;

import fontcallback.FontCallback;

/**
 * Puts a late-arriving font on the paint before forwarding the result. On failure the paint keeps
 * its fallback font.
 */
public class PaintFontCallback extends FontCallback {
    public final TextAppearance appearance;
    public final FontCallback callback;
    public final TextPaint paint;

    public PaintFontCallback(TextAppearance appearance, TextPaint paint, FontCallback callback) {
        super(2);
        this.appearance = appearance;
        this.paint = paint;
        this.callback = callback;
    }

    @Override
    public void onRetrieved(Typeface typeface, boolean z) {
        this.appearance.applyFontToPaint(this.paint, typeface);
        this.callback.onRetrieved(typeface, z);
    }

    @Override
    public void onRetrievalFailed(int errorCode) {
        this.callback.onRetrievalFailed(errorCode);
    }
}
