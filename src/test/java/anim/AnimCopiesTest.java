package anim;

import static org.junit.Assert.*;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.rilizhushou.ril.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimCopiesTest {
    private final FabAnimationController host = new FabAnimationController(
            new FloatingActionButton(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)));

    @Test
    public void fabAnimationsDriveTheController() {
        host.background = new MaterialShapeDrawable();
        host.background.setElevation(1);
        host.elevation = 2;
        host.pressedTranslationZ = 6;
        ValueAnimator elevate = ValueAnimator.ofFloat(0, 1);
        ElevationAnimationListener pressed = new ElevationAnimationListener(2, host);
        elevate.addUpdateListener(pressed);
        elevate.addListener(pressed);
        elevate.setCurrentFraction(0.5f);
        assertEquals(4f, host.background.getElevation(), 0f); // 1 + (8 - 1) * 0.5, truncated
        elevate.end();
        assertEquals(8f, host.background.getElevation(), 0f);

        ValueAnimator hide = ValueAnimator.ofFloat(0, 1);
        hide.addListener(new StateAnimatorListener(host));
        hide.start();
        assertEquals(1, host.animState);
        assertSame(hide, host.currentAnimator);
        hide.end();
        assertEquals(View.INVISIBLE, host.view.getVisibility());
        assertNull(host.currentAnimator);
        ValueAnimator show = ValueAnimator.ofFloat(0, 1);
        show.addListener(new StartAnimatorListener(host));
        show.start();
        assertEquals(View.VISIBLE, host.view.getVisibility());
        assertEquals(2, host.animState);
        show.end();
        assertEquals(0, host.animState);
        // A cancelled hide leaves the button shown.
        hide.start();
        hide.cancel();
        assertEquals(View.VISIBLE, host.view.getVisibility());

        Matrix end = new Matrix();
        end.setScale(3, 3);
        Matrix half = (Matrix) new MatrixEvaluator(host).evaluate(0.5f, new Matrix(), end);
        float[] values = new float[9];
        half.getValues(values);
        assertEquals(2f, values[Matrix.MSCALE_X], 0f);
        assertEquals(0.5f, host.matrixFraction, 0f);

        View first = new View(RuntimeEnvironment.getApplication()), second = new View(RuntimeEnvironment.getApplication());
        new VisibilityAnimatorListener(true, first, second).onAnimationStart(show);
        assertEquals(0f, second.getAlpha(), 0f);
        assertEquals(View.INVISIBLE, second.getVisibility());
        new VisibilityAnimatorListener(false, first, second).onAnimationEnd(show);
        assertEquals(View.INVISIBLE, first.getVisibility());
        assertEquals(1f, second.getAlpha(), 0f);
    }

    @Test
    public void thresholdEvaluatorSnapsSmallValues() {
        ThresholdFloatEvaluator evaluator = new ThresholdFloatEvaluator();
        assertEquals(0.5f, (Float) evaluator.evaluate(0.5f, 0f, 1f), 0f);
        assertEquals(0f, (Float) evaluator.evaluate(0.05f, 0f, 1f), 0f);
    }
}
