/*
 * Collects twelve attribute ids, three framework ones followed by nine app ones, into one static
 * array built once at class load.
 */
package theme;

import com.rilizhushou.ril.R;

public abstract class AttrIds {
    public static final int[] attrIds;

    static {
        // Order matters: a TypedArray obtained with this array is indexed by these positions, so
        // spanCount is read at index 10.
        int[] ids = new int[12];
        ids[0] = android.R.attr.orientation;
        ids[1] = android.R.attr.clipToPadding;
        ids[2] = android.R.attr.descendantFocusability;
        ids[3] = R.attr.fastScrollEnabled;
        ids[4] = R.attr.fastScrollHorizontalThumbDrawable;
        ids[5] = R.attr.fastScrollHorizontalTrackDrawable;
        ids[6] = R.attr.fastScrollVerticalThumbDrawable;
        ids[7] = R.attr.fastScrollVerticalTrackDrawable;
        ids[8] = R.attr.layoutManager;
        ids[9] = R.attr.reverseLayout;
        ids[10] = R.attr.spanCount;
        ids[11] = R.attr.stackFromEnd;

        attrIds = ids;
    }
}
