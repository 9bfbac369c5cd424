/*
 * Pads every tile of the widget-type grid 6 dp on all four sides, so neighbouring tiles sit 12 dp
 * apart.
 */
package decoration;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing around the tiles of the widget-type grid.
 */
public final class WidgetItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Uses the system display density rather than the view's own context.
        int space = (int) (6 * Resources.getSystem().getDisplayMetrics().density);
        outRect.set(space, space, space, space);
    }
}
