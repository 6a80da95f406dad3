/*
 * Callback that sets a typeface on a host's TextViewCore and refreshes the core only when the
 * typeface actually changed. The typeface passed to the constructor is the one applied when font
 * retrieval fails. A cancelled instance ignores every later result.
 */
package app.font;

import android.graphics.Typeface;

import com.google.android.material.resources.TextAppearanceFontCallback;
import textview.TextViewCore;
import textview.TextViewHost;

public final class TypefaceApplier extends TextAppearanceFontCallback {
    public boolean cancelled;
    public final Typeface typeface;
    public final Host host;

    public TypefaceApplier(Host host, Typeface typeface) {
        this.typeface = typeface;
        this.host = host;
    }

    // Cancels the host's pending applier and refreshes the host when the typeface changed.
    public final void applyTypeface(final Typeface typeface) {
        if (cancelled)
            return;
        TextViewCore core = ((TextViewHost) this.host).core;
        // Applying a result cancels whatever applier the core has stored as pending, so that
        // applier's later result is dropped.
        final TypefaceApplier pending = core.pending;
        if (pending != null)
            pending.cancelled = true;
        boolean changed = false;
        // Compared by reference, so the same instance causes no refresh.
        if (core.typeface != typeface) {
            core.typeface = typeface;
            changed = true;
        }
        if (changed)
            core.refresh();
    }

    @Override
    public void onFontRetrieved(final Typeface typeface, final boolean fontResolvedSynchronously) {
        this.applyTypeface(typeface);
    }

    @Override
    public void onFontRetrievalFailed(final int errorCode) {
        this.applyTypeface(this.typeface);
    }

    public interface Host {}
}
