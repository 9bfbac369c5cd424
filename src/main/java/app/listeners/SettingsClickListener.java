/*
 * Handles clicks in SettingsActivity, with the mode fixed at construction. Mode 0 counts fast taps
 * and shows the device model after enough of them. Modes 1 and 2 flip the view's selected state,
 * and mode 2 also opens widget settings. Mode 3 opens the privacy policy and any other mode opens
 * the service terms in WebViewActivity. The tap count and last tap time are stored on the
 * activity, not on the listener.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import appui.AppLogger;
import com.dream.era.countdown.app.XBApplication;
import com.dream.era.countdown.ui.SettingsActivity;
import com.dream.era.countdown.ui.WidgetSettingActivity;
import com.dream.era.countdown.webview.WebViewActivity;
import com.rilizhushou.ril.R;

public final class SettingsClickListener implements View.OnClickListener {
  public final SettingsActivity activity;
  public final int mode;

  public SettingsClickListener(SettingsActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }
  @Override
  public void onClick(View view) {
    switch (mode){
      case 0:
        long currentTime = System.currentTimeMillis();
        // 在1000ms内多击
        if (currentTime - activity.lastClickTime < 1000) {
          activity.clickCount++;
        } else {
          activity.clickCount = 1;
        }
        activity.lastClickTime = currentTime;

        if (activity.clickCount > 5) {
          activity.appInfoView.setText(AppLogger.getDeviceModel());
        }
        break;
      case 1:
        // Only the view's selected state changes here; this listener stores no other setting.
        boolean darkMode = !view.isSelected();
        view.setSelected(darkMode);
        break;
      case 2:
        view.setSelected(!view.isSelected());
        activity.startActivity(new Intent(activity, WidgetSettingActivity.class));
        break;
      case 3:
        activity.startActivity(WebViewActivity.buildIntent(activity, "http://app.example/policy.html", XBApplication.instance.getResources().getString(R.string.about_us_privacy)));
        break;
      default:
        activity.startActivity(WebViewActivity.buildIntent(activity, "http://app.example/user.html", XBApplication.instance.getResources().getString(R.string.about_us_service)));
        break;
    }
  }
}
