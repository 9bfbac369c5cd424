package colorpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * One colour dot of a ColorSelectorView; statusView marks it while it is selected.
 */
public final class ColorItemView extends FrameLayout {
    public String colorStr;
    public Context context;
    public View statusView;

    public ColorItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (statusView != null) {
            statusView.setVisibility(selected ? VISIBLE : INVISIBLE);
        }
    }
}
