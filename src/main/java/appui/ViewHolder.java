package appui;

import android.view.View;
import android.widget.FrameLayout;

import loader.LoaderListener;

public final class ViewHolder {
    /**
     * These are static, so every holder shares them.
     */
    public static LoaderListener sDecoder;
    public static int sIndex;

    public int position;
    public View view;
    public FrameLayout.LayoutParams layoutParams;
}
