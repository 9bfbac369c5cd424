/*
 * Tracks a hide animation on the controller: the button stays visible while it runs, and only a
 * run that finishes without cancelling hides it and reports onHidden.
 */
package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class StateAnimatorListener extends AnimatorListenerAdapter {
    public final FabAnimationController host;
    public final boolean hide;
    public final FloatingActionButton.OnVisibilityChangedListener listener;
    /**
     * Set by onAnimationCancel and cleared on each start; Android calls onAnimationEnd after a
     * cancel, so this flag tells a cancelled run from a finished one.
     */
    public boolean canceled;

    public StateAnimatorListener(FabAnimationController host) {
        super();
        this.host = host;
        this.hide = false;
        this.listener = null;
    }

    public final void onAnimationCancel(Animator animator) {
        this.canceled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        FabAnimationController host = this.host;
        // Controller state is reset even on cancel, before the early return.
        host.animState = 0;
        host.currentAnimator = null;
        if (this.canceled) {
            return;
        }
        boolean hide = this.hide;
        // Visibility 4 is View.INVISIBLE and 8 is View.GONE, chosen by hide.
        int i = 4;
        if (hide) {
            i = 8;
        }
        host.view.internalSetVisibility(i, hide);
        FloatingActionButton.OnVisibilityChangedListener callback = this.listener;
        if (callback != null) {
            callback.onHidden(host.view);
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        FabAnimationController host = this.host;
        host.view.internalSetVisibility(0, this.hide);
        host.animState = 1;
        host.currentAnimator = animator;
        this.canceled = false;
    }

}
