/*
 * Interpolates floats linearly, then snaps any result below 0.1, negatives included, to 0; for
 * example 0 to 1 at fraction 0.05 yields 0.
 */
package anim;

import android.animation.FloatEvaluator;
import android.animation.TypeEvaluator;

public final class ThresholdFloatEvaluator implements TypeEvaluator {
    public FloatEvaluator evaluator = new FloatEvaluator();

    public ThresholdFloatEvaluator() {
        super();
    }

    public Object evaluate(float fraction, Object startValue, Object endValue) {
        float result = evaluator.evaluate(fraction, ((Float) startValue), ((Float) endValue)).floatValue();
        if (result < 0.1f) {
            result = 0f;
        }
        return result;
    }
}
