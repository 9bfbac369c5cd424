/*
 * On confirm, reads the item at each column's selected index from that column's wheel adapter and
 * passes the array to the controller's listener. Cancel, or confirm with no listener set, only
 * dismisses the dialog.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import adapters.ListWheelAdapter;
import app.picker.PickerController;
import model.LabeledValues;
import wheel.WheelView;

/**
 * The bottom dialog of a wheel picker: confirm hands the item picked on each wheel to the
 * controller's listener; both buttons close it.
 */
public final class PickerDialog extends Dialog implements View.OnClickListener {
    public PickerController controller;
    public View cancelButton;
    public View confirmButton;

    public PickerDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onClick(View view) {
        if (view == confirmButton && controller.listener != null) {
            LabeledValues[] values = new LabeledValues[controller.columnCount];
            for (int i = 0; i < values.length; i++) {
                ListWheelAdapter adapter = ((WheelView) controller.pickerViews.get(i)).getAdapter();
                // A wheel with no adapter or too few items leaves null in its slot, so onPicked
                // can receive null entries.
                if (adapter != null && adapter.getCount() > controller.selectedIndexes[i]) {
                    values[i] = (LabeledValues) adapter.getItem(controller.selectedIndexes[i]);
                }
            }
            controller.listener.onPicked(values);
        }
        // Runs on every click, after the listener has been called.
        dismiss();
    }
}
