/*
 * Adds 10 dp to the right of every item, so a horizontal list has gaps between its items and after
 * the last one.
 */
package decorations;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import appui.AppUtils;

/**
 * Spacing between the items of a horizontal list.
 */
public final class DecorationBuilder extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = (int) AppUtils.dp2px(view.getContext(), 10);
    }
}
