/*
 * Handles the buttons of WidgetSettingActivity by mode. Mode 0 saves the image and countdown beans
 * and attaches them to widgetBean both as objects and by id. It then saves the widget directly,
 * or, when a blur is set on a non-color background, loads a blurred, rounded bitmap through Glide
 * and lets WidgetSaveCallback finish the save. Mode 1 closes the activity, and mode 2 opens the
 * album picker with a size chosen by widget type. Any other mode builds and shows a countdown
 * selection dialog with the current countdown passed in.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import appui.AppLogger;
import appui.AppUtils;
import appui.ImageLoadTarget;
import app.countdown.adapter.CountDownSelectAdapter;
import app.dialog.SelectCountDownDialog;
import base.ClickListenerBase;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dream.era.countdown.widget.WidgetRepositoryHolder;
import com.dream.era.countdown.model.BgImageType;
import com.dream.era.countdown.model.WidgetType;
import com.dream.era.countdown.ui.WidgetSettingActivity;
import com.rilizhushou.ril.R;
import data.CountDownDataHolder;
import jp.wasabeef.glide.transformations.BlurTransformation;
import loader.LoaderListener;
import album.AlbumHelper;

public final class WidgetSettingClickListener extends ClickListenerBase {
  public final WidgetSettingActivity activity;
  public final int mode;

  public WidgetSettingClickListener(WidgetSettingActivity activity, int mode) {
    this.activity = activity;
    this.mode = mode;
  }

  @Override
  public void onSingleClick(View view) {
    switch (mode){
      case 0:
        // Each bean is saved before its id is read and stored on widgetBean.
        activity.imageBean.save();
        activity.widgetBean.setImageBean(activity.imageBean);
        activity.widgetBean.setImageBeanId(activity.imageBean.getId());

        activity.countDownInfo.save();
        activity.widgetBean.setCountDownInfo(activity.countDownInfo);
        activity.widgetBean.setCountDownInfoId(activity.countDownInfo.getId());

        // Only resource and local-path backgrounds with a blur above 0 take the Glide path. A
        // color background, or a blur of 0, goes to the direct save in the else branch.
        if (activity.imageBean.getBGBlur() > 0 && activity.imageBean.getType() != BgImageType.COLOR_STR) {

          int bgResId = 0;
          String bgPath = "";
          if (activity.imageBean.getType() == BgImageType.LOCAL_PATH) {
            bgPath = activity.imageBean.getLocalPath();
          } else if (activity.imageBean.getType() == BgImageType.RES_ID) {
            bgResId = activity.imageBean.getBgResId();
          }

          float bgBlur = activity.imageBean.getBGBlur();
          // Width and height come from the same AppUtils.getWidgetBgSize call, so the target is square.
          int targetWidth = AppUtils.getWidgetBgSize(activity, activity.widgetBean.getWidgetType());
          int targetHeight = AppUtils.getWidgetBgSize(activity, activity.widgetBean.getWidgetType());
          WidgetSaveCallback saveCallback = new WidgetSaveCallback(activity);
          // If there is neither a resource id nor a path, only a log line is written: the widget
          // is not saved and the activity stays open.
          if (bgResId <= 0 && TextUtils.isEmpty(bgPath)) {
            AppLogger.log("ImageUtils", "blurImage() 参数异常； return");
          } else {
            // 模糊半径至少为1
            int radius = (int) (bgBlur * 20.0F);
            if (radius <= 1) {
              radius = 1;
            }
            DiskCacheStrategy strategy = DiskCacheStrategy.ALL;
            if (bgResId > 0) {
              // One radius drives both the blur and the corner rounding, so a stronger blur also
              // gives rounder corners.
              RequestBuilder<Bitmap> builder = Glide.with(activity).asBitmap().load(bgResId).diskCacheStrategy(strategy)
                      .apply(new RequestOptions().override(targetWidth, targetHeight))
                      .apply(new RequestOptions().transform(new MultiTransformation<>(new BlurTransformation(radius), new RoundedCorners(radius))));
              ImageLoadTarget target = new ImageLoadTarget(saveCallback, 0);
              // Glide delivers the bitmap to the target later, so the save happens after this
              // click handler has returned.
              builder.into(target);
            } else if (!TextUtils.isEmpty(bgPath)) {
              RequestBuilder<Bitmap> request = Glide.with(activity).asBitmap().load(bgPath);
              RequestBuilder<Bitmap> builder = request.diskCacheStrategy(strategy)
                      .apply(new RequestOptions().override(targetWidth, targetHeight))
                      .apply(new RequestOptions().transform(new MultiTransformation<>(new BlurTransformation(radius), new RoundedCorners(radius))));
              ImageLoadTarget target = new ImageLoadTarget(saveCallback, 1);
              builder.into(target);
            }
          }
        } else {
          // These are the same finishing steps as WidgetSaveCallback.saveWidget, used when no
          // blurred bitmap is needed.
          activity.widgetBean.save();
          WidgetRepositoryHolder.widgetRepository.updateWidget(activity.widgetBean.getWidgetType(), activity.widgetBean.getAppWidgetId());
          AppUtils.makeToast(activity, Toast.LENGTH_SHORT, "保存成功!").show();
          activity.finish();
        }
        break;
      case 1:
        activity.finish();
        break;
      case 2:
        int width = 0;
        int height = 0;
        // A 3x3 widget gets 180x180 and a 3x1 widget gets 180x60; any other widget type passes 0
        // and 0.
        if (activity.widgetBean.getWidgetType() == WidgetType.TYPE_3_3) { // 3x3
          width = 180;
          height = 180;
        } else if (activity.widgetBean.getWidgetType() == WidgetType.TYPE_3_1) { // 3x1
          width = 180;
          height = 60;
        }
        // A new WidgetSaveCallback receives the picked image through its onResult.
        AlbumHelper.picker.open(activity, width, height, new WidgetSaveCallback(activity));
        break;
      default:
        // The LoaderListener is built with code 7 and this listener, and the dialog stores it as
        // its caller.
        LoaderListener countDownInterface = new LoaderListener(7, this);
        long id;
        id = activity.countDownInfo.getId();
        SelectCountDownDialog selectDialog = new SelectCountDownDialog(activity, 1);
        selectDialog.caller = countDownInterface;
        // The dialog is wired from here, in order: its recycler view is found, an adapter is built
        // over the shared countdown list and the current id, and the dialog is set as the
        // adapter's listener before it is shown.
        selectDialog.recyclerView = selectDialog.findViewById(R.id.rv_count_down);
        selectDialog.adapter = new CountDownSelectAdapter(selectDialog.context, CountDownDataHolder.instance.countDownInfos, id);
        selectDialog.recyclerView.setAdapter(selectDialog.adapter);
        selectDialog.recyclerView.setLayoutManager(new LinearLayoutManager(selectDialog.context));
        selectDialog.adapter.listener = selectDialog;
        selectDialog.adapter.notifyDataSetChanged();
        selectDialog.show();
        break;
    }
  }
}
