/*
 * Cross-swaps two views around an animation. When showing, the start reveals the first view and
 * hides the second at alpha 0; otherwise the end hides the first and restores the second at full
 * alpha. Android calls onAnimationEnd after a cancel too, so a cancelled hide still swaps the
 * views.
 */
package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class VisibilityAnimatorListener extends AnimatorListenerAdapter {
    /**
     * Held as Object and cast back to View at each use.
     */
    public final Object firstView;
    public final Object secondView;
    public final boolean showing;

    public VisibilityAnimatorListener(boolean showing, View firstView, View secondView) {
        super();
        this.showing = showing;
        this.firstView = firstView;
        this.secondView = secondView;
    }

    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
    }

    public void onAnimationEnd(Animator animation) {
        if (!showing) {
            ((View) this.firstView).setVisibility(View.INVISIBLE);
            ((View) this.secondView).setAlpha(1f);
            ((View) this.secondView).setVisibility(View.VISIBLE);
        }
    }

    public void onAnimationStart(Animator animation) {
        if (showing) {
            ((View) this.firstView).setVisibility(View.VISIBLE);
            ((View) this.secondView).setAlpha(0f);
            ((View) this.secondView).setVisibility(View.INVISIBLE);
        }
    }
}
