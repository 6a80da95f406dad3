package textview;

import app.font.TypefaceApplier;

/**
 * A TypefaceApplier host whose text is drawn by a TextViewCore.
 */
public class TextViewHost implements TypefaceApplier.Host {
    /**
     * Public and mutable, so the core drawing this host's text can be replaced later.
     */
    public TextViewCore core;
}
