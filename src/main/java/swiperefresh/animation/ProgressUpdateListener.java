/*
 * Per-frame listener for CircularProgressDrawable's animator. It casts the stored drawable and
 * state back to their types, blends the color for the current value, moves the arc with reverse
 * set to false, and invalidates so the drawable redraws.
 */
package swiperefresh.animation;

import android.animation.ValueAnimator;

public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final Object drawable;
    public final Object state;

    public ProgressUpdateListener(Object drawable, ProgressState state) {
        this.drawable = drawable;
        this.state = state;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // The value runs from 0 to 1, matching the range the drawable's animator was built with.
        float progress = (Float) animator.getAnimatedValue();
        CircularProgressDrawable drawable = (CircularProgressDrawable) this.drawable;
        ProgressState state = (ProgressState) this.state;
        CircularProgressDrawable.interpolateColor(progress, state);
        drawable.updateState(progress, state, false);
        drawable.invalidateSelf();
    }
}
