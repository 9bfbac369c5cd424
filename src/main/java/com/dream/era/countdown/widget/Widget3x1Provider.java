/*
 * Runs a 3x1 home-screen countdown widget by keeping one WidgetBean row per placed widget in the
 * LitePal database and drawing that row into RemoteViews. The views show the event title, a day
 * count and the target date over a chosen background. onUpdate, and the refresh broadcast handled
 * in onReceive, both look up the row through findWidgetBean, fill the views with doUpdateWidget,
 * then push them to AppWidgetManager. A widget with no row yet takes the pending bean kept by
 * WidgetDao for this type, then the legacy bean, and failing both a newly created one. onDeleted,
 * onDisabled and onRestored keep the rows in step with the ids the launcher removes or reassigns.
 */
package com.dream.era.countdown.widget;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.fragment.app.FragmentActivity;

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

import privacy.WidgetDao;

import appui.AppLogger;
import appui.AppUtils;
import appui.SharePrefHelper;

import org.litepal.LitePal;

/**
 * Every query, intent and broadcast here is filtered by WidgetType.TYPE_3_1, so rows and widgets
 * of other sizes are left alone.
 */
public class Widget3x1Provider extends AppWidgetProvider implements CountDownWidgetProvider {

    private static final String TAG = "Widget3x1Provider";

    @Override
    public final int getWidgetType() {
        return WidgetType.TYPE_3_1;
    }

