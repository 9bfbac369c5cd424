/*
 * Keeps a 1x1 countdown card on the home screen in step with rows stored through LitePal. Each
 * placed widget has one WidgetBean row, keyed by widget type and app widget id. System callbacks
 * bind or create that row (onUpdate), delete it (onDeleted, onDisabled), remap it after a backup
 * restore (onRestored) and redraw it on a broadcast (onReceive). Drawing goes through
 * doUpdateWidget, which sets the card text, sizes and background and points a tap at the settings
 * page. findWidgetBean is the shared lookup, and it also loads the linked image and countdown rows
 * before any of these paths read them.
 */
package com.dream.era.countdown.widget;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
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

import privacy.WidgetDao;

import org.litepal.LitePal;

/**
 * Besides acting as a system receiver, the class serves the app through CountDownWidgetProvider:
 * addWidget asks the launcher to pin a card, and updateWidget sends a redraw broadcast to this
 * provider.
 */
public class WidgetCard1x1Provider extends AppWidgetProvider implements CountDownWidgetProvider {

    // widget更新的时候调用
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        AppLogger.debug("WidgetCard1x1Provider", "onUpdate() called; 窗口小部件被更新了");
        WidgetUtils.helper.reportUpdateInterval();
        // Each id is handled on its own, so one bad or unbound id does not stop the rest.
        for (int widgetId : appWidgetIds) {
            AppLogger.debug("WidgetCard1x1Provider", "onUpdate() called; widgetId = " + widgetId);
            if (widgetId <= 0) {
                AppLogger.debug("WidgetCard1x1Provider", "onUpdate() called;  widgetId 值异常，container; widgetId = " + widgetId);
                continue;
            }
            // A fresh RemoteViews is built for each id, so the splash tap set below stays in place
            // unless doUpdateWidget replaces it.
            RemoteViews remoteContainer = new RemoteViews(context.getPackageName(),
                    R.layout.widget_card_1x1_container);
            // 还没有进行配置时，单击进入SplashActivity
            Intent intentMain = new Intent(context, SplashActivity.class);
            // The timestamp as data makes this intent differ from earlier ones under Intent
            // matching, so with request code 0 a new PendingIntent is made instead of an older one
            // being reused.
            intentMain.setData(Uri.parse(String.valueOf(System.currentTimeMillis())));
            intentMain.putExtra("key_pate_type", "key_main");
            PendingIntent pendingIntentRoot = PendingIntent.getActivity(context, 0, intentMain,
                    PendingIntent.FLAG_IMMUTABLE);
            remoteContainer.setOnClickPendingIntent(R.id.rl_card_container, pendingIntentRoot);
            // Binding order: an existing row for this id wins, then a pending row queued for this
            // type, then a new default row. Each later branch runs only when the one before left
            // widgetBean null.
            WidgetBean widgetBean = findWidgetBean(widgetId);
            if (widgetBean == null) {
                AppLogger.debug("WidgetCard1x1Provider", "onUpdate() 根据appWidgetId没有查询到，可能为当天新增加的widget");
                WidgetDao instance = WidgetRepositoryHolder.widgetRepository;
                widgetBean = instance.getPendingWidget(getWidgetType());
                if (widgetBean != null) { // 给当前新增加的widget绑定
                    AppLogger.debug("WidgetCard1x1Provider", "onUpdate() 确认为当前新添加的，复制appWidgetId");
                    widgetBean.setAppWidgetId(widgetId);
                    WidgetBean.checkEnsureData(widgetBean);
                    widgetBean.save();
                    // Clearing the pending slot after saving keeps the next new widget of this
                    // type from claiming the same row.
                    instance.clearPendingWidget(getWidgetType());
                }
            }
            if (widgetBean == null) { // 直接从桌面添加的，使用默认配置
                AppLogger.debug("WidgetCard1x1Provider", "onUpdate() 为桌面添加过来的，设置默认");
                widgetBean = WidgetBean.createWidget(getWidgetType());
                widgetBean.setAppWidgetId(widgetId);
                widgetBean.save();
            }
            // With no countdown linked, the card keeps the layout's own content and the splash tap
            // set above.
            if (widgetBean.getCountDownInfo() != null) {
                AppLogger.debug("WidgetCard1x1Provider", "onUpdate() 执行更新doUpdateWidget");
                doUpdateWidget(context, widgetBean, remoteContainer, widgetId);
            }

            // updateAppWidget pushes the whole container, replacing what the launcher showed for
            // this id.
            if (appWidgetManager != null) {
                appWidgetManager.updateAppWidget(widgetId, remoteContainer);
            }
        }
    }

    // 第一个该窗口小部件被添加到桌面时回调
    @Override
    public final void onEnabled(Context context) {
        super.onEnabled(context);
        AppLogger.debug("WidgetCard1x1Provider", "onEnabled() 被添加到桌面了，第一次被添加到桌面时");
    }

    // 窗口小部件删除时，最后一个删除时回调
    @Override
    public final void onDisabled(Context context) {
        super.onDisabled(context);
        AppLogger.debug("WidgetCard1x1Provider", "onDisabled() 最后一个该窗口小部件删除了，当前类型的widget没有被添加到桌面了");

        // Removes rows of this widget type only; rows for other widget types stay.
        String selection = "mWidgetType" + " = ?";
        LitePal.deleteAll(WidgetBean.class, selection,
                String.valueOf(getWidgetType()));

        // key_widget_update_ms is set to 0 only when no row of any type is left, so the stored
        // value survives while another kind of card is still placed.
        List<WidgetBean> widgets = LitePal.findAll(WidgetBean.class);
        if (widgets == null || widgets.size() <= 0) {
            AppLogger.debug("AppEventHelper", "onDisabled() 没有桌面挂件了");
            SharePrefHelper.getInstance().putLong(0L, "key_widget_update_ms");
        }
    }

    /**
     * 当小部件大小改变时
     */
    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        AppLogger.debug("WidgetCard1x1Provider", "onAppWidgetOptionsChanged() 当小部件大小改变时");
    }

    /**
     * 该窗口小部件 从桌面删除时回调。
     */
    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        AppLogger.debug("WidgetCard1x1Provider", "onDeleted() called; 每删除一次窗口小部件就调用一次");
        // Ids of 0 or less are skipped, as in onUpdate and onReceive, and an id with no stored row
        // is ignored.
        for (int appWidgetId : appWidgetIds) {
            if (appWidgetId > 0) {
                AppLogger.debug("WidgetCard1x1Provider", "onDeleted() 移除 appWidgetId = " + appWidgetId);

                WidgetBean widgetBean = findWidgetBean(appWidgetId);
                if (widgetBean != null) {
                    widgetBean.delete();
                }
            }
        }
    }

    // 接收窗口小部件点击时发送的广播
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Calling super first lets AppWidgetProvider pass the standard widget broadcasts to
        // onUpdate, onDeleted and the other callbacks before the custom handling below runs.
        super.onReceive(context, intent);
        AppLogger.debug("WidgetCard1x1Provider", "onReceive() called; 接收窗口小部件点击时发送的广播");
        if (intent == null) {
            AppLogger.debug("WidgetCard1x1Provider", "onReceive() 空的广播");
            return;
        }
        // A missing extra yields 0, which the next check treats as no widget.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        if (appWidgetId <= 0) {
            AppLogger.debug("WidgetCard1x1Provider", "onReceive() appWidgetId异常");
            return;
        }
        WidgetBean widgetBean = findWidgetBean(appWidgetId);
        if (widgetBean == null) {
            AppLogger.debug("WidgetCard1x1Provider", "onReceive() widgetBean为空，数据库没有找到");
            return;
        }
        CountDownInfo countDownInfo = widgetBean.getCountDownInfo();
        // Only the update action fills and pushes the views.
        if (!TextUtils.isEmpty(intent.getAction()) && countDownInfo != null) {
            AppLogger.debug("WidgetCard1x1Provider", "onReceive() 执行 action = " + intent.getAction());
            RemoteViews remoteContainer = new RemoteViews(context.getPackageName(),
                    R.layout.widget_card_1x1_container);
            String action = intent.getAction();
            // Other actions with an id (such as an options change) leave the widget as it is.
            if (action.equals("com.dream.era.countdown.action.APPWIDGET_UPDATE")) {
                doUpdateWidget(context, widgetBean, remoteContainer, appWidgetId);
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                if (appWidgetManager != null) {
                    appWidgetManager.updateAppWidget(appWidgetId, remoteContainer);
                }
            }
        }
    }

    // 从备份中恢复，参数是备份中的appWidgetId和新的appWidgetId
    @Override
    public final void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
        AppLogger.debug("WidgetCard1x1Provider", "onRestored() 当小部件从备份恢复时调用该方法");
        // Old and new ids are paired by index, so both arrays must be the same length; otherwise
        // nothing is remapped and only a log line is written.
        if (newWidgetIds != null && oldWidgetIds != null && newWidgetIds.length == oldWidgetIds.length) {
            for (int i = 0; i < oldWidgetIds.length; i++) {
                int oldWidgetId = oldWidgetIds[i];
                WidgetBean widgetBean = findWidgetBean(oldWidgetId);
                if (widgetBean != null) {
                    // Saving the new id lets later findWidgetBean calls, which query by the
                    // current id, find the restored row.
                    widgetBean.setAppWidgetId(newWidgetIds[i]);
                    widgetBean.save();
                }
            }
        } else {
            AppLogger.debug("WidgetCard1x1Provider", "onRestored() 参数异常");
        }
    }

    /**
     * Static so any caller with a bean and a container can draw the card; the caller still has to
     * push the container with updateAppWidget.
     */
    public static void doUpdateWidget(Context context, WidgetBean widgetBean,
                                       RemoteViews remoteContainer, int widgetId) {

        AppLogger.debug("WidgetCard1x1Provider", "doUpdateWidget() called;");
        CountDownInfo countDownInfo = widgetBean.getCountDownInfo();
        ImageBean imageBean = widgetBean.getImageBean();
        // Text and background are set only when countdown, context and image are all present; the
        // tap target below is set in every case.
        if (countDownInfo != null && context != null && imageBean != null) {
            widgetBean.getTextColorStr();
            imageBean.getColorStr();
            imageBean.getLocalPath();
            imageBean.getBGAlpha();

            String targetTitle = countDownInfo.getTitle();
            // The sign of remainingDays picks the wording and colour: above 0 uses the day_feature
            // string on blue, 0 uses today on blue, and below 0 uses day_had on the orange
            // background.
            int remainingDays = AppUtils.daysFromToday(countDownInfo.getTargetDate());
            String countDownText;
            int bgR = R.drawable.bg_cdd_card_top_blue_1x1;
            if (remainingDays > 0) { // 距当天
                countDownText = targetTitle + XBApplication.instance.getResources().getString(R.string.day_feature);
            } else if (remainingDays == 0) {
                countDownText = targetTitle + XBApplication.instance.getResources().getString(R.string.today);
            } else {
                bgR = R.drawable.bg_cdd_card_top_orange_1x1;
                countDownText = targetTitle + XBApplication.instance.getResources().getString(R.string.day_had);
            }

            // Only the size of the gap is shown: a date 3 days past gives -3, the orange card and
            // a day number of 3.
            remainingDays = remainingDays < 0 ? -remainingDays : remainingDays;

            String dayStr = String.valueOf(remainingDays);

            remoteContainer.setTextViewText(R.id.tv_card_title, countDownText);
            int len1 = countDownText.length();
            // Longer titles get smaller text: 4 characters or fewer use 13sp, exactly 5 use 11sp,
            // and 6 or more use 10sp. For example, a title plus suffix of 7 characters gets 10sp.
            remoteContainer.setTextViewTextSize(R.id.tv_card_title, TypedValue.COMPLEX_UNIT_SP, len1 <= 4 ? 13 : len1 <= 5 ? 11 : 10);
            remoteContainer.setTextViewText(R.id.tv_card_day, String.valueOf(remainingDays));
            int len2 = dayStr.length();
            // The day digits scale the same way: "365" has 3 characters and gets 30sp, "1000" gets
            // 25sp, and 5 or more digits get 20sp.
            remoteContainer.setTextViewTextSize(R.id.tv_card_day, TypedValue.COMPLEX_UNIT_SP, len2 <= 3 ? 30 : len2 <= 4 ? 25 : 20);
            // setInt with a method name makes the launcher call setBackgroundResource with bgR on
            // the top area of the card.
            remoteContainer.setInt(R.id.rl_card_top, "setBackgroundResource", bgR);

        }

        // 点击进入MainActivity的挂件设置页
        Intent intentMain = new Intent(context, MainActivity.class);
        // The widget id as request code gives each widget its own PendingIntent with its own
        // appWidgetId extra, even for widgets updated within one millisecond.
        intentMain.setData(Uri.parse(String.valueOf(System.currentTimeMillis())));

        // These extras tell MainActivity to open the widget settings page for this card type and
        // this widget id.
        intentMain.putExtra("key_pate_type", "key_weight_settings");
        intentMain.putExtra("key_widget_type", WidgetType.TYPE_CARD_1_1);
        intentMain.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

        // FLAG_IMMUTABLE stops the launcher from filling in or changing the extras when it fires
        // the tap.
        PendingIntent pendingIntentContainer = PendingIntent.getActivity(context, widgetId, intentMain,
                PendingIntent.FLAG_IMMUTABLE);

        remoteContainer.setOnClickPendingIntent(R.id.rl_card_container, pendingIntentContainer);
    }

    @Override
    public final int getWidgetType() {
        // This constant limits every query, the pending-widget slot and the deletion in onDisabled
        // to the 1x1 card.
        return WidgetType.TYPE_CARD_1_1;
    }

    @Override
    public final void addWidget(WidgetBean widgetBean, WidgetInstallCallback callback) {
        if (widgetBean == null) {
            return;
        }

        // Pinning widgets from inside the app needs API 26 (Android 8.0); below that, the callback
        // gets failure code 4 and no request is made.
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        if (sdkVersion < Build.VERSION_CODES.O) {
            AppLogger.error("WidgetCard1x1Provider", "addWidget() error: " + "手机系统版本" + android.os.Build.VERSION.RELEASE + " 小于8.0不支持");
            callback.onInstallFailed(4);
            return;
        }

        // The request needs a FragmentActivity on top; if the top activity is anything else,
        // addWidget returns without calling the callback.
        Activity topActivity = AppUtils.getTopActivity();
        if (topActivity instanceof FragmentActivity) {
            WidgetUtils.installWidget((FragmentActivity) topActivity, callback, WidgetCard1x1Provider.class);
        }
    }

    @Override
    public final void updateWidget(int widgetId) {
        // The redraw goes through a broadcast to this provider rather than a direct update, so
        // onReceive reloads the row from the database before drawing.
        WidgetUtils.sendWidgetBroadcast(XBApplication.instance, widgetId, WidgetActionEnum.UPDATE_ACTION, WidgetCard1x1Provider.class);
    }

    /**
     * 根据widgetId 从数据库取WidgetBean
     */
    @Override
    public final WidgetBean findWidgetBean(int widgetId) {
        // Both type and app widget id must match; findFirst returns null when no row does, and
        // returns the first row if several share the id.
        WidgetBean widgetBean = LitePal.where("mWidgetType" + " = ?" + " and " + "mAppWidgetId" + " = ?",
                String.valueOf(getWidgetType()), String.valueOf(widgetId)).findFirst(WidgetBean.class);

        if (widgetBean != null) {
            // The linked image and countdown rows are loaded by their stored ids, since the query
            // returns only the widget row. doUpdateWidget and the null checks in onUpdate and
            // onReceive rely on these being set.
            widgetBean.setImageBean(LitePal.find(ImageBean.class, widgetBean.getImageBeanId()));
            widgetBean.setCountDownInfo(LitePal.find(CountDownInfo.class, widgetBean.getCountDownInfoId()));
            WidgetBean.checkEnsureData(widgetBean);
            return widgetBean;
        }

        return null;
    }
}
