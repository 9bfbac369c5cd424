package appui;

import android.view.View;
import android.widget.FrameLayout;

import loader.LoaderListener;

public final class ViewHolder {
    /**
     * These are static, so every holder shares them.
     */
    public static LoaderListener listener;
    public static int offset;

    /**
     * The visible height measured at the last layout change.
     */
    public int visibleHeight;
    public View contentView;
    public FrameLayout.LayoutParams layoutParams;
}
