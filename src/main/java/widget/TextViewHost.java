package widget;

import android.graphics.Typeface;
import android.widget.TextView;

import app.ui.text.FontCallbackMarker;

/**
 * A TextView's font as a FontCallbackMarker delivers it: fontCallback is the load still pending,
 * typeface the one to show, and refresh() puts it on the view.
 */
public class TextViewHost {
    public final TextView view;
    public FontCallbackMarker fontCallback;
    public Typeface typeface;

    public TextViewHost(TextView view) {
        this.view = view;
    }

    public void refresh() {
        view.setTypeface(typeface);
    }
}
