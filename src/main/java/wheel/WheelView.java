/*
 * Draws a five-row text wheel from a ListWheelAdapter and lets a drag pick the item. selectedIndex
 * and offset are the shared state. onTouchEvent moves offset with the finger and steps
 * selectedIndex whenever offset passes half a row. onDraw places each row at its distance from the
 * middle plus that offset. setSelectedIndex always notifies the listener, a drag only when the
 * index changed, and refresh must follow text size changes.
 */
package wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import adapters.ListWheelAdapter;

/**
 * A vertical wheel of text items: the middle row is the selected one, drawn in selectedTextColor at
 * selectedTextSize; a drag moves the items and the wheel settles on the row nearest the middle.
 */
public class WheelView extends View {
    /** Draws a line above and below the selected row. */
    public static final int DEFAULT_STYLE = 0;
    private static final int VISIBLE_ROWS = 5;

    public int selectedTextColor;
    public int textColor;
    public Layout.Alignment textAlign = Layout.Alignment.ALIGN_CENTER;
    public int style = DEFAULT_STYLE;
    public TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public float textSize;
    public float selectedTextSize;

    private ListWheelAdapter adapter;
    private OnSelectedListener listener;
    private Formatter formatter;
    private int selectedIndex;
    /**
     * Height of one row in pixels: twice the larger text size once refresh has run, and never
     * below 1.
     */
    private int itemHeight = 1;
    private float offset;
    private float lastY;
    private int downIndex;

    public WheelView(Context context) {
        super(context);
    }

    /** Takes up new text sizes and paint. */
    public void refresh() {
        // For example, text sizes of 40 and 48 give rows of 96 pixels and, through onMeasure, a
        // wanted height of 480.
        itemHeight = Math.max(1, (int) (Math.max(textSize, selectedTextSize) * 2));
        requestLayout();
        invalidate();
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }

    /** The selected position is kept, moved inside the new item range. */
    public void setAdapter(ListWheelAdapter adapter) {
        this.adapter = adapter;
        selectedIndex = clamp(selectedIndex);
        offset = 0;
        invalidate();
    }

    public ListWheelAdapter getAdapter() {
        return adapter;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = clamp(index);
        offset = 0;
        invalidate();
        if (listener != null) {
            listener.onSelected(this, selectedIndex);
        }
    }

    private int count() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private int clamp(int index) {
        // With no items, count() - 1 is -1, so the result is 0 although no row 0 exists; onDraw
        // skips it through its own range check.
        return Math.max(0, Math.min(index, count() - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ROWS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        if (style == DEFAULT_STYLE) {
            textPaint.setColor(selectedTextColor);
            // The two lines sit half a row above and below the centre, framing the middle row.
            canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, textPaint);
            canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, textPaint);
        }
        float x;
        if (textAlign == Layout.Alignment.ALIGN_NORMAL) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            x = getPaddingLeft();
        } else if (textAlign == Layout.Alignment.ALIGN_OPPOSITE) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            x = getWidth() - getPaddingRight();
        } else {
            textPaint.setTextAlign(Paint.Align.CENTER);
            x = getWidth() / 2f;
        }
        // Draws one extra row past the visible five on each side (i runs from -3 to 3), so a row
        // sliding in from the edge during a drag is already drawn.
        int half = VISIBLE_ROWS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = selectedIndex + i;
            if (index < 0 || index >= count()) {
                continue;
            }
            boolean selected = i == 0;
            textPaint.setColor(selected ? selectedTextColor : textColor);
            textPaint.setTextSize(selected ? selectedTextSize : textSize);
            Object item = adapter.getItem(index);
            CharSequence text = formatter != null ? formatter.format(item) : String.valueOf(item);
            // Subtracting half of ascent plus descent centres the glyphs on the row's middle,
            // since ascent is negative.
            float y = centerY + i * itemHeight + offset - (textPaint.ascent() + textPaint.descent()) / 2;
            canvas.drawText(String.valueOf(text), x, y, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                downIndex = selectedIndex;
                // Keeps a scrolling parent from taking over the drag once it starts here.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // A drag down brings earlier items to the middle, a drag up later ones.
                while (offset > itemHeight / 2f && selectedIndex > 0) {
                    selectedIndex--;
                    offset -= itemHeight;
                }
                while (offset < -itemHeight / 2f && selectedIndex < count() - 1) {
                    selectedIndex++;
                    offset += itemHeight;
                }
                // Clamps the offset to half a row either way, so at the first or last item the
                // rows stop moving past the end. For example, with 96-pixel rows, a 130-pixel drag
                // down from index 5 steps to index 4 and leaves an offset of 34.
                offset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, offset));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snapping back to zero settles the wheel on whichever row is now in the middle;
                // downIndex, caught on ACTION_DOWN, decides whether the listener hears of it.
                offset = 0;
                invalidate();
                if (selectedIndex != downIndex && listener != null) {
                    listener.onSelected(this, selectedIndex);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
