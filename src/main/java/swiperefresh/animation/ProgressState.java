/*
 * Holds the mutable drawing state of the progress ring, which CircularProgressDrawable and
 * ProgressAnimatorListener read and write directly. The listener copies the current trims and
 * rotation into the *Start fields at each cycle's end and steps colorIndex.
 */
package swiperefresh.animation;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * The ring a CircularProgressDrawable draws: its colors, sizes, trims (fractions of a turn) and the
 * trims stored at the start of each cycle.
 */
public final class ProgressState {
    public final RectF arcBounds = new RectF();
    public final Paint paint = new Paint();
    public final Paint arrowPaint = new Paint();
    public final Paint circlePaint = new Paint();
    /**
     * setColorIndex indexes into this array, so it must be set before that call, and the index
     * must lie within its bounds.
     */
    public int[] colors;
    public int colorIndex;
    public int currentColor;
    public float strokeWidth;
    public float centerRadius;
    public int arrowWidth;
    public int arrowHeight;
    public float arrowScale = 1f;
    public int alpha = 255;
    public float startTrim;
    public float endTrim;
    public float rotationOffset;
    public float startTrimStart;
    public float endTrimStart;
    public float rotationStart;
    public boolean showArrow;
    public Path arrowPath;

    public ProgressState() {
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        arrowPaint.setStyle(Paint.Style.FILL);
        arrowPaint.setAntiAlias(true);
        circlePaint.setColor(Color.TRANSPARENT);
    }

    /**
     * Keeps currentColor in step with colorIndex, so drawing code can read the color without
     * indexing the array.
     */
    public void setColorIndex(int index) {
        colorIndex = index;
        currentColor = colors[index];
    }
}
