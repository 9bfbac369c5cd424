/*
 * Animates the elevation of the owner controller's MaterialShapeDrawable background. The first
 * update of each run records the current elevation as the start and picks a target from the
 * concrete listener's type. Each frame then sets an interpolated whole-number elevation. The end
 * callback snaps to the truncated target and resets the flag, so the next run records a fresh
 * start.
 */
package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.google.android.material.shape.MaterialShapeDrawable;

abstract public class AnimationListenerBase extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
    public float endValue;
    public float startValue;
    public boolean updated;
    public final FabAnimationController owner;

    public AnimationListenerBase(FabAnimationController owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        float value = ((float) ((int) this.endValue));
        MaterialShapeDrawable background = this.owner.background;
        if (background != null) {
            background.setElevation(value);
        }
        this.updated = false;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        if (!this.updated) {
            float startValue = 0;
            MaterialShapeDrawable background = this.owner.background;
            if (background != null) {
                startValue = background.getElevation();
            }
            this.startValue = startValue;
            // The concrete listener selects the target elevation.
            ElevationAnimationListener elevationListener = (ElevationAnimationListener) this;
            int type = elevationListener.type;
            FabAnimationController host = elevationListener.controller;
            // Type 0 targets 0, type 1 adds the hover lift and type 2 the pressed lift to the
            // controller's base elevation; any other type targets the base elevation alone.
            switch (type) {
                case 0: {
                    this.endValue = 0.0F;
                    break;
                }
                case 1: {
                    this.endValue = host.elevation + host.hoverTranslationZ;
                    break;
                }
                case 2: {
                    this.endValue = host.elevation + host.pressedTranslationZ;
                    break;
                }
                default: {
                    this.endValue = host.elevation;
                    break;
                }
            }
            this.updated = true;
        }
        float fraction = animator.getAnimatedFraction();
        float startValue1 = this.startValue;
        // Linear interpolation cut to a whole number: start 2, end 8.5 and fraction 0.5 give 2 +
        // 6.5 × 0.5 = 5.25, which is set as 5.0.
        float value = ((float) ((int) ((this.endValue - startValue1) * fraction + startValue1)));
        MaterialShapeDrawable background = this.owner.background;
        if (background != null) {
            background.setElevation(value);
        }
    }

}
