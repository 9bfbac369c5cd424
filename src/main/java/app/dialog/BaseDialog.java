/*
 * Base for the app's dialogs, where the type number decides when the layout from getLayoutId is
 * inflated. Type 1 inflates the layout in the constructor and sets up the window there. Type 0
 * inflates it in onCreate and then calls findViews, bindListeners and onViewsReady in that order.
 * Any other type only runs Dialog's own onCreate, which sets no content. The three hooks do
 * nothing unless a subclass overrides them.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import com.rilizhushou.ril.R;

public abstract class BaseDialog extends Dialog {
    public final Context context;
    public final int type;

    public BaseDialog(Context context, int i) {
        super(context);
        this.type = i;
        this.context = context;
        // Type 1 is a bottom sheet whose content is set up right away.
        if (i == 1) {
            Window window = getWindow();
            // Android requires requestFeature to be called before any content is set, so this call
            // has to come before setContentView.
            window.requestFeature(1);
            // getLayoutId runs here, inside the superclass constructor, before any subclass
            // constructor body has run. A subclass must therefore not depend on its own instance
            // fields to choose the layout.
            setContentView(LayoutInflater.from(context).inflate(getLayoutId(), null));
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = -1;
            attributes.height = -2;
            attributes.windowAnimations = R.style.BottomInAndOutStyle;
            attributes.gravity = 80;
            window.setAttributes(attributes);
            window.setDimAmount(0.75f);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Type 1 content was already set in the constructor, so only type 0 inflates here. Only
        // type 0 gets the findViews and bindListeners calls.
        switch (this.type) {
            case 0:
                super.onCreate(bundle);
                setContentView(LayoutInflater.from(this.context).inflate(getLayoutId(), null));
                // The order matters: listeners are attached to views that findViews has just
                // looked up, and onViewsReady sees both done.
                findViews();
                bindListeners();
                onViewsReady();
                return;
            default:
                super.onCreate(bundle);
        }
    }

    public abstract int getLayoutId();

    public void findViews() {
    }

    public void bindListeners() {
    }

    public void onViewsReady() {
    }
}
