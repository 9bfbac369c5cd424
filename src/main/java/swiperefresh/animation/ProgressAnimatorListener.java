package swiperefresh.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * At the end of each cycle: stores the trims, moves to the next color and counts a rotation, or,
 * after the short closing pass started by a restart, begins a full 1332 ms cycle without the arrow.
 */
public final class ProgressAnimatorListener extends AnimatorListenerAdapter {
    public final CircularProgressDrawable drawable;
    public final ProgressState state;

    public ProgressAnimatorListener(CircularProgressDrawable drawable, ProgressState state) {
        this.drawable = drawable;
        this.state = state;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        drawable.startRotation = 0f;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        drawable.updateState(1f, state, true);
        state.startTrimStart = state.startTrim;
        state.endTrimStart = state.endTrim;
        state.rotationStart = state.rotationOffset;
        state.setColorIndex((state.colorIndex + 1) % state.colors.length);
        if (drawable.restarting) {
            drawable.restarting = false;
            animator.cancel();
            animator.setDuration(1332);
            animator.start();
            state.showArrow = false;
        } else {
            drawable.startRotation += 1f;
        }
    }
}
