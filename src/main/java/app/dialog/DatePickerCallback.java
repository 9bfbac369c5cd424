/*
 * Receives the outcome of DatePickerDialog: either the chosen date with a flag for lunar mode, or
 * a cancel.
 */
package app.dialog;

import java.util.Date;

public interface DatePickerCallback {
    void onDateSelected(Date date, boolean lunar);

    void onCancel();
}
