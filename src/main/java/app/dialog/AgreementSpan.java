/*
 * Makes part of the privacy text tappable. A tap opens an in-app web page started from the host
 * dialog's context: the policy page for action 0, and the service agreement page for any other
 * action.
 */
package app.dialog;

import android.app.Activity;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dream.era.countdown.webview.WebViewActivity;

public final class AgreementSpan extends ClickableSpan {
    public final int action;
    public final PrivacyDialog host;

    public AgreementSpan(PrivacyDialog host, int action){
        this.action= action;
        this.host= host;
    }

    @Override
    public final void onClick(View widget) {
        switch (action){
            case 0:
                // The cast requires the dialog to have been built with an Activity context; any
                // other context throws ClassCastException here.
                Activity activity= (Activity) host.context;
                host.context.startActivity(WebViewActivity.buildIntent(activity, "http://privacy.example/policy.html", "隐私政策"));
                break;
            default:
                Activity activity1= (Activity) host.context;
                host.context.startActivity(WebViewActivity.buildIntent(activity1, "http://privacy.example/user.html", "服务协议"));
                break;
        }
    }
}
