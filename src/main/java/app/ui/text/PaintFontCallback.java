/*
 * Adapter that TextAppearance.updatePaintFont passes to fetchFont: when a font arrives it applies
 * that font to the paint, together with size, style and spacing, and then forwards it to the
 * caller's callback; failures are forwarded unchanged.
 */
package app.ui.text;

import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearanceFontCallback;

public final class PaintFontCallback extends TextAppearanceFontCallback {
    public final TextAppearance textAppearance;
    public final TextPaint paint;
    public final TextAppearanceFontCallback callback;

    public PaintFontCallback(TextAppearance appearance, TextPaint paint, TextAppearanceFontCallback callback) {
        this.textAppearance = appearance;
        this.paint = paint;
        this.callback = callback;
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        this.callback.onFontRetrievalFailed(reason);
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
        // The paint is updated before forwarding, so the caller already sees the paint using the
        // new typeface.
        this.textAppearance.applyToPaint(this.paint, typeface);
        this.callback.onFontRetrieved(typeface, fontResolvedSynchronously);
    }
}
