package theme;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class AttrIdsTest {
    @Test
    public void tableIsRecyclerViewsStyleableInOrder() {
        // Lookups read positions, so the table must be the library's own attribute order.
        assertArrayEquals(com.rilizhushou.ril.R.styleable.RecyclerView, AttrIds.attrIds);
    }
}
