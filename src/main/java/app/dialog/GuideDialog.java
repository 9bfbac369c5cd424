/*
 * Guide dialog shown as a type 1 bottom sheet, whose layout depends on the variant. Because the
 * base constructor asks for the layout before this class's fields exist, the variant is passed
 * through a static field set while the super call's argument is evaluated. The constructor then
 * attaches an ok-button handler chosen by the variant and lets a touch outside dismiss the dialog.
 */
package app.dialog;

import android.content.Context;
import android.widget.TextView;

import com.rilizhushou.ril.R;

import actions.IndexedClickListener;

public final class GuideDialog extends BaseDialog {
    public final int variant;
    // The variant being built: the base constructor asks for the layout before variant is set.
    private static int buildingVariant;

    public GuideDialog(Context context, int variant) {
        // building runs as the super call's argument, so buildingVariant is set before BaseDialog
        // calls getLayoutId. It returns 1 for every variant.
        super(context, building(variant));
        this.variant = variant;
        // Variant 1 gets handler code 7 and every other variant gets code 6. Both branches allow
        // dismissal by touching outside.
        if (variant != 1) {
            ((TextView) findViewById(R.id.tv_ok)).setOnClickListener(new IndexedClickListener(6, this));
            setCanceledOnTouchOutside(true);
            return;
        }
        ((TextView) findViewById(R.id.tv_ok)).setOnClickListener(new IndexedClickListener(7, this));
        setCanceledOnTouchOutside(true);
    }

    private static int building(int variant) {
        buildingVariant = variant;
        return 1;
    }

    @Override
    public final int getLayoutId() {
        // Variant 0 picks dialog_guide_huawei_add. Every other value, including 1, picks
        // dialog_guide_vivo_add.
        switch (buildingVariant) {
            case 0:
                return R.layout.dialog_guide_huawei_add;
            default:
                return R.layout.dialog_guide_vivo_add;
        }
    }

    @Override
    public final void findViews() {
    }
}
