package app.ui.text;

import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.datepicker.e_2;

/**
 * Applies the typeface to the paint before forwarding, so the callback runs with the paint already
 * updated.
 */
public final class PaintFontCallback extends e_2 {
    public final TextAppearance textAppearance;
    public final TextPaint paint;
    public final e_2 callback;

    public PaintFontCallback(TextAppearance appearance, TextPaint paint, e_2 callback) {
        this.textAppearance = appearance;
        this.paint = paint;
        this.callback = callback;
    }

    @Override
    public final void I0(int i) {
        this.callback.I0(i);
    }

    @Override
    public final void K0(Typeface typeface, boolean z) {
        this.textAppearance.applyToPaint(this.paint, typeface);
        this.callback.K0(typeface, z);
    }
}
