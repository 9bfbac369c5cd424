/*
 * Tracks a show animation on the controller. The start makes the button visible and records the
 * running animator with animState 2. The end resets both and notifies the visibility callback if
 * one is set.
 */
package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class StartAnimatorListener extends AnimatorListenerAdapter {
    public final FabAnimationController host;
    public final boolean show;
    public final FloatingActionButton.OnVisibilityChangedListener listener;

    public StartAnimatorListener(FabAnimationController host) {
        super();
        this.host = host;
        this.show = false;
        this.listener = null;
    }

    public final void onAnimationEnd(Animator animation) {
        FabAnimationController host = this.host;
        // 0 means no animation runs; the start sets 2 while StateAnimatorListener uses 1, so
        // animState tells the two apart.
        host.animState = 0;
        host.currentAnimator = null;
        FloatingActionButton.OnVisibilityChangedListener callback = this.listener;
        if (callback != null) {
            callback.onShown(host.view);
        }
    }

    public final void onAnimationStart(Animator animation) {
        FabAnimationController host = this.host;
        host.view.internalSetVisibility(0, this.show);
        host.animState = 2;
        host.currentAnimator = animation;
    }
}
