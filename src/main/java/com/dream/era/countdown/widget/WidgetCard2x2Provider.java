/*
 * Drives the 2x2 countdown card widget. The system's lifecycle callbacks keep WidgetBean rows in
 * LitePal matched to widget ids, and doUpdateWidget fills a RemoteViews from a bean's countdown
 * and background image. onUpdate gives each id a pending bean claimed from the shared repository
 * or a new default bean, then pushes the views. updateWidget only sends a broadcast; onReceive
 * answers the custom update action by redrawing that one widget. onDeleted and onDisabled remove
 * rows and onRestored remaps ids, all through findWidgetBean, which reattaches the image and
 * countdown rows on every lookup.
 */
package com.dream.era.countdown.widget;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.RemoteViews;

import androidx.fragment.app.FragmentActivity;

import appui.AppLogger;
import appui.AppUtils;
import appui.SharePrefHelper;
import com.dream.era.countdown.MainActivity;
import com.dream.era.countdown.app.XBApplication;
import com.dream.era.countdown.model.CountDownInfo;
import com.dream.era.countdown.model.ImageBean;
import com.dream.era.countdown.model.WidgetActionEnum;
import com.dream.era.countdown.model.WidgetBean;
import com.dream.era.countdown.model.WidgetType;
import com.dream.era.countdown.ui.SplashActivity;
import com.rilizhushou.ril.R;

import java.util.List;

import org.litepal.LitePal;

