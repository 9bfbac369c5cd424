/*
 * Dialog with one title input plus confirm and cancel buttons. Each button gets a shared click
 * listener built with this dialog and its own code. One delayed task is also posted back to this
 * dialog on the main thread.
 */
package com.dream.era.countdown.ui.dialog;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import app.dialog.BaseDialogActivity;

import com.dream.era.countdown.ui.view.ClearEditText;
import com.rilizhushou.ril.R;

import actions.IndexedClickListener;

import app.listeners.MultiClickListener;

import dispatch.RunnableDispatcher;

public class EditMatterDialog extends BaseDialogActivity {

    // ==========================================================
    // Constants
    // ==========================================================

    public static final int DEFAULT_VALUE = 0;

    // ==========================================================
    // Fields
    // ==========================================================

    public TextView cancelView;

    public TextView okView;

    public ClearEditText titleEdit;

    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whichever thread
     * posts it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    // ==========================================================
    // Methods for/from SuperClass/Interfaces
    // ==========================================================

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_matter_edit;
    }

    @Override
    public final void onPostInit() {

        // Both buttons get a listener holding this dialog and a distinct code, 4 for confirm and 5
        // for cancel; the code is the only thing that differs between them.
        okView.setOnClickListener(new MultiClickListener(4, this));

        cancelView.setOnClickListener(new IndexedClickListener(5, this));
    }

    @Override
    public final void initViews() {
        this.titleEdit = this.findViewById(R.id.et_title);
        this.okView = this.findViewById(R.id.tv_ok);
        this.cancelView = this.findViewById(R.id.tv_no);
        // Starts the field empty; because the field only shows its clear icon while focused and
        // non-empty, the icon stays hidden.
        this.titleEdit.setText("");
    }

    @Override
    public final void initListeners() {
        // The dispatcher with code 15 runs on the UI thread 300 ms after this call rather than at
        // once, and this dialog stays referenced by the queued task until then.
        handler.postDelayed(new RunnableDispatcher(15, this), 300);

    }
}
