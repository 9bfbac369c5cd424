package theme;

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
        ids[3] = 2130968938;
        ids[4] = 2130968939;
        ids[5] = 2130968940;
        ids[6] = 2130968941;
        ids[7] = 2130968942;
        ids[8] = 2130969068;
        ids[9] = 2130969366;
        ids[10] = 2130969407;
        ids[11] = 2130969420;

        attrIds = ids;
    }
}
