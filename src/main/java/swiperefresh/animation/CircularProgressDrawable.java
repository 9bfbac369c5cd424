/*
 * Draws a circular progress spinner: an arc with an optional arrowhead at its end, over a circle
 * drawn with a separate paint. The arc's geometry, color and paints live in one ProgressState
 * object, which this drawable shares with its two animator listeners. A ValueAnimator runs 0 to 1
 * on repeat. On each frame ProgressUpdateListener blends the color, calls updateState to move the
 * arc ends and rotation, and invalidates, and draw then renders from that state. start picks
 * either a short shrink pass from the current arc or a full cycle from empty. stop resets
 * everything to an empty arc.
 */
package swiperefresh.animation;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import appui.AppUtils;

public final class CircularProgressDrawable extends Drawable implements Animatable {
    /**
     * The default palette has one entry, so the modulo in interpolateColor wraps back to the same
     * color and the blend leaves the color unchanged.
     */
    public static final int[] COLORS = new int[]{-16777216};
    public static final LinearInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    public static final FastOutSlowInInterpolator MATERIAL_INTERPOLATOR = new FastOutSlowInInterpolator();
    public final ValueAnimator animator;
    /**
     * Degrees by which draw rotates the whole canvas. updateState sets it on normal frames.
     */
    public float rotation;
    public final ProgressState state;
    public final Resources resources;
    /**
     * Set by start when an arc is still visible. It makes updateState shrink that arc instead of
     * running the normal grow-and-follow cycle.
     */
    public boolean restarting;
    /**
     * Added to the animator value before it is scaled by 216 degrees, so it offsets the canvas
     * rotation.
     */
    public float startRotation;

    // Blends the current color towards the next one during the last quarter of the cycle.
    public static void interpolateColor(float value, ProgressState progressState) {
        int color;
        if (value > 0.75f) {
            // This maps the 0.75 to 1 range onto 0 to 1. For example, a value of 0.875 gives a
            // ratio of 0.5.
            float ratio = (value - 0.75f) / 0.25f;
            int currentColor = progressState.colors[progressState.colorIndex];
            // The modulo wraps the last color back to the first.
            int nextColor = progressState.colors[(progressState.colorIndex + 1) % progressState.colors.length];
            int currentAlpha = currentColor >> 24 & 255;
            int currentRed = currentColor >> 16 & 255;
            int currentGreen = currentColor >> 8 & 255;
            int currentBlue = currentColor & 255;
            // Each channel is current plus (next minus current) times ratio, truncated to an int
            // and shifted into place. Addition binds tighter than the shifts, which bind tighter
            // than the ors. With a ratio of 0.5, a red channel going from 0 to 255 becomes 127.
            color = currentAlpha + (int) (((nextColor >> 24 & 255) - currentAlpha) * ratio) << 24
                    | currentRed + (int) (((nextColor >> 16 & 255) - currentRed) * ratio) << 16
                    | currentGreen + (int) (((nextColor >> 8 & 255) - currentGreen) * ratio) << 8
                    | currentBlue + (int) (ratio * ((nextColor & 255) - currentBlue));
        } else {
            // At 0.75 or below the current palette entry is used unchanged.
            color = progressState.colors[progressState.colorIndex];
        }
        progressState.currentColor = color;
    }

    public CircularProgressDrawable(Context context) {
        this.resources = context.getResources();
        this.state = new ProgressState();
        this.state.colors = COLORS;
        this.state.setColorIndex(0);
        this.state.strokeWidth = 2.5f;
        this.state.paint.setStrokeWidth(2.5f);
        invalidateSelf();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
        // Both this listener and ProgressAnimatorListener get the same state object, so changes
        // made by either one are seen by draw.
        valueAnimator.addUpdateListener(new ProgressUpdateListener(this, state));
        valueAnimator.setRepeatCount(-1);
        valueAnimator.setRepeatMode(1);
        valueAnimator.setInterpolator(LINEAR_INTERPOLATOR);
        valueAnimator.addListener(new ProgressAnimatorListener(this, this.state));
        this.animator = valueAnimator;
    }

