/*
 * Handles clicks on views of SettingsActivity, with a mode number fixed when the listener is
 * built. Modes 0 and 3 copy the trimmed text of one of the activity's views to the clipboard and
 * show a toast. Mode 1 opens the feedback web page in WebViewActivity, mode 2 opens
 * WidgetSettingActivity, and any other mode closes the activity.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import appui.AppUtils;

import base.ClickListenerBase;
import com.dream.era.countdown.app.XBApplication;
import com.dream.era.countdown.ui.SettingsActivity;
import com.dream.era.countdown.ui.WidgetSettingActivity;
import com.dream.era.countdown.webview.WebViewActivity;
import com.rilizhushou.ril.R;

public final class AboutClickListener extends ClickListenerBase {
  public final SettingsActivity activity;
  public final int mode;

  public AboutClickListener(SettingsActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }
  @Override
  public void onSingleClick(View view) {
    // The mode never changes after construction, so each view needs its own instance built with
    // the right mode.
    switch (mode){
      case 0:
        AppUtils.copyToClipboard(activity.feedbackView.getText().toString().trim());
        AppUtils.makeToast(activity, Toast.LENGTH_SHORT, XBApplication.instance.getResources().getString(R.string.about_us_copy_to_qq)).show();
        break;
      case 1:
        activity.startActivity(WebViewActivity.buildIntent(activity, "https://support.qq.com/product/YOUR_PRODUCT_ID", XBApplication.instance.getResources().getString(R.string.settings_feedback)));
        break;
      case 2:
        activity.startActivity(new Intent(activity, WidgetSettingActivity.class));
        break;
      case 3:
          // This copies the contact text instead of the feedback text but shows the same toast
          // string resource as mode 0.
          AppUtils.copyToClipboard(activity.contactUsView.getText().toString().trim());
          AppUtils.makeToast(activity, Toast.LENGTH_SHORT, XBApplication.instance.getResources().getString(R.string.about_us_copy_to_qq)).show();
        break;
      default:
        activity.finish();
            break;
    }
  }
}
