package adapters;

import java.util.List;

/**
 * The items of one wheel, taken from a list.
 */
public final class ListWheelAdapter {
    public final List items;

    public ListWheelAdapter(List items) {
        this.items = items;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }
}
