/*
 * Click handler for the settings page, where the mode fixed at construction picks the action: 0
 * toggles the view's selected state, 1 and 2 open web pages titled from string resources, and any
 * other value counts rapid taps on the version text. The tap state is kept on the
 * SettingsFragment, so it persists across clicks and listener objects.
 */
package app.fragment;

import android.view.View;

import com.dream.era.countdown.app.XBApplication;
import com.dream.era.countdown.webview.WebViewActivity;
import com.rilizhushou.ril.R;

import appui.AppLogger;

public final class SettingsClickListener implements View.OnClickListener {

    public final int mode;
    public final SettingsFragment settings;

    public SettingsClickListener(SettingsFragment SettingsFragment, int i) {
        this.mode = i;
        this.settings = SettingsFragment;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.mode) {
            case 0:
                view.setSelected(!view.isSelected());
                return;
            case 1:
                settings.startActivity(WebViewActivity.buildIntent(this.settings.activity, "http://app.example/policy.html", XBApplication.instance.getResources().getString(R.string.about_us_privacy)));
                return;
            case 2:
                settings.startActivity(WebViewActivity.buildIntent(this.settings.activity, "http://app.example/user.html", XBApplication.instance.getResources().getString(R.string.about_us_service)));
               return;
            default:
                SettingsFragment loginSettingsFragment = this.settings;
                long currentTimeMillis = System.currentTimeMillis();
                //一秒内连续点击计数，超过5次显示调试信息
                if (currentTimeMillis - loginSettingsFragment.lastTapTime < 1000) {
                    loginSettingsFragment.tapCount = loginSettingsFragment.tapCount + 1;
                } else {
                    loginSettingsFragment.tapCount = 1;
                }
                // Updated on every tap, so each window is measured from the latest tap rather than
                // the first one.
                loginSettingsFragment.lastTapTime = currentTimeMillis;
                if (loginSettingsFragment.tapCount > 5) {
                    loginSettingsFragment.appInfoText.setText(AppLogger.getDebugInfo());
                }
                return;
        }
    }
}
