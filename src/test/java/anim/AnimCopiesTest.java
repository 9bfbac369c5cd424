/*
 * Drives the FAB animation listeners on a real FloatingActionButton under Robolectric, with the
 * animator's fraction set by hand instead of waiting on frames. The elevation listener moves the
 * background's elevation from its start value toward a target as the fraction grows. The state and
 * start listeners set the controller's animState, the view's visibility and currentAnimator at the
 * animator's start and end. The first animator is reused, so its elevation listener still fires
 * when it is started again; a fresh animator isolates the start listener.
 */
package anim;

import static org.junit.Assert.*;

import android.animation.ValueAnimator;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.shape.MaterialShapeDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimCopiesTest {
    @Test
    public void fabAnimationsDriveTheController() {
        FabAnimationController host = new FabAnimationController(new FloatingActionButton(new ContextThemeWrapper(
                RuntimeEnvironment.getApplication(), com.rilizhushou.ril.R.style.AppTheme)));
        host.background = new MaterialShapeDrawable();
        host.background.setElevation(1);
        host.elevation = 2;
        host.pressedTranslationZ = 6;
        ValueAnimator run = ValueAnimator.ofFloat(0, 1);
        ElevationAnimationListener pressed = new ElevationAnimationListener(2, host);
        run.addUpdateListener(pressed);
        run.addListener(pressed);
        // Halfway gives 1 + 7 * 0.5 = 4.5, which lands as 4.
        run.setCurrentFraction(0.5f);
        assertEquals(4f, host.background.getElevation(), 0f); // 1 + (8 - 1) * 0.5, truncated
        run.end();
        // Ending forces the fraction to 1, so the whole distance to 8 is applied.
        assertEquals(8f, host.background.getElevation(), 0f);

        run.addListener(new StateAnimatorListener(host));
        run.start();
        // While the animator runs, the state listener has set animState to 1.
        assertEquals(1, host.animState);
        run.end();
        assertEquals(View.INVISIBLE, host.view.getVisibility());
        run = ValueAnimator.ofFloat(0, 1);
        run.addListener(new StartAnimatorListener(host));
        run.start();
        assertEquals(View.VISIBLE, host.view.getVisibility());
        // The start listener records which animator is running; its end clears it again.
        assertSame(run, host.currentAnimator);
        run.end();
        assertNull(host.currentAnimator);
    }

    @Test
    public void thresholdEvaluatorSnapsSmallValues() {
        assertEquals(0.5f, (Float) new ThresholdFloatEvaluator().evaluate(0.5f, 0f, 1f), 0f);
        // 0.5 passes through unchanged, but 0.05 is small enough to be snapped to 0.
        assertEquals(0f, (Float) new ThresholdFloatEvaluator().evaluate(0.05f, 0f, 1f), 0f);
    }
}
