/*
 * Copies the trimmed app-info text to the clipboard on a long press, logs it and shows a copied
 * toast. The mode decides what target is cast to: 0 means a SettingsActivity, and any other value
 * means a SettingsFragment, whose activity field supplies the toast context. A target of the wrong
 * type throws ClassCastException only when the long press happens.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import appui.AppLogger;
import appui.AppUtils;
import com.dream.era.countdown.app.XBApplication;
import com.dream.era.countdown.ui.SettingsActivity;
import com.rilizhushou.ril.R;
import app.fragment.SettingsFragment;

public final class LongClickCopyListener implements View.OnLongClickListener {

  public final Object target;
  public final int mode;

  public LongClickCopyListener(int mode, Object target) {
    this.mode = mode;
    this.target = target;
  }

  @Override
  public boolean onLongClick(View view) {
    switch (mode){
      case 0:
        SettingsActivity activity = (SettingsActivity) target;
        String text = activity.appInfoView.getText().toString().trim();
        AppLogger.log("SettingsActivity", "长按复制设备信息 text: " + text);
        AppUtils.copyToClipboard(text);
        AppUtils.makeToast(activity, Toast.LENGTH_SHORT, XBApplication.instance.getResources().getString(R.string.settings_has_copy)).show();
        // Returning true marks the long press as consumed.
        return true;
      default:
        SettingsFragment fragment = (SettingsFragment) target;
        String mText = fragment.appInfoText.getText().toString().trim();
        AppLogger.log("SettingsFragment", "长按复制设备信息 text: " + mText);
        AppUtils.copyToClipboard(mText);
        AppUtils.makeToast(fragment.activity, Toast.LENGTH_SHORT, XBApplication.instance.getResources().getString(R.string.settings_has_copy)).show();
        return true;
    }
  }

}
