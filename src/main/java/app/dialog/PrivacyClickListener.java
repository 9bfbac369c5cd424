/*
 * Handles the privacy dialog's two buttons. Action 0 records and announces consent, any other
 * action reports refusal, and both dismiss the host.
 */
package app.dialog;

import android.view.View;

import appui.AppUtils;
import appui.SharePrefHelper;
import org.greenrobot.eventbus.EventBus;

import com.dream.era.countdown.event.PrivacyEvent;

public final class PrivacyClickListener implements View.OnClickListener{
    public final int action;
    public final PrivacyDialog host;

    public PrivacyClickListener(PrivacyDialog host, int action){
        this.action= action;
        this.host= host;
    }


    @Override
    public final void onClick(View view) {
        switch (action){
            case 0: //确定
                // 允许隐私协议
                SharePrefHelper.getInstance().putBoolean("key_privacy_agree", true);

                EventBus.getDefault().post(new PrivacyEvent());
                //回调
                if(host.listener != null){
                    host.listener.onAgree();
                }

                AppUtils.onEvent("xb_ok");
                host.dismiss();
                break;

            // Refusal writes no preference and posts no event, so the stored flag keeps whatever
            // value it already had.
            default: //取消
                //回调
                if(host.listener != null){
                    host.listener.onDisagree();
                }

                AppUtils.onEvent("xb_no");
                host.dismiss();
                break;
        }
    }
}
