/*
 * Bridges the resource font loader's callback to a TextAppearanceFontCallback. It stores the
 * loaded typeface, restyled with textStyle, in the TextAppearance and marks it resolved before
 * forwarding, so later getFont calls reuse it. Failures also mark the appearance resolved and pass
 * the reason through.
 */
package app.ui.text;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.resources.TextAppearanceFontCallback;

public final class TypefaceCallbackWrapper extends ResourcesCompat.FontCallback {
    public final TextAppearance textAppearance;
    public final TextAppearanceFontCallback callback;

    public TypefaceCallbackWrapper(TextAppearance appearance, TextAppearanceFontCallback callback) {
        this.textAppearance = appearance;
        this.callback = callback;
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        this.textAppearance.fontResolved = true;
        this.callback.onFontRetrievalFailed(reason);
    }

    @Override
    public final void onFontRetrieved(Typeface typeface) {
        TextAppearance appearance = this.textAppearance;
        appearance.font = Typeface.create(typeface, appearance.textStyle);
        appearance.fontResolved = true;
        Typeface font = appearance.font;
        // The false flag marks this result as asynchronous, unlike the immediate path in
        // TextAppearance.fetchFont.
        this.callback.onFontRetrieved(font, false);
    }
}
