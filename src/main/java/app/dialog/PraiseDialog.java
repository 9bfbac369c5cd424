/*
 * Shows the rating prompt. findViews reads from the shared AppState whether the dialog may be
 * cancelled, wires the close, praise and complaint views to MarketFeedbackClickListener with
 * actions 0, 1 and 2, and logs a show event.
 */
package app.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import appui.AppUtils;

import state.AppState;
import state.AppStateHolder;

import com.rilizhushou.ril.R;

public final class PraiseDialog extends BaseDialog{
    public TextView complaintView;

    public TextView praiseView;

    public ImageView closeView;


    public PraiseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public final void findViews() {

        AppState appState = AppStateHolder.state;
        // One flag governs both the back key and touches outside, so either both dismiss the
        // dialog or neither does.
        setCancelable(appState.cancelable);
        setCanceledOnTouchOutside(appState.cancelable);
        RelativeLayout dialog_container = findViewById(R.id.dialog_container);
        TextView market_feedback_dialog_title = findViewById(R.id.market_feedback_dialog_title);
        TextView market_feedback_dialog_tips = findViewById(R.id.market_feedback_dialog_tips);
        complaintView = findViewById(R.id.tv_market_feedback_dialog_complaint);
        praiseView = findViewById(R.id.tv_market_feedback_dialog_praise);
        closeView = findViewById(R.id.market_feedback_dialog_close);
        ImageView market_feedback_dialog_center = findViewById(R.id.market_feedback_dialog_center);

        closeView.setOnClickListener(new MarketFeedbackClickListener(this,0));

        praiseView.setOnClickListener(new MarketFeedbackClickListener(this,1));


        // Action 2 has no case of its own in the listener; its default branch handles it and opens
        // feedback.
        complaintView.setOnClickListener(new MarketFeedbackClickListener(this,2));

        AppUtils.onEvent("Show","PraiseDialog");
    }

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_praise;
    }

    @Override
    public final void onViewsReady() {

    }


}
