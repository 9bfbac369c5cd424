package decorations;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.e_2;

/**
 * Spacing between the items of a horizontal list.
 */
public final class DecorationBuilder extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = (int) e_2.R(view.getContext(), 10);
    }
}
