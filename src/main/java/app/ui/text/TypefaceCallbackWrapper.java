package app.ui.text;

import android.graphics.Typeface;

import com.google.android.material.datepicker.e_2;

/**
 * Records the outcome on textAppearance before forwarding. Later getFont calls then return the
 * cached font without loading again.
 */
public final class TypefaceCallbackWrapper extends e_2 {
    public final TextAppearance textAppearance;
    public final e_2 callback;

    public TypefaceCallbackWrapper(TextAppearance appearance, e_2 callback) {
        this.textAppearance = appearance;
        this.callback = callback;
    }

    @Override
    public final void I0(int i) {
        this.textAppearance.fontResolved = true;
        this.callback.I0(i);
    }

    @Override
    public final void J0(Typeface typeface) {
        TextAppearance appearance = this.textAppearance;
        // The appearance's textStyle is applied to the incoming typeface before it is passed on
        // with false.
        appearance.font = Typeface.create(typeface, appearance.textStyle);
        appearance.fontResolved = true;
        Typeface font = appearance.font;
        this.callback.K0(font, false);
    }
}
