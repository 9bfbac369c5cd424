package theme;

import com.rilizhushou.ril.R;

/**
 * Fixed table of attribute resource ids. Entry order matters, because lookups use positions in
 * this array.
 */
public abstract class AttrIds {
    public static final int[] attrIds;

    static {
        int[] ids = new int[12];
        ids[0] = 16842948;
        ids[1] = 16842987;
        ids[2] = 16842993;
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
