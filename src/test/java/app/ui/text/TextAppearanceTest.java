/*
 * Compares the app's TextAppearance with Material's class of the same name for one headline style.
 * After updateDrawState the paint must carry the library's size, default color, letter spacing and
 * font, and fetchFont must hand back the same font synchronously. It then checks that a
 * FontCallbackMarker over a LoaderListener keeps a delivered typeface on its TextViewHost's view
 * when a failure for the same load follows.
 */
package app.ui.text;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import com.google.android.material.resources.TextAppearanceFontCallback;
import com.rilizhushou.ril.R;

import loader.LoaderListener;
import widget.TextViewHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextAppearanceTest {
    /**
     * Set only by the fetchFont callback and left null unless the font arrives synchronously,
     * which the assertSame right after the call relies on.
     */
    private Typeface fetched;

    @Test
    public void paintAndFontLikeMaterialTextAppearance() {
        // The style is resolved against AppTheme, so both implementations read the same theme
        // attributes.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        int style = R.style.TextAppearance_MaterialComponents_Headline6;
        TextAppearance appearance = new TextAppearance(context, style);
        TextPaint paint = new TextPaint();
        appearance.updateDrawState(context, paint, new TextAppearanceFontCallback() {
            @Override
            public void onFontRetrieved(Typeface typeface, boolean sync) {
            }

            @Override
            public void onFontRetrievalFailed(int reason) {
            }
        });
        com.google.android.material.resources.TextAppearance library =
                new com.google.android.material.resources.TextAppearance(context, style);
        // Each property is read back from the paint rather than from the appearance, so this
        // checks what updateDrawState actually applied.
        assertEquals(library.textSize, paint.getTextSize(), 0f);
        assertEquals(library.textColor.getDefaultColor(), paint.getColor());
        assertEquals(library.letterSpacing, paint.getLetterSpacing(), 0f);
        assertEquals(library.getFont(context), paint.getTypeface());
        appearance.fetchFont(context, new TextAppearanceFontCallback() {
            @Override
            public void onFontRetrieved(Typeface typeface, boolean sync) {
                fetched = sync ? typeface : null;
            }

            @Override
            public void onFontRetrievalFailed(int reason) {
            }
        });
        assertSame(appearance.getFont(context), fetched);
        // A delivered font goes on the view; a late failure of the same load is then ignored.
        TextViewHost host = new TextViewHost(new TextView(context));
        host.fontCallback = new FontCallbackMarker(new LoaderListener(0, host), Typeface.SERIF);
        host.fontCallback.onFontRetrieved(Typeface.MONOSPACE, false);
        host.fontCallback.onFontRetrievalFailed(1);
        assertSame(Typeface.MONOSPACE, host.view.getTypeface());
    }
}