public class WidgetCard2x2Provider extends AppWidgetProvider implements CountDownWidgetProvider {

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        AppLogger.debug("WidgetCard2x2Provider", "onEnabled() 被添加到桌面了，第一次被添加到桌面时");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        AppLogger.debug("WidgetCard2x2Provider", "onUpdate() called; 窗口小部件被更新了");
        // The interval report runs once per onUpdate call, before the loop; the reporter itself
        // ignores every call after its first.
        WidgetUpdateIntervalReporter helper = WidgetUtils.helper;
        helper.reportUpdateInterval();
        for (int widgetId : appWidgetIds) {
            AppLogger.debug("WidgetCard2x2Provider", "onUpdate() called; widgetId = " + widgetId);
            // Ids of zero or below get no bean and no pushed view.
            if (widgetId <= 0) {
                AppLogger.debug("WidgetCard2x2Provider", "onUpdate() called;  widgetId 值异常，container; widgetId = " + widgetId);
                continue;
            }
            // Each id gets a fresh RemoteViews. Its default click opens SplashActivity;
            // doUpdateWidget replaces that click only when the bean has countdown data.
            RemoteViews container = new RemoteViews(context.getPackageName(), R.layout.widget_card_2x2_container);

            Intent intent = new Intent(context, SplashActivity.class);
            intent.setData(Uri.parse(String.valueOf(System.currentTimeMillis()))); // 用于区分intent
            intent.putExtra("key_pate_type", "key_main");
            // Every widget uses request code 0 here, so only the unique data Uri keeps these
            // intents from matching one another and sharing one PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            container.setOnClickPendingIntent(R.id.rl_card_container, pendingIntent);

            WidgetBean widgetBean = findWidgetBean(widgetId);
            if (widgetBean == null) {
                AppLogger.debug("WidgetCard2x2Provider", "onUpdate() 根据appWidgetId没有查询到，可能为当天新增加的widget");
                // 尝试认领等待绑定的同类型挂件数据
                WidgetBean oldWidgetBean = WidgetRepositoryHolder.widgetRepository.getPendingWidget(WidgetType.TYPE_CARD_2_2);
                if (oldWidgetBean != null) {
                    AppLogger.debug("WidgetCard2x2Provider", "onUpdate() 确认为当前新添加的，复制appWidgetId");
                    // The claimed bean takes this id and is saved before the pending slot is
                    // cleared, so a second new id in the same loop cannot claim it again.
                    oldWidgetBean.setAppWidgetId(widgetId);
                    WidgetBean.checkEnsureData(oldWidgetBean);
                    oldWidgetBean.save();
                    widgetBean = oldWidgetBean;
                    WidgetRepositoryHolder.widgetRepository.clearPendingWidget(WidgetType.TYPE_CARD_2_2);
                }
            }
            if (widgetBean == null) {
                // With nothing found or claimed, a default bean is saved so that later lookups for
                // this id succeed.
                AppLogger.debug("WidgetCard2x2Provider", "onUpdate() 为桌面添加过来的，设置默认");
                widgetBean = WidgetBean.createWidget(WidgetType.TYPE_CARD_2_2);
                widgetBean.setAppWidgetId(widgetId);
                widgetBean.save();
            }
            // A bean without countdown info keeps the splash click and the layout's default
            // contents.
            if (widgetBean.getCountDownInfo() != null) {
                AppLogger.debug("WidgetCard2x2Provider", "onUpdate() 执行更新doUpdateWidget");
                doUpdateWidget(context, widgetBean, container, widgetId);
            }
            if (appWidgetManager != null) {
                appWidgetManager.updateAppWidget(widgetId, container);
            }
        }
    }

    /**
     * Writes title, day count, target date, header colour, background bitmap and click target into
     * the caller's RemoteViews; it does not push them, so the caller must call updateWidget on
     * AppWidgetManager. If the countdown, context or image is missing, only the click target is
     * set.
     */
    public static void doUpdateWidget(Context context, WidgetBean widgetBean, RemoteViews update, int widgetId) {
        AppLogger.debug("WidgetCard2x2Provider", "doUpdateWidget() called;");
        CountDownInfo countDownInfo = widgetBean.getCountDownInfo();
        ImageBean imageBean = widgetBean.getImageBean();
        if (countDownInfo != null && context != null && imageBean != null) {
            widgetBean.getTextColorStr();
            String colorStr = imageBean.getColorStr();
            String imagePath = imageBean.getLocalPath();
            int bgAlpha = imageBean.getBGAlpha();
            String title = countDownInfo.getTitle();
            int dayCount = AppUtils.daysFromToday(countDownInfo.getTargetDate());
            String showName;
            // Future and today pick the blue header, past dates the orange one: dayCount 3 gives
            // blue and -2 gives orange.
            int resId = dayCount > 0 ? R.drawable.bg_cdd_card_top_blue :
                    (dayCount != 0 ? R.drawable.bg_cdd_card_top_orange : R.drawable.bg_cdd_card_top_blue);
            // The suffix strings come from the application instance's resources, not from the
            // passed context.
            if (dayCount > 0) {
                showName = title + XBApplication.instance.getResources().getString(R.string.day_feature);
            } else if (dayCount == 0) {
                showName = title + XBApplication.instance.getResources().getString(R.string.today);
            } else {
                showName = title + XBApplication.instance.getResources().getString(R.string.day_had);
            }
            dayCount = Math.abs(dayCount); // 有符号的去掉负数
            String dateStr = String.valueOf(dayCount);
            update.setTextViewText(R.id.tv_card_title, showName);
            // Title size steps by length: up to 5 characters 15sp, exactly 6 characters 13sp, 7 or
            // more 11sp.
            if (showName.length() <= 5) {
                update.setTextViewTextSize(R.id.tv_card_title, TypedValue.COMPLEX_UNIT_SP, 15);
            } else if (showName.length() > 6) {
                update.setTextViewTextSize(R.id.tv_card_title, TypedValue.COMPLEX_UNIT_SP, 11);
            } else {
                update.setTextViewTextSize(R.id.tv_card_title, TypedValue.COMPLEX_UNIT_SP, 13);
            }
            update.setTextViewText(R.id.tv_card_day, String.valueOf(dayCount));
            // 目标天数字体大小调整，9999 四位数以内（除去负号）大的，反之小些
            update.setTextViewTextSize(R.id.tv_card_day, TypedValue.COMPLEX_UNIT_SP, dateStr.length() <= 4 ? 38 : 28);
            String targetDateStr = AppUtils.formatDate(countDownInfo.getTargetDate(), countDownInfo.isLunar());
            update.setTextViewText(R.id.tv_card_target_date, targetDateStr);
            // A formatted date of up to 13 characters gets 11sp; longer ones get 10sp.
            if (targetDateStr.length() <= 13) {
                update.setTextViewTextSize(R.id.tv_card_target_date, TypedValue.COMPLEX_UNIT_SP, 11);
            } else {
                update.setTextViewTextSize(R.id.tv_card_target_date, TypedValue.COMPLEX_UNIT_SP, 10);
            }
            // RemoteViews applies this by calling setBackgroundResource on the remote view with
            // the chosen drawable.
            update.setInt(R.id.rl_card_top, "setBackgroundResource", resId);

            Bitmap bitmap;
            // Type 2 draws a solid colour, 1 a built-in image, 3 a local file; any other type
            // leaves the layout's default background.
            switch (imageBean.getType()) {
                case 2: // 纯色背景
                    if (!TextUtils.isEmpty(colorStr)) {
                        // Alpha outside 0..100 falls back to 100. The bitmap is a square of
                        // getWidgetBgSize with 10dp corners.
                        bitmap = AppUtils.forRemoteViews(AppUtils.createRoundRectBitmap(Color.parseColor(colorStr),
                                bgAlpha >= 0 && bgAlpha <= 100 ? bgAlpha : 100,
                                AppUtils.getWidgetBgSize(context, WidgetType.TYPE_CARD_2_2),
                                AppUtils.getWidgetBgSize(context, WidgetType.TYPE_CARD_2_2),
                                (int) AppUtils.dp2px(context, 10f)));
                        update.setImageViewBitmap(R.id.iv_appwidget_bg, bitmap);
                    }
                    break;
                case 1: // 内置背景图，可能带模糊
                    // The blurred file is used only when blur is positive and its path is
                    // non-empty; otherwise the built-in resource is decoded unblurred.
                    if (imageBean.getBGBlur() > 0 && !TextUtils.isEmpty(widgetBean.getBlurImagePathName())) {
                        bitmap = AppUtils.decodeSampledFile(AppUtils.getWidgetBgSize(context, WidgetType.TYPE_CARD_2_2),
                                AppUtils.getWidgetBgSize(context, WidgetType.TYPE_CARD_2_2),
                                widgetBean.getBlurImagePathName());
                    } else {
                        bitmap = AppUtils.decodeResource(context, imageBean.getBgResId());
                    }
                    // A failed decode leaves the layout's default background, because this
                    // RemoteViews is always new.
                    if (bitmap != null) {
                        bitmap = AppUtils.centerCropRound(bitmap,
                                (int) AppUtils.dp2px(context, 10f),
                                AppUtils.getWidgetBgSize(context, WidgetType.TYPE_CARD_2_2),
                                AppUtils.getWidgetBgSize(context, WidgetType.TYPE_CARD_2_2));
                        update.setImageViewBitmap(R.id.iv_appwidget_bg, bitmap);
                    }
                    break;
                case 3: // 本地图片
                    // The local image is sampled to the widget size first, then cropped and
                    // rounded like the built-in case.
                    bitmap = AppUtils.decodeSampledFile(AppUtils.getWidgetBgSize(context, WidgetType.TYPE_CARD_2_2),
                            AppUtils.getWidgetBgSize(context, WidgetType.TYPE_CARD_2_2),
                            imagePath);
                    if (bitmap != null) {
                        bitmap = AppUtils.centerCropRound(bitmap,
                                (int) AppUtils.dp2px(context, 10f),
                                AppUtils.getWidgetBgSize(context, WidgetType.TYPE_CARD_2_2),
                                AppUtils.getWidgetBgSize(context, WidgetType.TYPE_CARD_2_2));
                        update.setImageViewBitmap(R.id.iv_appwidget_bg, bitmap);
                    }
                    break;
            }
        }

        // 小部件点击事件
        Intent updateWidgetIntent = new Intent(context, MainActivity.class);
        updateWidgetIntent.setData(Uri.parse(String.valueOf(System.currentTimeMillis()))); // 用于区分intent
        updateWidgetIntent.putExtra("key_pate_type", "key_weight_settings");
        updateWidgetIntent.putExtra("key_widget_type", WidgetType.TYPE_CARD_2_2);
        updateWidgetIntent.putExtra("appWidgetId", widgetId);
        // This targets the same rl_card_container as the splash click in onUpdate; the later call
        // wins. The widget id as request code keeps one PendingIntent per widget.
        PendingIntent updateWidgetPendingIntent = PendingIntent.getActivity(context, widgetId, updateWidgetIntent, PendingIntent.FLAG_IMMUTABLE);
        update.setOnClickPendingIntent(R.id.rl_card_container, updateWidgetPendingIntent);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        AppLogger.debug("WidgetCard2x2Provider", "onAppWidgetOptionsChanged() 当小部件大小改变时");
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // 每删除一次窗口小部件就调用一次
        AppLogger.debug("WidgetCard2x2Provider", "onDeleted() called; 每删除一次窗口小部件就调用一次");
        // Only positive ids are looked up. Each bean that is found is deleted on its own.
        for (int widgetId : appWidgetIds) {
            if (widgetId > 0) {
                AppLogger.debug("WidgetCard2x2Provider", "onDeleted() 移除 appWidgetId = " + widgetId);
                WidgetBean widgetBean = findWidgetBean(widgetId);
                if (widgetBean != null) {
                    widgetBean.delete();
                }
            }
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        AppLogger.debug("WidgetCard2x2Provider", "onDisabled() 最后一个该窗口小部件删除了，当前类型的widget没有被添加到桌面了");
        // The first element is the where clause and the rest are its arguments, so every card 2x2
        // row is deleted, including any that onDeleted did not reach.
        String[] conditions = {"mWidgetType = ?", String.valueOf(WidgetType.TYPE_CARD_2_2)};
        LitePal.deleteAll(WidgetBean.class, conditions);
        // This check covers beans of every widget type. Resetting the time to 0 makes the interval
        // reporter skip its next check, because it only compares against positive timestamps.
        List<WidgetBean> widgetBeans = LitePal.findAll(WidgetBean.class);
        if (widgetBeans == null || widgetBeans.size() <= 0) {
            AppLogger.debug("AppEventHelper", "onDisabled() 没有桌面挂件了");
            // 没有挂件时重置上次更新时间
            SharePrefHelper.getInstance().putLong(0L, "key_widget_update_ms");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass sends the standard widget broadcasts on to onUpdate, onDeleted and the
        // other callbacks. They then also run through the checks below.
        super.onReceive(context, intent);
        // 接收窗口小部件点击时发送的广播
        AppLogger.debug("WidgetCard2x2Provider", "onReceive() called; 接收窗口小部件点击时发送的广播");
        if (intent == null) {
            AppLogger.debug("WidgetCard2x2Provider", "onReceive() 空的广播");
            return;
        }
        // A missing extra reads as 0 and is rejected with the negative ids.
        int appWidgetId = intent.getIntExtra("appWidgetId", 0);
        if (appWidgetId <= 0) {
            AppLogger.debug("WidgetCard2x2Provider", "onReceive() appWidgetId异常");
            return;
        }
        WidgetBean widgetBean = findWidgetBean(appWidgetId);
        if (widgetBean == null) {
            AppLogger.debug("WidgetCard2x2Provider", "onReceive() widgetBean为空，数据库没有找到");
            return;
        }
        CountDownInfo countDownInfo = widgetBean.getCountDownInfo();
        // Broadcasts without an action, and beans without countdown data, are not redrawn.
        if (TextUtils.isEmpty(intent.getAction()) || countDownInfo == null) {
            return;
        }
        AppLogger.debug("WidgetCard2x2Provider", "onReceive() 执行 action = " + intent.getAction());
        RemoteViews container = new RemoteViews(context.getPackageName(), R.layout.widget_card_2x2_container);
        // Only the custom update action fills and pushes the container; other actions with an id
        // (such as an options change) leave the widget as it is.
        switch (intent.getAction()) {
            case "com.dream.era.countdown.action.APPWIDGET_UPDATE":
                doUpdateWidget(context, widgetBean, container, appWidgetId);
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                if (appWidgetManager != null) {
                    appWidgetManager.updateAppWidget(appWidgetId, container);
                }
                break;
        }
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
        // 当小部件从备份恢复时调用该方法
        AppLogger.debug("WidgetCard2x2Provider", "onRestored() 当小部件从备份恢复时调用该方法");
        // The ids are paired by index, so both arrays must be present and the same length.
        if (newWidgetIds == null || oldWidgetIds == null || newWidgetIds.length != oldWidgetIds.length) {
            AppLogger.debug("WidgetCard2x2Provider", "onRestored() 参数异常");
            return;
        }
        // Old id i is remapped to new id i. An old id without a saved bean is skipped.
        for (int i = 0; i < oldWidgetIds.length; i++) {
            WidgetBean oldWidgetBean = findWidgetBean(oldWidgetIds[i]);
            if (oldWidgetBean != null) {
                oldWidgetBean.setAppWidgetId(newWidgetIds[i]);
                oldWidgetBean.save();
            }
        }
    }

    @Override
    public int getWidgetType() {
        return WidgetType.TYPE_CARD_2_2;
    }

    @Override
    public WidgetBean findWidgetBean(int appWidgetId) {
        // Ids are bound as strings and only the first match is used. The image and countdown rows
        // are loaded from their stored ids, and checkEnsureData then runs on the assembled bean.
        WidgetBean widgetBean = LitePal.where("mWidgetType = ? and mAppWidgetId = ?",
                String.valueOf(WidgetType.TYPE_CARD_2_2),
                String.valueOf(appWidgetId)).findFirst(WidgetBean.class);
        if (widgetBean != null) {
            widgetBean.setImageBean(LitePal.find(ImageBean.class, widgetBean.getImageBeanId()));
            widgetBean.setCountDownInfo(LitePal.find(CountDownInfo.class, widgetBean.getCountDownInfoId()));
            WidgetBean.checkEnsureData(widgetBean);
            return widgetBean;
        }
        return null;
    }

    @Override
    public void updateWidget(int widgetId) {
        // Drawing is not done here: the broadcast reaches onReceive, which redraws and pushes that
        // widget.
        WidgetUtils.sendWidgetBroadcast(XBApplication.instance, widgetId, WidgetActionEnum.UPDATE_ACTION, WidgetCard2x2Provider.class);
    }

    @Override
    public void addWidget(WidgetBean widgetBean, WidgetInstallCallback callback) {
        if (widgetBean == null) {
            return;
        }
        // Below Android 8.0 the callback gets failure code 4; when the top activity is not a
        // FragmentActivity, the method returns without calling the callback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            AppLogger.error("WidgetCard2x2Provider", "addWidget() error: 手机系统版本" + Build.VERSION.RELEASE + " 小于8.0不支持");
            callback.onInstallFailed(4);
            return;
        }
        Activity currentActivity = AppUtils.getTopActivity();
        if (!(currentActivity instanceof FragmentActivity)) {
            return;
        }
        WidgetUtils.installWidget((FragmentActivity) currentActivity, callback, WidgetCard2x2Provider.class);
    }
}
