/*
 * Interpolates between two 3x3 matrices entry by entry for a matrix animator, and records each
 * fraction on the target controller.
 */
package anim;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

import appui.AppUtils;

public final class MatrixEvaluator implements TypeEvaluator {
    public final float[] endValues;
    public final float[] startValues;
    /**
     * One Matrix is reused and returned by every evaluate call, so a caller must copy it to keep a
     * frame's value.
     */
    public final Matrix result;
    public final FabAnimationController target;

    public MatrixEvaluator(FabAnimationController target) {
        super();
        this.target = target;

        this.startValues = new float[9];
        this.endValues = new float[9];
        this.result = new Matrix();
    }

    @Override
    public Object evaluate(float t, Object startValue, Object endValue) {
        Matrix startMatrix = (Matrix) startValue;
        Matrix endMatrix = (Matrix) endValue;
        this.target.matrixFraction = t;
        startMatrix.getValues(this.startValues);
        endMatrix.getValues(this.endValues);

        for (int i = 0; i < 9; i++) {
            float end = this.endValues[i];
            float start = this.startValues[i];
            // Each of the nine entries is blended through AppUtils.lerp with t, and the blend
            // overwrites endValues in place.
            this.endValues[i] = AppUtils.lerp(end, start, t, start);
        }
        this.result.setValues(this.endValues);
        return this.result;
    }
}