    // 将应用的小部件添加到系统桌面
    @Override
    public final void addWidget(WidgetBean widgetBean, WidgetInstallCallback listener) {
        // A null bean ends the call before any listener callback.
        if (widgetBean == null) {
            return;
        }
        //系统版本大于 8.0才支持
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Below Android 8.0 nothing is installed and the listener gets failure code 4.
            AppLogger.error(TAG, "addWidget() error: " + "手机系统版本" + Build.VERSION.RELEASE + " 小于8.0不支持");
            listener.onInstallFailed(4);
            return;
        }
        final Activity activity = AppUtils.getTopActivity();
        // Installation runs only when AppUtils.getTopActivity() returns a FragmentActivity. Otherwise the listener
        // is never called.
        if (activity instanceof FragmentActivity) {
            // Passing this provider class lets the install request name this component.
            WidgetUtils.installWidget((FragmentActivity) activity, listener, Widget3x1Provider.class);
        }
    }

    @Override
    public final void updateWidget(int appWidgetId) {
        // The application singleton serves as the context, so no Activity is needed to ask for a
        // refresh.
        XBApplication context = XBApplication.instance;

        // No drawing happens here; the views are rebuilt only when the provider receives the
        // broadcast this sends.
        WidgetUtils.sendWidgetBroadcast(context, appWidgetId, WidgetActionEnum.UPDATE_ACTION, Widget3x1Provider.class);
    }

    /**
     * Fills views that the caller must push with updateAppWidget; widgetBean must be non-null.
     * Text and background are set only when info, context and image bean are all present, but the
     * three click handlers are attached in every case.
     */
    public static void doUpdateWidget(Context context, WidgetBean widgetBean, RemoteViews views, int appWidgetId) {
        AppLogger.info(TAG, "doUpdateWidget() called;");
        CountDownInfo info = widgetBean.getCountDownInfo();
        ImageBean imageBean = widgetBean.getImageBean();
        if (info != null && context != null && imageBean != null) {
            String titleColor = widgetBean.getTextColorStr();
            String backgroundColor = imageBean.getColorStr();
            String bgPath = imageBean.getLocalPath();
            int bgAlpha = imageBean.getBGAlpha();
            String title = info.getTitle();

            // The sign of days picks the suffix; for example, a target three days ahead shows
            // title plus day_feature and 3, today shows the today suffix and 0, and two days past
            // shows day_had and 2.
            int days = AppUtils.daysFromToday(info.getTargetDate());
            String feature;
            if (days > 0) {
                feature = title + XBApplication.instance.getResources().getString(R.string.day_feature);
            } else if (days == 0) {
                feature = title + XBApplication.instance.getResources().getString(R.string.today);
            } else {
                feature = title + XBApplication.instance.getResources().getString(R.string.day_had);
                // Negated so the counter shows how many days have passed, never a negative number.
                days = -days;
            }
            views.setTextViewText(R.id.tv_title, feature);
            views.setTextViewText(R.id.tv_countdown_day, String.valueOf(days));

            // The lunar flag is passed so the date text follows the calendar chosen for the event.
            String targetDate = AppUtils.formatDate(info.getTargetDate(), info.isLunar());
            views.setTextViewText(R.id.tv_target_date, targetDate);

            // An empty color keeps the layout's own text colors. A non-empty one is applied to all
            // five text views, including tv_name and tv_countdown_unit, which get no text here.
            if (!TextUtils.isEmpty(titleColor)) {
                views.setTextColor(R.id.tv_name, Color.parseColor(titleColor));
                views.setTextColor(R.id.tv_title, Color.parseColor(titleColor));
                views.setTextColor(R.id.tv_countdown_day, Color.parseColor(titleColor));
                views.setTextColor(R.id.tv_countdown_unit, Color.parseColor(titleColor));
                views.setTextColor(R.id.tv_target_date, Color.parseColor(titleColor));
            }

            // Type 1 uses a bundled resource, 2 a solid color drawn as a rounded rectangle, and 3
            // an image file at the local path. Any other type, or a null bitmap, leaves the
            // background as it is.
            int type = imageBean.getType();
            Bitmap bitmap;
            switch (type) {
                case 1:
                    bitmap = AppUtils.decodeResource(context, imageBean.getBgResId());
                    if (bitmap != null) {
                        views.setImageViewBitmap(R.id.iv_appwidget_bg, bitmap);
                    }
                    break;

                case 2:
                    if (!TextUtils.isEmpty(backgroundColor)) {
                        int color = Color.parseColor(backgroundColor);
                        // Alpha outside 0 to 100 becomes 100, so 150 or -1 is drawn at 100, while
                        // 40 passes through unchanged.
                        if (bgAlpha < 0 || bgAlpha > 100) {
                            bgAlpha = 100;
                        }
                        // The bitmap is 180 by 60 dp, matching the 3:1 widget shape, with 10 dp
                        // rounded corners.
                        bitmap = AppUtils.forRemoteViews(AppUtils.createRoundRectBitmap(color, bgAlpha, (int) AppUtils.dp2px(context, 180), (int) AppUtils.dp2px(context, 60), (int) AppUtils.dp2px(context, 10)));
                        views.setImageViewBitmap(R.id.iv_appwidget_bg, bitmap);
                    }
                    break;

                case 3:
                    // The file is decoded against the same 180 by 60 dp bounds used for the color
                    // case.
                    bitmap = AppUtils.decodeSampledFile((int) AppUtils.dp2px(context, 180), (int) AppUtils.dp2px(context, 60), bgPath);
                    if (bitmap != null) {
                        views.setImageViewBitmap(R.id.iv_appwidget_bg, bitmap);
                    }
                    break;
            }
        }

        // 点击小部件打开设置页
        Intent clickIntent = new Intent(context, MainActivity.class);
        // Each click intent gets a data URI from the current time; the request codes (the widget
        // id here, the view id for add) keep the PendingIntents apart even within one
        // millisecond, since matching ignores extras and FLAG_IMMUTABLE keeps the first extras.
        clickIntent.setData(Uri.parse(String.valueOf(System.currentTimeMillis())));
        // These extras give MainActivity the page key, the widget type and this widget's id.
        clickIntent.putExtra("key_pate_type", "key_weight_settings");
        clickIntent.putExtra("key_widget_type", WidgetType.TYPE_3_1);
        clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Set after the launch-app click that onUpdate puts on rl_container, so a widget drawn
        // here opens settings instead.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, clickIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.rl_container, pendingIntent);

        // 点击添加倒数日
        Intent intent = new Intent(context, MainActivity.class);
        // The view id as request code keeps this intent apart from the container click intent.
        intent.setData(Uri.parse(String.valueOf(System.currentTimeMillis())));
        intent.putExtra("key_pate_type", "key_add_countdown");
        pendingIntent = PendingIntent.getActivity(context, R.id.iv_add, intent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.iv_add, pendingIntent);

        // 点击刷新
        intent = new Intent("com.dream.era.countdown.action.APPWIDGET_UPDATE");
        // The explicit component sends the refresh only to this provider, and its action matches
        // the case handled in onReceive.
        intent.setComponent(new ComponentName(context, Widget3x1Provider.class));
        // The broadcast names the widget it refreshes; the widget id as request code keeps one
        // refresh intent per widget.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.iv_refresh, pendingIntent);
    }

    @Override
    public final WidgetBean findWidgetBean(int appWidgetId) {
        // Only the first match by type and id is returned. The linked ImageBean and CountDownInfo
        // are then loaded by their stored ids and checkEnsureData runs before the bean is
        // returned; null means no row.
        WidgetBean widgetBean = LitePal
                .where("mWidgetType = ? and mAppWidgetId = ?", String.valueOf(WidgetType.TYPE_3_1), String.valueOf(appWidgetId))
                .findFirst(WidgetBean.class);
        if (widgetBean != null) {
            ImageBean imageBean = LitePal.find(ImageBean.class, widgetBean.getImageBeanId());
            widgetBean.setImageBean(imageBean);
            CountDownInfo info = LitePal.find(CountDownInfo.class, widgetBean.getCountDownInfoId());
            widgetBean.setCountDownInfo(info);
            WidgetBean.checkEnsureData(widgetBean);
            return widgetBean;
        }
        return null;
    }

    @Override
    public final void onDisabled(Context context) {
        super.onDisabled(context);
        AppLogger.info(TAG, "onDisabled() 最后一个该窗口小部件删除了，当前类型的widget没有被添加到桌面了");
        // Removing the last 3x1 widget deletes every row of this type. If no widget rows of any
        // type remain, key_widget_update_ms is reset to 0.
        LitePal.deleteAll(WidgetBean.class, "mWidgetType = ?", String.valueOf(WidgetType.TYPE_3_1));
        List<WidgetBean> list = LitePal.findAll(WidgetBean.class);
        if (list == null || list.size() <= 0) {
            AppLogger.info("AppEventHelper", "onDisabled() 没有桌面挂件了");
            SharePrefHelper.getInstance().putLong(0L, "key_widget_update_ms");
        }
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        AppLogger.info(TAG, "onUpdate() called; 窗口小部件被更新了");
        // Reported once per onUpdate batch, not once per widget id.
        WidgetUtils.helper.reportUpdateInterval();
        for (int widgetId : appWidgetIds) {
            AppLogger.info(TAG, "onUpdate() called; widgetId = " + widgetId);
            // Ids of zero or below are skipped, and no views are pushed for them.
            if (widgetId <= 0) {
                AppLogger.info(TAG, "onUpdate() called;  widgetId 值异常，container; widgetId = " + widgetId);
                continue;
            }
            // Each widget gets new views, so nothing drawn for one id carries over to the next.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_3x1_container);
            // 点击小部件打开应用
            Intent clickIntent = new Intent(context, SplashActivity.class);
            clickIntent.setData(Uri.parse(String.valueOf(System.currentTimeMillis())));
            clickIntent.putExtra("key_pate_type", "key_main");
            // Request code 0 is shared by all widgets, but every copy carries the same extra, so
            // any of them opens the same page. This click stays only when doUpdateWidget is not
            // run.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, clickIntent,
                    PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.rl_container, pendingIntent);

            // 根据appWidgetId 查询 倒数日详情
            WidgetBean widgetBean = findWidgetBean(widgetId);
            if (widgetBean == null) {
                AppLogger.info(TAG, "onUpdate() 根据appWidgetId没有查询到，可能为当天新增加的widget");
                // 可能为当天挂件后面新添加的 给挂件赋予appwidgetId
                WidgetDao widgetDao = WidgetRepositoryHolder.widgetRepository;
                // A widget added since the last lookup adopts the pending bean for this type. The
                // bean is saved with the new id and the pending entry is cleared, so the next
                // unknown id cannot claim it too.
                widgetBean = widgetDao.getPendingWidget(WidgetType.TYPE_3_1);
                if (widgetBean != null) {
                    // 说明是当前新添加的  拷贝appWidgetId
                    AppLogger.info(TAG, "onUpdate() 确认为当前新添加的，复制appWidgetId");
                    widgetBean.setAppWidgetId(widgetId);
                    WidgetBean.checkEnsureData(widgetBean);
                    widgetBean.save();
                    // 将使用过的删掉
                    widgetDao.clearPendingWidget(WidgetType.TYPE_3_1);
                } else {
                    AppLogger.info(TAG, "onUpdate() 根据appWidgetId没有查询到，且判断新增里面也没有查到，尝试都兼容");
                    // 尝试使用兼容的widgetBean
                    widgetBean = AppUtils.legacyWidget3x1;
                    AppLogger.info(TAG, "onUpdate() 尝试获取兼容的widget is null? " + (widgetBean == null));
                }
            }

            // 为当前小部件生成新的widgetBean
            if (widgetBean == null) {
                // As a last resort a bean is created and saved with this id, so findWidgetBean
                // finds it on the next update.
                widgetBean = WidgetBean.createWidget(WidgetType.TYPE_3_1);
                widgetBean.setAppWidgetId(widgetId);
                widgetBean.save();
            }

            // Without countdown info the widget keeps only the launch-app click set above.
            if (widgetBean.getCountDownInfo() != null) {
                AppLogger.info(TAG, "onUpdate() 执行更新doUpdateWidget");
                doUpdateWidget(context, widgetBean, views, widgetId);
            }

            // Instruct the widget manager to update the widget
            if (appWidgetManager != null) {
                // Pushes the complete views, replacing what the widget showed before.
                appWidgetManager.updateAppWidget(widgetId, views);
            }
        }
    }

    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // Size changes are only logged and do not redraw the widget.
        AppLogger.info(TAG, "onAppWidgetOptionsChanged() 当小部件大小改变时");
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        AppLogger.info(TAG, "onDeleted() called; 每删除一次窗口小部件就调用一次");
        for (int appWidgetId : appWidgetIds) {
            // Non-positive ids are ignored. For each other id the row, if found, is deleted.
            if (appWidgetId > 0) {
                AppLogger.info(TAG, "onDeleted() 移除 appWidgetId = " + appWidgetId);
                WidgetBean widgetBean = findWidgetBean(appWidgetId);
                if (widgetBean != null) {
                    widgetBean.delete();
                }
            }
        }
    }

    @Override
    public final void onEnabled(Context context) {
        super.onEnabled(context);
        AppLogger.info(TAG, "onEnabled() 被添加到桌面了，第一次被添加到桌面时");
    }

    @Override
    public final void onReceive(Context context, final Intent intent) {
        // super dispatches the standard widget broadcasts to onUpdate, onDeleted and the rest, and
        // then every broadcast also passes through the checks below.
        super.onReceive(context, intent);
        AppLogger.info(TAG, "onReceive() called; 接收窗口小部件点击时发送的广播");
        if (intent == null) {
            AppLogger.info(TAG, "onReceive() 空的广播");
            return;
        }
        // A missing id extra defaults to 0 and ends handling here.
        int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        if (widgetId <= 0) {
            AppLogger.info(TAG, "onReceive() appWidgetId异常");
            return;
        }

        // 获取数据
        WidgetBean widgetBean = findWidgetBean(widgetId);
        if (widgetBean == null) {
            AppLogger.info(TAG, "onReceive() widgetBean为空，数据库没有找到");
            return;
        }
        CountDownInfo info = widgetBean.getCountDownInfo();
        // With no action or no countdown info there is nothing to draw.
        if (TextUtils.isEmpty(intent.getAction()) || info == null) {
            return;
        }

        AppLogger.info(TAG, "onReceive() 执行 action = " + intent.getAction());
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_3x1_container);
        // Only the custom update action fills and pushes the views; any other action with an id
        // (such as an options change) leaves the widget as it is.
        switch (intent.getAction()) {
            case "com.dream.era.countdown.action.APPWIDGET_UPDATE":
                doUpdateWidget(context, widgetBean, views, widgetId);
                // Instruct the widget manager to update the widget
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                if (appWidgetManager != null) {
                    // Pushes only this widget's views, so other 3x1 widgets are untouched.
                    appWidgetManager.updateAppWidget(widgetId, views);
                }
                break;
        }
    }

    @Override
    public final void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
        AppLogger.info(TAG, "onRestored() 当小部件从备份恢复时调用该方法");
        // Old and new ids are paired by index, so a length mismatch abandons the whole restore.
        if (newWidgetIds == null || oldWidgetIds == null || newWidgetIds.length != oldWidgetIds.length) {
            AppLogger.info(TAG, "onRestored() 参数异常");
            return;
        }
        for (int i = 0; i < oldWidgetIds.length; i++) {
            // For example, old ids [5, 6] and new ids [12, 13] move row 5 to id 12 and row 6 to id
            // 13; an old id with no row is skipped.
            WidgetBean widgetBean = findWidgetBean(oldWidgetIds[i]);
            if (widgetBean != null) {
                widgetBean.setAppWidgetId(newWidgetIds[i]);
                widgetBean.save();
            }
        }
    }
}
