/*
 * Holds a picker's state: its wheel views, the selected position for each column, and an adapter
 * holder chosen by how many lists setColumns receives. Wheels report selections here, and each
 * position is stored under the wheel's tag. Wheels also ask here for item labels.
 */
package app.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import adapters.ListWheelAdapter;
import dialogs.PickerDialog;
import holder.AdapterHolder;
import loader.LoaderListener;
import model.LabeledValues;
import wheel.Formatter;
import wheel.OnSelectedListener;
import wheel.WheelView;

public final class PickerController implements OnSelectedListener, Formatter {

    public final Context context;

    public final int columnCount;

    public final ArrayList pickerViews;

    /**
     * One slot per column, indexed by each wheel's Integer tag; a tag at or past columnCount
     * throws.
     */
    public final int[] selectedIndexes;

    public LinearLayout pickerLayout;

    public final OnPickedListener listener;

    public boolean cancelable;

    public PickerDialog dialog;
    public boolean multiColumn;
    public AdapterHolder adapterHolder;

    public PickerController(Context context, int columnCount, OnPickedListener listener) {
        this.cancelable = true;
        this.pickerViews = new ArrayList<>();
        this.context = context;
        LayoutInflater.from(context);
        this.columnCount = columnCount;
        this.listener = listener;
        this.selectedIndexes = new int[columnCount];
    }

    public final void setColumns(List... columns) {
        // Kind 7 is used for several lists and kind 8 for a single list.
        multiColumn = columns.length > 1;
        adapterHolder = multiColumn ? new AdapterHolder(7) : new AdapterHolder(8);

        final AdapterHolder adapterHolder = this.adapterHolder;
        LoaderListener wheelsFactory = new LoaderListener(24, this);
        switch(adapterHolder.kind){
            case 7: {adapterHolder.target = wheelsFactory;break;}
            default:adapterHolder.target = wheelsFactory;break;
        }
        // Several columns get one adapter per wheel; a single column is bound directly
        switch(adapterHolder.kind){

            case 7:{
                adapterHolder.data = columns;
                // The wheel at index i gets its own adapter over columns[i].
                for (int index = 0; index < (((LoaderListener) adapterHolder.target)).getCount(); index++) {
                    (((WheelView)(((LoaderListener) adapterHolder.target)).getItems().get(index))).setAdapter(new ListWheelAdapter((((List[]) adapterHolder.data)[index])));
                }
                break;
            }

            default :{
                // Only the first list is kept. A call with no lists at all also reaches this
                // branch, and columns[0] then throws.
                adapterHolder.data = columns[0];
                adapterHolder.bind();
                break;
            }
        }
    }

    @Override
    public final void onSelected(WheelView view, int position) {
        // The wheel's tag is its column.
        selectedIndexes[(Integer) view.getTag()] = position;
        // With a single-list holder, every selection calls bind again; with several lists, the
        // wheels keep their adapters.
        if (adapterHolder != null && adapterHolder.kind == 8) {
            adapterHolder.bind();
        }
    }

    @Override
    public final CharSequence format(Object item) {
        // LabeledValues show their label; anything else goes through String.valueOf, so null shows
        // as the text "null".
        return item instanceof LabeledValues ? ((LabeledValues) item).getLabel() : String.valueOf(item);
    }
}
