/*
 * Handles the moments screen's buttons by action code. Code 0 closes the screen with the slide-up
 * animation pair. Any other code opens AddMomentDialog, setting its callback and then finding
 * views and binding listeners before show(). That order matters here.
 */
package app.listeners;

import android.view.View;

import app.dialog.AddMomentDialog;

import click.BaseClickListener;

import com.dream.era.countdown.model.CountDownInfo;
import com.dream.era.countdown.ui.MomentsActivity;
import com.rilizhushou.ril.R;

public final class MomentsButtonListener extends BaseClickListener {

    public final int action;
    public final MomentsActivity activity;

    public MomentsButtonListener(MomentsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onViewClick(View view) {
        int i = this.action;
        MomentsActivity momentsActivity = this.activity;
        switch (i) {
            case 0:
                momentsActivity.finish();
                // Called right after finish(), so this animation pair replaces the default
                // transition.
                momentsActivity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                return;
            default:
                CountDownInfo countDownInfo = MomentsActivity.currentInfo;
                momentsActivity.getClass();
                AddMomentDialog addMomentDialog = new AddMomentDialog(momentsActivity, 1);
                // The dialog's callback is a MomentsRefreshListener, so this screen answers when
                // the dialog calls back.
                addMomentDialog.callback = new MomentsRefreshListener(momentsActivity);
                addMomentDialog.findViews();
                addMomentDialog.bindListeners();
                addMomentDialog.show();
                return;
        }
    }
}
