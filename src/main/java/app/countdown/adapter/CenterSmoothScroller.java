/*
 * Smooth scroller that brings the target view to the centre of the RecyclerView rather than to one
 * of its edges.
 */
package app.countdown.adapter;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

public final class CenterSmoothScroller extends LinearSmoothScroller {
    @Override
    public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // The time per pixel shrinks as density grows: at 400 dpi each pixel takes 2 ms.
        return 800.0f / displayMetrics.densityDpi;
    }

    // Distance that moves the center of the view onto the center of the box.
    @Override
    public final int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        // Example: a box from 0 to 1000 and a view from 100 to 300 give 500 minus 200, a shift of
        // 300. snapPreference is ignored.
        return ((boxEnd - boxStart) / 2) + boxStart - (((viewEnd - viewStart) / 2) + viewStart);
    }

    @Override
    public final int calculateTimeForScrolling(int dx) {
        return super.calculateTimeForScrolling(dx);
    }

    public CenterSmoothScroller(Context context) {
        super(context);
    }
}
