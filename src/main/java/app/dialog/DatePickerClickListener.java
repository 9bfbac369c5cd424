/*
 * Click handler shared by DatePickerDialog's ok and cancel buttons. Index 0 reports the picked
 * date to the dialog's callback. Any other index reports a cancel. Both paths then dismiss the
 * dialog, whether or not a callback is set.
 */
package app.dialog;

import android.view.View;

import java.util.Date;

public final class DatePickerClickListener implements View.OnClickListener {
    public final int index;
    public final DatePickerDialog picker;

    public DatePickerClickListener(DatePickerDialog picker, int index) {
        this.index = index;
        this.picker = picker;
    }

    @Override
    public final void onClick(View view) {
        int index = this.index;
        DatePickerDialog picker = this.picker;
        switch (index) {
            case 0:
                if (picker.callback != null) {
                    // Date's deprecated constructor takes years since 1900 and a zero-based month,
                    // so the stored values are shifted to match. The lunar flag comes from the
                    // calendar view's Gregorian state at click time, not from the dialog's lunar
                    // field.
                    picker.callback.onDateSelected(new Date(picker.year - 1900, picker.month - 1, picker.day), !picker.calendarView.getIsGregorian());
                }
                picker.dismiss();
                return;
            default:
                if (picker.callback != null) {
                    picker.callback.onCancel();
                }
                picker.dismiss();
                return;
        }
    }
}
