/*
 * Callback that receives the picked labeled values as an array.
 */
package app.picker;

import model.LabeledValues;

public interface OnPickedListener {

    void onPicked(LabeledValues[] values);
}
