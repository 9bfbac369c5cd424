/*
 * Seek bar listener for WidgetSettingActivity; the mode picks which bar it serves. Mode 0 applies
 * background alpha on every progress change. Any other mode applies blur only when the finger is
 * lifted. Both modes update their label through a format string resource and redraw the preview.
 */
package app.listeners;

import android.widget.SeekBar;

import com.dream.era.countdown.ui.WidgetSettingActivity;
import com.rilizhushou.ril.R;

public final class WidgetSeekBarListener implements SeekBar.OnSeekBarChangeListener {
  public final WidgetSettingActivity activity;
  public final int mode;

  public WidgetSeekBarListener(WidgetSettingActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    switch (mode){
      case 0:
        // Alpha is stored as the raw progress value, unlike blur, which is divided by 100.
        activity.imageBean.setBGAlpha(progress);
        activity.alphaLabel.setText(String.format(activity.getResources().getString(R.string.widget_settings_alpha), progress));
        activity.refreshPreview();
        break;
      default:
        break;
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    switch (mode){
      case 0:
        break;
      default:
        // Blur is applied on release rather than on each step, so the preview is redrawn once per
        // drag. Progress 50 gives a blur of 0.5.
        activity.imageBean.setBGBlur(seekBar.getProgress() / 100f);
        activity.blurLabel.setText(String.format(activity.getResources().getString(R.string.widget_settings_blur), seekBar.getProgress()));
        activity.refreshPreview();
        break;
    }
  }
}
