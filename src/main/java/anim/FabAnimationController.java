package anim;

import android.animation.Animator;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.shape.MaterialShapeDrawable;

/**
 * The state a floating action button's show/hide, elevation and image-matrix animations share.
 * animState is 0 when idle, 1 while hiding and 2 while showing.
 */
public class FabAnimationController {
    public final FloatingActionButton view;
    public MaterialShapeDrawable background;
    public float elevation;
    public float hoverTranslationZ;
    public float pressedTranslationZ;
    public float matrixFraction = 1f;
    public int animState;
    public Animator currentAnimator;

    public FabAnimationController(FloatingActionButton view) {
        this.view = view;
    }
}
