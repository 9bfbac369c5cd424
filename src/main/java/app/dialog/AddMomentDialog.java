/*
 * Shows a dialog with title and content text fields and confirm and cancel buttons, using whatever
 * type the caller passes to BaseDialog. With type 0, BaseDialog.onCreate inflates
 * dialog_add_moment, then calls findViews and then bindListeners, so the view fields stay null
 * until the dialog is first created.
 */
package app.dialog;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import app.listeners.MomentsRefreshListener;
import app.listeners.MultiClickListener;

import com.rilizhushou.ril.R;

import actions.IndexedClickListener;

public final class AddMomentDialog extends BaseDialog {
    public EditText titleEdit;
    public EditText contentEdit;
    public TextView confirmView;
    public TextView cancelView;
    public MomentsRefreshListener callback;

    public AddMomentDialog(Context activity, int i) {
        super(activity, i);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_add_moment;
    }

    @Override
    public final void bindListeners() {
        // Confirm and cancel get handler codes 1 and 2, each paired with this dialog. This needs
        // findViews to have run first, and only BaseDialog's type 0 path calls the two in that
        // order.
        confirmView.setOnClickListener(new MultiClickListener(1, this));
        cancelView.setOnClickListener(new IndexedClickListener(2, this));
    }

    @Override
    public final void findViews() {
        titleEdit = (EditText) findViewById(R.id.et_title);
        contentEdit = (EditText) findViewById(R.id.et_content);
        confirmView = (TextView) findViewById(R.id.tv_ok);
        cancelView = (TextView) findViewById(R.id.tv_no);
    }
}
