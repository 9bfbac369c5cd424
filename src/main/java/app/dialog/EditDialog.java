/*
 * Single-field text edit dialog, prefilled with the given text, with confirm and cancel buttons.
 * It uses type 0, so BaseDialog.onCreate looks up the views, fills the field, binds click handlers
 * 2 and 3, and finally calls onViewsReady. onViewsReady registers a DialogShowListener, which uses
 * this dialog's main-looper handler to run a delayed task after the dialog appears.
 */
package app.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import app.listeners.MultiClickListener;

import com.dream.era.countdown.ui.view.ClearEditText;
import com.rilizhushou.ril.R;

import actions.IndexedClickListener;

public final class EditDialog extends BaseDialog {
    public final String text;
    public final TextInputCallback callback;
    public ClearEditText inputEdit;
    public TextView confirmView;
    public TextView cancelView;
    /**
     * Bound to the main looper, so tasks posted from DialogShowListener run on the UI thread
     * whatever thread built the dialog.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public EditDialog(Activity context, String str, TextInputCallback cb) {
        super(context, 0);
        this.text = str;
        this.callback = cb;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_common_edit;
    }

    @Override
    public final void onViewsReady() {
        // onViewsReady runs inside onCreate, which Dialog calls before the window is shown, so the
        // listener is registered in time for the first show.
        setOnShowListener(new DialogShowListener(this));
    }

    @Override
    public final void bindListeners() {
        confirmView.setOnClickListener(new MultiClickListener(2, this));
        cancelView.setOnClickListener(new IndexedClickListener(3, this));
    }

    @Override
    public final void findViews() {
        inputEdit = (ClearEditText) findViewById(R.id.et_title);
        confirmView = (TextView) findViewById(R.id.tv_ok);
        cancelView = (TextView) findViewById(R.id.tv_no);
        // String concatenation turns the stored text into a String before it is set on the field.
        inputEdit.setText("" + this.text);
    }
}
