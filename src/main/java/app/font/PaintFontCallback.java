/*
 * Wraps a text-appearance font callback so that a font arriving later is first applied to the
 * given paint through TextAppearance.applyFontToPaint and then forwarded with the same arguments.
 * Failures are forwarded unchanged and leave the paint as it was.
 */
package app.font;

import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearanceFontCallback;

public class PaintFontCallback extends TextAppearanceFontCallback {
    public final TextAppearance appearance;
    public final TextAppearanceFontCallback callback;
    public final TextPaint paint;

    public PaintFontCallback(TextAppearance appearance, TextPaint paint, TextAppearanceFontCallback callback) {
        this.appearance = appearance;
        this.paint = paint;
        this.callback = callback;
    }

    @Override
    public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
        // The paint is updated before forwarding, so the wrapped callback already sees the paint
        // using the new typeface.
        this.appearance.applyFontToPaint(this.paint, typeface);
        this.callback.onFontRetrieved(typeface, fontResolvedSynchronously);
    }

    @Override
    public void onFontRetrievalFailed(int errorCode) {
        this.callback.onFontRetrievalFailed(errorCode);
    }
}
