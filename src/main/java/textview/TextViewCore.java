package textview;

import android.graphics.Typeface;

import app.font.TypefaceApplier;

/**
 * Draws a host's text in its current typeface; refresh lays the text out again after a change.
 */
public abstract class TextViewCore {
    public TypefaceApplier pending;
    /**
     * Any change to this typeface must be followed by refresh so the text is measured again.
     */
    public Typeface typeface;

    public abstract void refresh();
}
