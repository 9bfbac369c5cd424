package holder;

import java.util.List;

import adapters.ListWheelAdapter;
import loader.LoaderListener;
import model.LabeledValues;
import wheel.WheelView;

/**
 * The columns of a picker and the wheels they go to (target gives the wheels). Kind 7: one list
 * per wheel (data is a List[]). Kind 8: one cascading list (data is a List): each wheel shows the
 * sub-items of the item picked on the wheel before it.
 */
public final class AdapterHolder {
    public final int kind;
    public Object target;
    public Object data;

    public AdapterHolder(int kind) {
        this.kind = kind;
    }

    public void bind() {
        List items = (List) data;
        for (Object view : ((LoaderListener) target).getItems()) {
            WheelView wheel = (WheelView) view;
            wheel.setAdapter(new ListWheelAdapter(items));
            items = items == null || items.isEmpty() ? null : ((LabeledValues) items.get(wheel.getSelectedIndex())).getItems();
        }
    }

    /** Selects on each wheel the item whose value is the given one. */
    public void setSelectedValues(String[] values) {
        List wheels = ((LoaderListener) target).getItems();
        for (int i = 0; i < values.length && i < wheels.size(); i++) {
            WheelView wheel = (WheelView) wheels.get(i);
            ListWheelAdapter adapter = wheel.getAdapter();
            for (int j = 0; adapter != null && j < adapter.getCount(); j++) {
                if (values[i].equals(((LabeledValues) adapter.getItem(j)).getValue())) {
                    wheel.setSelectedIndex(j);
                    break;
                }
            }
        }
    }
}
