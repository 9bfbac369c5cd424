/*
 * Vertical scroll view that stops claiming a gesture once the finger has moved further sideways
 * than up or down, so children that scroll horizontally keep those touches. Distances are summed
 * per gesture, starting from the down event.
 */
package com.dream.era.countdown.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 垂直ScrollView(仅垂直边可以滚动)
 *
 */
public class VerticalScrollView extends ScrollView {

    // ==========================================================
    // Fields
    // ==========================================================

    public float accumulatedDx;

    /**
     * Absolute movement is summed since the last ACTION_DOWN, and lastX and lastY hold the
     * previous sample so each move adds only its own step.
     */
    public float accumulatedDy;

    public float lastX;

    public float lastY;

    // ==========================================================
    // Constructors
    // ==========================================================

    public VerticalScrollView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
        switch (paramMotionEvent.getAction()) {
            default:
                break;

            case MotionEvent.ACTION_DOWN:
                // Totals are reset on every new touch, so one gesture's sideways motion never
                // carries into the next.
                this.accumulatedDy = 0.0F;
                this.accumulatedDx = 0.0F;
                this.lastX = paramMotionEvent.getX();
                this.lastY = paramMotionEvent.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float x = paramMotionEvent.getX();
                float y = paramMotionEvent.getY();
                // Example: moves of (+5,+1) then (+4,-2) give dx 9 and dy 3, so interception is
                // refused for this event.
                this.accumulatedDx += Math.abs(x - this.lastX);
                this.accumulatedDy += Math.abs(y - this.lastY);
                this.lastX = x;
                this.lastY = y;
                // Equal totals fall through to the base class, which may then begin a vertical
                // drag.
                if (this.accumulatedDx > this.accumulatedDy) {
                    return false;
                }
                break;
        }

        return super.onInterceptTouchEvent(paramMotionEvent);
    }
}
