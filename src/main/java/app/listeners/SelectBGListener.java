/*
 * Connects SelectBGActivity to a confirm dialog and to the image picker. On confirm,
 * PermissionManager gets a PermissionResultCallback built with this listener and code 1. The
 * picker result is turned into a saved full-screen ImageBean, which is handed back to the caller.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;

import appui.AppLogger;
import callback.ConfirmCallback;
import com.dream.era.countdown.model.BgImageScene;
import com.dream.era.countdown.model.ImageBean;
import com.dream.era.countdown.ui.SelectBGActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import permission.PermissionManager;

import java.util.ArrayList;

/**
 * Background picker for SelectBGActivity. onConfirm goes through the permission request first, and
 * a picker result closes the activity with the chosen image.
 */
public final class SelectBGListener implements ConfirmCallback, OnResultCallbackListener<LocalMedia> {
  public final SelectBGActivity activity;

  public SelectBGListener(SelectBGActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onConfirm() {
    PermissionManager.instance.request(activity, new PermissionResultCallback(this, 1));
  }

  @Override
  public void onCancel() {
    AppLogger.log("SelectBGActivity", "取消选择了");
  }

  @Override
  public void onResult(ArrayList<LocalMedia> result) {
    // A null or empty list returns without setting a result, so the activity stays open.
    if (result == null || result.size() <= 0) {
      return;
    }

    // Only the first picked item is used; any others are ignored.
    LocalMedia media = result.get(0);

    if (media != null) {
      AppLogger.log("SelectBGActivity", "选择完成，新建一个ImageBean并保存" + media.getSandboxPath());
      // The bean is stored on the activity and saved before it is put into the result intent, so
      // the returned bean has already been saved.
      activity.selectedImage = new ImageBean(BgImageScene.BG_FULL, media.getSandboxPath());
      activity.selectedImage.save();
      Intent data = new Intent();
      data.putExtra("key_cur_select_img_bean", activity.selectedImage);
      activity.setResult(Activity.RESULT_OK, data);
      activity.finish();
    }
  }
}
