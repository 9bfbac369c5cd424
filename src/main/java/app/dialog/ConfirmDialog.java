/*
 * Confirmation dialog showing a title, a message and confirm and cancel buttons. The four-argument
 * constructor uses type 0, so the views are looked up and filled in by BaseDialog.onCreate. Text
 * must therefore be in title, message, confirmText and cancelText before the dialog is first
 * created. Clicks go to handler codes 3 and 4, each paired with this dialog.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import app.listeners.MultiClickListener;

import com.rilizhushou.ril.R;

import actions.IndexedClickListener;

import callback.ConfirmCallback;

public final class ConfirmDialog extends BaseDialog {
    public TextView confirmView;
    public TextView cancelView;
    public TextView titleView;
    public TextView tipsView;
    public ConfirmCallback callback;
    public String title;
    public String message;
    /**
     * Optional button labels. These are read once in findViews, so set them before the dialog is
     * shown for the first time.
     */
    public String confirmText, cancelText;

    public ConfirmDialog(Context context, String titleStr, String messageStr, ConfirmCallback cb) {
        super(context, 0);
        this.callback = cb;
        this.title = titleStr;
        this.message = messageStr;
    }

    /**
     * With type 1, the base constructor inflates the layout, but findViews and bindListeners are
     * never called, so the view fields stay null and the buttons get no listeners here.
     */
    public ConfirmDialog(Context context, int i) {
        super(context, i);
    }


    @Override
    public final int getLayoutId() {
        return R.layout.dialog_confirm;
    }

    @Override
    public final void onViewsReady() {
    }

    @Override
    public final void bindListeners() {
        confirmView.setOnClickListener(new MultiClickListener(3, this));
        cancelView.setOnClickListener(new IndexedClickListener(4, this));
    }

    @Override
    public final void findViews() {
        confirmView = (TextView) findViewById(R.id.tv_ok);
        cancelView = (TextView) findViewById(R.id.tv_no);
        titleView = (TextView) findViewById(R.id.tv_title);
        tipsView = (TextView) findViewById(R.id.tv_tips);
        titleView.setText(title);
        tipsView.setText(message);
        // A null or empty custom label keeps the button text from the layout.
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }
    }
}
