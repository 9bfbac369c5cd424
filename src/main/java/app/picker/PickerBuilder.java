/*
 * Assembles a picker dialog shown at the bottom of the screen. It creates a controller with two
 * wheel columns and a dialog whose inflated header holds cancel, confirm and title views, and it
 * puts the wheels in a horizontal row under that header. The dialog listens to both buttons and
 * holds the controller. Each wheel reports selections to the controller and asks it for item
 * labels. The wheels get no data here; column lists are passed later through the controller's
 * setColumns.
 */
package app.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import appui.AppUtils;

import com.rilizhushou.ril.R;

import dialogs.PickerDialog;
import wheel.WheelView;

public final class PickerBuilder {
    public final Context context;
    public final OnPickedListener listener;

    public PickerBuilder(Context context, OnPickedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public final PickerController build() {
        // Two columns are fixed here, and the controller sizes its selected-index array from this
        // count.
        final PickerController controller = new PickerController(context, 2, listener);
        // With cancelable set and no dialog yet, the branch below always creates the dialog.
        controller.cancelable = true;
        controller.dialog = null;
        controller.pickerLayout = new LinearLayout(controller.context);
        controller.pickerLayout.setOrientation(LinearLayout.HORIZONTAL);
        controller.pickerLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        controller.pickerLayout.setBackgroundColor(Color.WHITE);
        if (controller.cancelable) {
            if (controller.dialog == null) {
                controller.dialog = new PickerDialog(controller.context, R.style.dialog_pickerview);
            }
            if (controller.dialog != null) {
                controller.dialog.controller = controller;
                // Inflated with no parent, so the header root's layout attributes are not turned
                // into layout params here.
                LinearLayout headLayout =
                        (LinearLayout) LayoutInflater
                                .from(controller.pickerLayout.getContext())
                                .inflate(R.layout.dialog_pickerview_default,
                                        null);

                controller.dialog.cancelButton = headLayout.findViewById(R.id.btn_cancel);
                controller.dialog.confirmButton = headLayout.findViewById(R.id.btn_confirm);
                TextView tv_title = headLayout.findViewById(R.id.tv_title);
                controller.dialog.cancelButton.setOnClickListener(
                        controller.dialog);
                controller.dialog.confirmButton.setOnClickListener(
                        controller.dialog);
                // The wheel row is added after the header's own children.
                headLayout.addView(controller.pickerLayout);
                // Tapping outside the dialog dismisses it.
                controller.dialog.setCanceledOnTouchOutside(true);
                controller.dialog.setContentView(headLayout);
                Window dialogWindow = controller.dialog.getWindow();
                // getWindow can return null; in that case the animation, full-width layout and
                // bottom gravity are skipped.
                if (dialogWindow != null) {
                    dialogWindow.setWindowAnimations(R.style.picker_dialog_anim);
                    dialogWindow.setLayout(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialogWindow.setGravity(Gravity.BOTTOM);
                }
            }
        }
        for (int i = 0; i < controller.columnCount; i++) {
            // The boxed column index becomes the wheel's tag. PickerController reads it back to
            // choose which slot of selectedIndexes to update.
            Integer tag = i;
            WheelView pickView = new WheelView(controller.context);
            pickView.selectedTextColor = Color.BLUE;
            pickView.textColor = Color.GRAY;
            pickView.textAlign = Layout.Alignment.ALIGN_CENTER;
            pickView.style = WheelView.DEFAULT_STYLE;
            pickView.textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            pickView.textPaint.setStyle(Paint.Style.FILL);
            pickView.textPaint.setColor(Color.BLACK);
            // Fallback sizes apply only when the wheel has no positive size yet: 18sp for normal
            // text and 22sp for selected text, converted to pixels.
            if (pickView.textSize <= 0) {
                pickView.textSize = AppUtils.sp2px(pickView.getContext(), 18);
            }
            if (pickView.selectedTextSize <= 0) {
                pickView.selectedTextSize = AppUtils.sp2px(pickView.getContext(), 22);
            }

            // Called only after all the style fields above are set.
            pickView.refresh();

            pickView.setTag(tag);
            // Zero width with weight 1 splits the row evenly, so with two columns each wheel gets
            // half.
            LinearLayout.LayoutParams pickerParams =
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            pickerParams.weight = 1;
            pickView.setLayoutParams(pickerParams);
            controller.pickerLayout.addView(pickView);
            controller.pickerViews.add(pickView);
            // Every wheel shares this one controller as both its selection listener and its label
            // formatter.
            pickView.setOnSelectedListener(controller);
            pickView.setFormatter(controller);
        }
        return controller;
    }
}
