/*
 * Finishes saving a widget for WidgetSettingActivity and handles the picker result for its
 * background. saveWidget and saveBlurBitmap both save widgetBean, ask the widget repository to
 * update that widget by type and id, show a toast and close the activity. saveBlurBitmap first
 * writes the blurred bitmap to a file. onResult puts in a new 3x3 local-path ImageBean that
 * carries the current blur slider value, then redraws the preview.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import appui.AppLogger;
import appui.AppUtils;
import com.dream.era.countdown.widget.WidgetRepositoryHolder;
import com.dream.era.countdown.model.BgImageScene;
import com.dream.era.countdown.model.BgImageType;
import com.dream.era.countdown.model.ImageBean;
import com.dream.era.countdown.ui.WidgetSettingActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import colorpicker.SelectorListener;

import java.io.File;
import java.util.ArrayList;

public final class WidgetSaveCallback implements SelectorListener, OnResultCallbackListener<LocalMedia> {
  public final WidgetSettingActivity activity;

  public WidgetSaveCallback(WidgetSettingActivity activity) {
    this.activity = activity;
  }

  public void saveWidget() {
    activity.widgetBean.save();
    WidgetRepositoryHolder.widgetRepository.updateWidget(activity.widgetBean.getWidgetType(), activity.widgetBean.getAppWidgetId());
    AppUtils.makeToast(activity, Toast.LENGTH_SHORT, "保存成功!").show();
    activity.finish();
  }
  /**
   * 保存背景图片(bitmap)文件并完成保存回调
   */
  public void saveBlurBitmap(Bitmap bgImgBitmap) {
    // An existing path is reused, so the old file is overwritten. Otherwise the file is named
    // after the image bean id inside the app files directory; for example, id 42 gives 42.png
    // there.
    String blurImagePathName = activity.widgetBean.getBlurImagePathName();

    if (TextUtils.isEmpty(blurImagePathName)) {
      File filesDir = new File(activity.getFilesDir().getAbsolutePath());
      blurImagePathName = new File(filesDir, activity.imageBean.getId() + ".png").toString();
    }

    // If writing fails, the previous path is kept, but the bean is still saved, the widget updated
    // and the activity closed.
    if(AppUtils.saveBitmap(blurImagePathName, bgImgBitmap)) {
      activity.widgetBean.setBlurImagePathName(blurImagePathName);
    }

    activity.widgetBean.save();
    WidgetRepositoryHolder.widgetRepository.updateWidget(activity.widgetBean.getWidgetType(), activity.widgetBean.getAppWidgetId());
    AppUtils.makeToast(activity, Toast.LENGTH_SHORT, "保存成功!").show();
    activity.finish();
  }


  @Override
  public void onCancel() {
    AppLogger.log("WidgetSettingActivity", "取消选择了");
  }

  @Override
  public void onResult(ArrayList<LocalMedia> result) {
    if (result == null || result.size() <= 0) {
      return;
    }

    LocalMedia media = result.get(0);

    if (media != null) {
      String newPicture = media.getSandboxPath();
      AppLogger.log("WidgetSettingActivity", "选择完成，新建一个ImageBean并保存" + newPicture);
      ImageBean imageBean = new ImageBean(BgImageScene.BG_3X3, newPicture);
      // The slider counts whole percent while the bean stores a fraction, so progress 35 gives a
      // blur of 0.35.
      imageBean.setBGBlur(activity.blurSeekBar.getProgress() / 100f);
      // Only a previous local-path image is deleted; resource and color backgrounds are left in
      // place.
      if (activity.imageBean != null && activity.imageBean.getType() == BgImageType.LOCAL_PATH) {
        activity.imageBean.delete();
      }

      // The new bean is not saved here; WidgetSettingClickListener saves it when the settings are
      // confirmed.
      activity.imageBean = imageBean;
      activity.refreshPreview();
    }
  }
}
