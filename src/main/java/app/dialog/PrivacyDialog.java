/*
 * Builds a privacy consent dialog that neither back nor an outside touch can dismiss. findViews
 * loads the prompt string, turns two fixed character ranges into AgreementSpan links and colours
 * them. bindListeners attaches PrivacyClickListener to the agree and disagree buttons, which pass
 * the choice to the PrivacyCallback.
 */
package app.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import appui.AppUtils;

import callback.PrivacyCallback;

import com.rilizhushou.ril.R;

public final class PrivacyDialog extends BaseDialog{
    public final PrivacyCallback listener;
    public TextView tipsView; //内容

    public TextView agreeView; //确定

    public TextView disagreeView; //取消

    /**
     * Start-inclusive, end-exclusive offsets into the prompt string. They must line up with the
     * link words in that text, and setSpan throws if the string is shorter than 55 characters.
     */
    public static final int[] privacyPolicyRange= {42,47};

    public static final int[] serviceAgreementRange= {50,55};

    public PrivacyDialog(Context context, PrivacyCallback listener){
        super(context, 0);
        this.listener= listener;
    }

    @Override
    public final void bindListeners() {
        // Uses views assigned in findViews, so it works only once findViews has run.
        agreeView.setOnClickListener(new PrivacyClickListener(this,0));
        disagreeView.setOnClickListener(new PrivacyClickListener(this,1));

    }

    @Override
    public final void findViews() {
        TextView titleView= findViewById(R.id.tv_title);
        tipsView= findViewById(R.id.tv_tips);
        agreeView= findViewById(R.id.tv_ok);
        disagreeView= findViewById(R.id.tv_no);
        //spannable
        SpannableStringBuilder ssb= new SpannableStringBuilder();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        ssb.append(context.getString(R.string.scr_privacy));
        AgreementSpan as= new AgreementSpan(this,0);
        ssb.setSpan(as,privacyPolicyRange[0],privacyPolicyRange[1],Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AgreementSpan as1= new AgreementSpan(this,1);
        ssb.setSpan(as1,serviceAgreementRange[0],serviceAgreementRange[1],Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tipsView.setText(ssb);

        ForegroundColorSpan fs= new ForegroundColorSpan(context.getResources().getColor(R.color.primary_2));
        // The colour span runs from 42 to 55, covering both links and the three characters between
        // them.
        ssb.setSpan(fs,privacyPolicyRange[0],serviceAgreementRange[1],Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without a link movement method, the ClickableSpans would not respond to taps.
        tipsView.setMovementMethod(LinkMovementMethod.getInstance());

        // The text was first set before the colour span existed; setting it again makes the view
        // show the updated spans.
        tipsView.setText(ssb);

        AppUtils.onEvent("xb_show");

    }

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_privacy;
    }

    @Override
    public final void onViewsReady() {

    }
}