    public final void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.save();
        // The rotation applies to the circle, arc and arrow alike. The matching restore at the end
        // undoes it.
        canvas.rotate(this.rotation, bounds.exactCenterX(), bounds.exactCenterY());
        ProgressState progressState = this.state;
        RectF mTempBounds = progressState.arcBounds;
        float centerRadius = progressState.centerRadius;
        float radius = progressState.strokeWidth / 2.0f + centerRadius;
        // A centerRadius of zero or less means fit the bounds. For 100x80 bounds, arrowWidth 10,
        // arrowScale 1 and strokeWidth 4, the radius is 40 - max(5, 2) = 35.
        if (centerRadius <= 0.0f) {
            radius = (Math.min(bounds.width(), bounds.height()) / 2.0f) - Math.max((progressState.arrowWidth * progressState.arrowScale) / 2.0f, progressState.strokeWidth / 2.0f);
        }
        mTempBounds.set(bounds.centerX() - radius, bounds.centerY() - radius, bounds.centerX() + radius, bounds.centerY() + radius);
        // Trims are fractions of a turn. With startTrim 0.1, endTrim 0.5 and rotationOffset 0.2,
        // the arc starts at 108 degrees and sweeps 144 degrees.
        float rotationOffset = (progressState.startTrim + progressState.rotationOffset) * 360.0f;
        float sweepAngle = ((progressState.endTrim + progressState.rotationOffset) * 360.0f) - rotationOffset;
        Paint paint = progressState.paint;
        paint.setColor(progressState.currentColor);
        paint.setAlpha(progressState.alpha);
        // The inset makes the circle's radius half a stroke smaller than the arc's. The negative
        // inset then restores the arc bounds before drawArc.
        mTempBounds.inset(progressState.strokeWidth / 2.0f, progressState.strokeWidth / 2.0f);
        canvas.drawCircle(mTempBounds.centerX(), mTempBounds.centerY(), mTempBounds.width() / 2.0f, progressState.circlePaint);
        mTempBounds.inset(-progressState.strokeWidth / 2.0f, -progressState.strokeWidth / 2.0f);
        canvas.drawArc(mTempBounds, rotationOffset, sweepAngle, false, paint);
        if (progressState.showArrow) {
            // The path is created once and reset on later frames instead of being allocated on
            // every draw.
            if (progressState.arrowPath == null) {
                progressState.arrowPath = new Path();
                progressState.arrowPath.setFillType(Path.FillType.EVEN_ODD);
            } else {
                progressState.arrowPath.reset();
            }
            float arcRadius = Math.min(mTempBounds.width(), mTempBounds.height()) / 2.0f;
            float halfArrowWidth = progressState.arrowWidth * progressState.arrowScale / 2.0f;
            progressState.arrowPath.moveTo(0.0f, 0.0f);
            progressState.arrowPath.lineTo(((float) progressState.arrowWidth) * progressState.arrowScale, 0.0f);
            progressState.arrowPath.lineTo((((float) progressState.arrowWidth) * progressState.arrowScale) / 2.0f, ((float) progressState.arrowHeight) * progressState.arrowScale);
            // The triangle is centered horizontally on the arc's point at angle zero and lowered
            // by half a stroke. The rotation below then moves it to the arc's end.
            progressState.arrowPath.offset(mTempBounds.centerX() + arcRadius - halfArrowWidth, progressState.strokeWidth / 2.0f + mTempBounds.centerY());
            progressState.arrowPath.close();
            Paint arrowPaint = progressState.arrowPaint;
            arrowPaint.setColor(progressState.currentColor);
            arrowPaint.setAlpha(progressState.alpha);
            canvas.save();
            // Rotating by start plus sweep places the arrowhead at the angle where the arc ends.
            canvas.rotate(rotationOffset + sweepAngle, mTempBounds.centerX(), mTempBounds.centerY());
            canvas.drawPath(progressState.arrowPath, progressState.arrowPaint);
            canvas.restore();
        }
        canvas.restore();
    }

    public final int getAlpha() {
        return this.state.alpha;
    }

    public final int getOpacity() {
        return -3;
    }

    public final boolean isRunning() {
        return this.animator.isRunning();
    }

    /**
     * The new alpha reaches both the arc and arrow paints on the next draw, because draw sets it
     * on each paint every time.
     */
    public final void setAlpha(int i) {
        this.state.alpha = i;
        invalidateSelf();
    }

    public final void setColorFilter(ColorFilter colorFilter) {
        // The filter goes only on the arc paint. The arrow and circle paints are left as they are.
        this.state.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    public final void start() {
        // Cancelling first stops any current run before the current trims and offset are saved as
        // the start points.
        this.animator.cancel();
        this.state.startTrimStart = this.state.startTrim;
        this.state.endTrimStart = this.state.endTrim;
        this.state.rotationStart = this.state.rotationOffset;
        // A visible arc, say with trims 0.2 and 0.6, first runs a 666 ms pass that shrinks it.
        if (this.state.endTrim != this.state.startTrim) {
            this.restarting = true;
            this.animator.setDuration(666);
            this.animator.start();
            return;
        }
        // An empty arc resets the trims, offset and color index and runs the full 1332 ms cycle.
        this.state.setColorIndex(0);
        this.state.startTrimStart = 0.0f;
        this.state.endTrimStart = 0.0f;
        this.state.rotationStart = 0.0f;
        this.state.startTrim = 0.0f;
        this.state.endTrim = 0.0f;
        this.state.rotationOffset = 0.0f;
        this.animator.setDuration(1332);
        this.animator.start();
    }

    public final void stop() {
        // After stopping, the drawable shows an empty arc with no rotation and no arrow once it is
        // redrawn.
        this.animator.cancel();
        this.rotation = 0.0f;
        ProgressState progressState = this.state;
        if (progressState.showArrow) {
            progressState.showArrow = false;
        }
        this.state.setColorIndex(0);
        this.state.startTrimStart = 0.0f;
        this.state.endTrimStart = 0.0f;
        this.state.rotationStart = 0.0f;
        this.state.startTrim = 0.0f;
        this.state.endTrim = 0.0f;
        this.state.rotationOffset = 0.0f;
        invalidateSelf();
    }

    public final void updateState(float progress, ProgressState state, boolean reverse) {
        if (this.restarting) {
            interpolateColor(progress, state);
            // For example, a rotationStart of 0.5 gives floor(0.625) + 1 = 1.0, which is passed on
            // to AppUtils.lerp.
            float floorProgress = (float) (Math.floor(state.rotationStart / 0.8f) + 1.0d);
            // startTrim slides toward just short of endTrimStart while endTrim stays put, so the
            // arc shrinks to about 0.01 of a turn.
            float startTrimY = state.startTrimStart + (((state.endTrimStart - 0.01f) - state.startTrimStart) * progress);
            float endTrim = state.endTrimStart;
            float rotation = state.rotationStart;
            state.startTrim = startTrimY;
            state.endTrim = endTrim;
            state.rotationOffset = AppUtils.lerp(floorProgress, rotation, progress, rotation);
        } else if (progress != 1.0f || reverse) {
            float mRotationCount = state.rotationStart;
            float startTrim;
            float endTrim;
            // In the first half the head grows from startTrim + 0.01 up to about startTrim + 0.80.
            if (progress < 0.5f) {
                startTrim = state.startTrimStart;
                endTrim = ((0.79f * MATERIAL_INTERPOLATOR.getInterpolation(progress / 0.5f)) + 0.01f) + startTrim;
            } else {
                endTrim = state.startTrimStart + 0.79f;
                startTrim = endTrim - ((0.79f * (1.0f - MATERIAL_INTERPOLATOR.getInterpolation((progress - 0.5f) / 0.5f))) + 0.01f);
            }
            // Across one cycle the rotation offset advances by about 0.21 of a turn and the canvas
            // rotation by 216 degrees.
            float rotationOffset = (0.20999998f * progress) + mRotationCount;
            float rotation = (progress + this.startRotation) * 216.0f;
            state.startTrim = startTrim;
            state.endTrim = endTrim;
            state.rotationOffset = rotationOffset;
            this.rotation = rotation;
        }
    }

    public final void setSizes(float mCenterRadius, float mStrokeWidth, float mArrowWidth, float mArrowHeight) {
        // All four sizes are multiplied by display density. At density 2, a stroke of 3 becomes 6
        // pixels.
        float screenDensity = this.resources.getDisplayMetrics().density;
        this.state.strokeWidth = mStrokeWidth * screenDensity;
        this.state.paint.setStrokeWidth(mStrokeWidth * screenDensity);
        this.state.centerRadius = mCenterRadius * screenDensity;
        this.state.setColorIndex(0);
        // Arrow sizes are truncated to ints. At density 1.5, an arrowHeight of 5 gives 7.5, which
        // is stored as 7.
        this.state.arrowWidth = (int) (mArrowWidth * screenDensity);
        this.state.arrowHeight = (int) (mArrowHeight * screenDensity);
    }

    public final void setSize(int size) {
        float mArrowWidth;
        float mArrowHeight;
        float mCenterRadius;
        float mStrokeWidth;
        // Size 0 selects the larger set of dimensions. Any other value selects the smaller one.
        if (size == 0) {
            mArrowWidth = 12.0f;
            mArrowHeight = 6.0f;
            mCenterRadius = 11.0f;
            mStrokeWidth = 3.0f;
        } else {
            mArrowWidth = 10.0f;
            mArrowHeight = 5.0f;
            mCenterRadius = 7.5f;
            mStrokeWidth = 2.5f;
        }
        setSizes(mCenterRadius, mStrokeWidth, mArrowWidth, mArrowHeight);
        invalidateSelf();
    }
}
