/*
 * Font callback that writes the retrieved typeface into the TextViewHost reached through
 * host.clickListener, or its fallback typeface on failure, and refreshes the host only when the
 * typeface changes. Before writing, it marks the host's current fontCallback as applied, so that
 * callback ignores any later result.
 */
package app.ui.text;

import android.graphics.Typeface;

import com.google.android.material.resources.TextAppearanceFontCallback;

import loader.LoaderListener;
import widget.TextViewHost;

public final class FontCallbackMarker extends TextAppearanceFontCallback {
    public boolean applied;
    public final Typeface fallbackFont;
    public final LoaderListener host;

    public FontCallbackMarker(LoaderListener hostViewRef, Typeface fallbackFont) {
        this.fallbackFont = fallbackFont;
        this.host = hostViewRef;
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        // The host's current callback may be this same object, so a second result delivered to it
        // is dropped.
        if (!this.applied) {
            // host.clickListener must be a TextViewHost, or this cast throws.
            TextViewHost textHost = (TextViewHost) this.host.clickListener;
            FontCallbackMarker pendingFontCallback = textHost.fontCallback;
            if (pendingFontCallback != null) pendingFontCallback.applied = true;
            if (textHost.typeface != this.fallbackFont) {
                // The reason is not used: and always applies fallbackFont.
                textHost.typeface = this.fallbackFont;
                textHost.refresh();
            }
        }
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
        if (!this.applied) {
            TextViewHost textHost = (TextViewHost) this.host.clickListener;
            FontCallbackMarker pendingFontCallback = textHost.fontCallback;
            if (pendingFontCallback != null) pendingFontCallback.applied = true;
            // Reference comparison: the host is refreshed only when a different Typeface object
            // arrives, which avoids a redraw with the same font.
            if (textHost.typeface != typeface) {
                textHost.typeface = typeface;
                textHost.refresh();
            }
        }
    }
}
