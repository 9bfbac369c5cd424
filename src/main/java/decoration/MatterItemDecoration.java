package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.e_2;

/**
 * Spacing around the matter rows of the notes list.
 */
public final class MatterItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int space = (int) e_2.R(view.getContext(), 6.0F);
        outRect.set(space * 2, space, space * 2, space);
    }
}
