/*
 * Pads every matter row 12 dp on the left and right and 6 dp above and below.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import appui.AppUtils;

/**
 * Spacing around the matter rows of the notes list.
 */
public final class MatterItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int space = (int) AppUtils.dp2px(view.getContext(), 6.0F);
        // Neighbouring rows each add 6 dp, so the rows sit 12 dp apart.
        outRect.set(space * 2, space, space * 2, space);
    }
}
