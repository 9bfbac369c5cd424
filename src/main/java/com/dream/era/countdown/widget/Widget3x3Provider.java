/*
 * Keeps 3x3 countdown home-screen widgets in step with rows stored through LitePal. Each widget id
 * maps to a WidgetBean of this type, which links an ImageBean background and a CountDownInfo
 * event. onUpdate and the refresh branch of onReceive both find the bean with findWidgetBean and
 * build a fresh RemoteViews. They hand it to the static doUpdateWidget, which fills the label, day
 * count, date, text color, background bitmap and three click targets, and then push it to the
 * manager. Delete, disable and restore callbacks keep the rows matched to live ids, while
 * updateWidget and addWidget let the app request a refresh or pin a new widget.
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
 * 3x3 倒计时
 */
public class Widget3x3Provider extends AppWidgetProvider implements CountDownWidgetProvider{

	/**
	 * Each id in the batch gets views built from scratch, so nothing from an earlier id or an
	 * earlier pass carries over.
	 */
	@Override
	public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		AppLogger.debug(TAG,"onUpdate() called; 窗口小部件被更新了");
		WidgetUtils.helper.reportUpdateInterval();
		for (int i=0; i<appWidgetIds.length; i++) {
			int appWidgetId = appWidgetIds[i];
			AppLogger.debug(TAG, "onUpdate() called; widgetId = "+appWidgetId);
			// Ids of zero or below are skipped, and no views are pushed for them.
			if (appWidgetId <= 0) {
				AppLogger.debug(TAG, "onUpdate() called;  widgetId 值异常，container; widgetId = "+appWidgetId);
				continue;
			}
			RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.widget_3x3_container);
			Intent intent = new Intent(context, SplashActivity.class);
			// The timestamp as data makes each intent differ under Intent.filterEquals, so a new
			// PendingIntent with current extras is made rather than an earlier one with request
			// code 0 being reused.
			intent.setData(Uri.parse(String.valueOf(System.currentTimeMillis())));
			intent.putExtra("key_pate_type", "key_main");
			PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
			view.setOnClickPendingIntent(R.id.rl_container, pi);

			// Lookup order: the row stored for this id, then a pending new widget of this type,
			// then AppUtils.legacyWidget3x3, and last a new default row.
			WidgetBean widgetBean = findWidgetBean(appWidgetId);
			if (widgetBean == null) {
				AppLogger.debug(TAG, "onUpdate() 根据appWidgetId没有查询到，可能为当天新增加的widget");
				WidgetDao widgetDao = WidgetRepositoryHolder.widgetRepository;
				widgetBean = widgetDao.getPendingWidget(getWidgetType());
				if (widgetBean != null) {
					AppLogger.debug(TAG, "onUpdate() 确认为当前手动新添加的，复制appWidgetId");
					// The pending row is claimed for this id, saved and its marker cleared, so the
					// next new widget of this type cannot take the same row.
					widgetBean.setAppWidgetId(appWidgetId);
					WidgetBean.checkEnsureData(widgetBean);
					widgetBean.save();
					widgetDao.clearPendingWidget(getWidgetType());
				} else {
					AppLogger.debug(TAG, "onUpdate() 根据appWidgetId没有查询到，且判断新增里面也没有查到，尝试都兼容");
					// The legacy bean is used as it is; this id is not set on it and it is not
					// saved here.
					widgetBean = AppUtils.legacyWidget3x3;
					AppLogger.debug(TAG, "onUpdate() 尝试获取兼容的widget is null? "+(widgetBean == null));
				}
			}
			// Reached only when all three sources gave nothing; the default row is stored under
			// this id so later lookups find it.
			if (widgetBean == null) {
				widgetBean = WidgetBean.createWidget(getWidgetType());
				widgetBean.setAppWidgetId(appWidgetId);
				widgetBean.save();
			}
			// Without a CountDownInfo the views hold only the layout and the body click, and they
			// are still pushed below.
			if (widgetBean != null && widgetBean.getCountDownInfo() != null) {
				AppLogger.debug(TAG, "onUpdate() 执行更新doUpdateWidget");
				doUpdateWidget(context, widgetBean, view, appWidgetId);
			}
			if (appWidgetManager != null) {
				appWidgetManager.updateAppWidget(appWidgetId, view);
			}
		}
	}


	/**
	 * TYPE_3_3 is the key in every query, pending lookup and new row this provider makes.
	 */
	@Override
	public final int getWidgetType() {
		return WidgetType.TYPE_3_3;
	}

	/**
	 * 更新 Widget
	 * @param appWidgetId 小部件的id
	 */
	public static void doUpdateWidget(Context context, WidgetBean widgetBean, RemoteViews remoteViews, int appWidgetId) {
		// Text and background are set only when the countdown, context and image are all present;
		// the three click targets after this block are set in every case.
		AppLogger.debug(TAG, "doUpdateWidget() called;");
		CountDownInfo countDownInfo = widgetBean.getCountDownInfo();
		ImageBean imageBean = widgetBean.getImageBean();
		if (countDownInfo != null && context != null && imageBean != null) {
			String textColorStr = widgetBean.getTextColorStr();
			String colorStr = imageBean.getColorStr();
			String imagePath = imageBean.getLocalPath();
			int imageAlpha = imageBean.getBGAlpha();//背景透明度

			String day;
			String tv_title = countDownInfo.getTitle();
			// The sign of daysFromToday picks the label. A target 5 days ahead gives the title
			// plus day_feature and shows 5, the current day gives the today string and 0, and 3
			// days past gives day_had with the sign flipped to show 3.
			int targetCount = AppUtils.daysFromToday(countDownInfo.getTargetDate());
			if (targetCount > 0) {
				day = tv_title + XBApplication.instance.getResources().getString(R.string.day_feature);
			} else if (targetCount == 0) {
				day = tv_title + XBApplication.instance.getResources().getString(R.string.today);
			} else {
				day = tv_title + XBApplication.instance.getResources().getString(R.string.day_had);
				targetCount = -targetCount;
			}
			//	设置小部件的某个View，可传入相关的Intent,之类的...
			remoteViews.setTextViewText(R.id.tv_title, day);
			remoteViews.setTextViewText(R.id.tv_countdown_day, String.valueOf(targetCount));
			remoteViews.setTextViewText(R.id.tv_target_date, AppUtils.formatDate(countDownInfo.getTargetDate(), countDownInfo.isLunar()));
			// An empty color string leaves the layout's own text colors; a non-empty one is parsed
			// and applied to all five text views.
			if (!TextUtils.isEmpty(textColorStr)) {
				remoteViews.setTextColor(R.id.tv_name, Color.parseColor(textColorStr));
				remoteViews.setTextColor(R.id.tv_title, Color.parseColor(textColorStr));
				remoteViews.setTextColor(R.id.tv_countdown_day, Color.parseColor(textColorStr));
				remoteViews.setTextColor(R.id.tv_countdown_unit, Color.parseColor(textColorStr));
				remoteViews.setTextColor(R.id.tv_target_date, Color.parseColor(textColorStr));
			}
			// update bg
			switch (imageBean.getType()){
				// Type 1 uses the stored blurred image when blur is above 0 and a path exists,
				// then the bean's resource, then bg_widget2. Whichever loads is cropped to a
				// square of the 3x3 background size with 10 dp corners.
				case 1://系统背景
					Bitmap bitmap = null;
					Bitmap targetBitmap2 = null;
					if (imageBean.getBGBlur() > 0 && !TextUtils.isEmpty(widgetBean.getBlurImagePathName())) {
						targetBitmap2 = AppUtils.decodeSampledFile(AppUtils.getWidgetBgSize(context, WidgetType.TYPE_3_3), AppUtils.getWidgetBgSize(context, WidgetType.TYPE_3_3), widgetBean.getBlurImagePathName());
					}
					if (targetBitmap2 == null) {
						bitmap = AppUtils.decodeResource(context, imageBean.getBgResId());
						if (bitmap == null) {
							bitmap = AppUtils.decodeResource(context, R.drawable.bg_widget2);
						}
					} else {
						bitmap = targetBitmap2;
					}
					if (bitmap != null) {
						bitmap = AppUtils.centerCropRound(bitmap, (int)AppUtils.dp2px(context, 10), AppUtils.getWidgetBgSize(context, WidgetType.TYPE_3_3), AppUtils.getWidgetBgSize(context, WidgetType.TYPE_3_3));
						remoteViews.setImageViewBitmap(R.id.iv_appwidget_bg, bitmap);
					}
					break;
				// Alpha outside 0 to 100 falls back to 100, so 150 or -5 become 100 while 40 stays
				// 40; with an empty color string no background is set.
				case 2://纯色
					if (!TextUtils.isEmpty(colorStr)) {
						Bitmap bitmap2;
						// 执行颜色替换
						int alpha = 100;
						if (imageAlpha < 0
								|| imageAlpha > 100) {
							alpha = 100;
						} else {
							alpha = imageAlpha;
						}
						bitmap2 = AppUtils.createRoundRectBitmap(Color.parseColor(colorStr), alpha
								, AppUtils.getWidgetBgSize(context, WidgetType.TYPE_3_3)
								, AppUtils.getWidgetBgSize(context, WidgetType.TYPE_3_3), (int) AppUtils.dp2px(context, 10));
						bitmap2 = AppUtils.forRemoteViews(bitmap2);
						remoteViews.setImageViewBitmap(R.id.iv_appwidget_bg, bitmap2);
					}
					break;
				// Type 3 tries the blurred copy first and then the image at the bean's local path,
				// with the same crop as type 1. If neither decodes, or the type is none of 1 to 3,
				// the background stays as the layout gives it.
				case 3:
					Bitmap targetBitmap = null;
					if (imageBean.getBGBlur() > 0 && !TextUtils.isEmpty(widgetBean.getBlurImagePathName())) {
						targetBitmap = AppUtils.decodeSampledFile(AppUtils.getWidgetBgSize(context, WidgetType.TYPE_3_3), AppUtils.getWidgetBgSize(context, WidgetType.TYPE_3_3), widgetBean.getBlurImagePathName());
					}
					if (targetBitmap == null) {
						targetBitmap = AppUtils.decodeSampledFile(AppUtils.getWidgetBgSize(context, WidgetType.TYPE_3_3), AppUtils.getWidgetBgSize(context, WidgetType.TYPE_3_3), imagePath);
					}
					if (targetBitmap != null) {
						targetBitmap = AppUtils.centerCropRound(targetBitmap, (int)AppUtils.dp2px(context, 10), AppUtils.getWidgetBgSize(context, WidgetType.TYPE_3_3), AppUtils.getWidgetBgSize(context, WidgetType.TYPE_3_3));
						remoteViews.setImageViewBitmap(R.id.iv_appwidget_bg, targetBitmap);
					}

					break;
			}
		}

		// pendingIntent 让虚拟组建 RemoteViews 能够处理点击事件。
		// 拿到PendingIntent对象
		// 1、to settings
		Intent intentVideo = new Intent(context, MainActivity.class);
		intentVideo.setData(Uri.parse(String.valueOf(System.currentTimeMillis())));
		intentVideo.putExtra("key_pate_type", "key_weight_settings");//说明从设置小部件页面过去
		intentVideo.putExtra("key_widget_type", WidgetType.TYPE_3_3);//当前widget的样式类型
		intentVideo.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		PendingIntent pi = PendingIntent.getActivity(context, appWidgetId, intentVideo, PendingIntent.FLAG_IMMUTABLE);
		remoteViews.setOnClickPendingIntent(R.id.iv_settings, pi);
		// 2、to add
		intentVideo = new Intent(context, MainActivity.class);
		intentVideo.setData(Uri.parse(String.valueOf(System.currentTimeMillis())));
		intentVideo.putExtra("key_pate_type", "key_add_countdown");//说明从新增页面过来
		// The add target carries no widget id, so a view id serves as its request code.
		pi = PendingIntent.getActivity(context, R.id.iv_add, intentVideo, PendingIntent.FLAG_IMMUTABLE);
		remoteViews.setOnClickPendingIntent(R.id.iv_add, pi);
		// 3、to refresh
		intentVideo = new Intent("com.dream.era.countdown.action.APPWIDGET_UPDATE");
		intentVideo.setComponent(new ComponentName(context, Widget3x3Provider.class));
		// The broadcast names the widget it refreshes; the widget id as request code keeps one
		// refresh intent per widget.
		intentVideo.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		pi = PendingIntent.getBroadcast(context, appWidgetId,  intentVideo, PendingIntent.FLAG_IMMUTABLE);
		remoteViews.setOnClickPendingIntent(R.id.iv_refresh, pi);

	}

	/**
	 * Only rows of this type whose id is positive and found are removed; ids with no row are
	 * passed over.
	 */
	@Override
	public final void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		AppLogger.debug(TAG, "onDeleted() called; 每删除一次窗口小部件就调用一次");
		// 每删除一次就调用一次，appWidgetIds 可能会有多个
		for (int appWidgetId : appWidgetIds) {
			if (appWidgetId > 0) {
				AppLogger.debug(TAG, "onDeleted() 移除 appWidgetId = "+appWidgetId);
				WidgetBean widgetBean = findWidgetBean(appWidgetId);
				if (widgetBean != null) {
					widgetBean.delete();
				}
			}
		}
	}

	/**
	 * Runs after the last widget of this type is removed. It deletes every row of this type, and
	 * if no row of any type remains it stores 0 under key_widget_update_ms.
	 */
	@Override
	public final void onDisabled(Context context) {
		super.onDisabled(context);
		// 该窗口小部件的最后一个实例被删除时调用该方法
		String[] params = new String[2];
		params[0] = "mWidgetType = ?";
		params[1] = String.valueOf(getWidgetType());
		LitePal.deleteAll(WidgetBean.class, params);
		List<WidgetBean> allWidgetBeans = LitePal.findAll(WidgetBean.class);
		if (allWidgetBeans == null || allWidgetBeans.size() <= 0) {
			AppLogger.debug("AppEventHelper", "onDisabled() 没有桌面挂件了");
			SharePrefHelper.getInstance().putLong(0L, "key_widget_update_ms");
		}
		AppLogger.debug(TAG, "onDisabled() 最后一个该窗口小部件删除了，当前类型的widget没有被添加到桌面了");
	}

	@Override
	public final void onEnabled(Context context) {
		super.onEnabled(context);
		AppLogger.debug(TAG, "onEnabled() 被添加到桌面了，第一次被添加到桌面时");
	}

	@Override
	public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
		AppLogger.debug(TAG, "onAppWidgetOptionsChanged() 当小部件大小改变时");
	}

	/**
	 * Old and new ids pair by index, so arrays of unequal length, or a null array, leave every row
	 * on its old id.
	 */
	@Override
	public final void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
		super.onRestored(context, oldWidgetIds, newWidgetIds);
		AppLogger.debug(TAG, "onRestored() 当小部件从备份恢复时调用该方法");
		if (newWidgetIds != null && oldWidgetIds != null && newWidgetIds.length == oldWidgetIds.length) {
			for (int i = 0; i < oldWidgetIds.length; i++) {
				WidgetBean widgetBean = findWidgetBean(oldWidgetIds[i]);
				if (widgetBean != null) {
					widgetBean.setAppWidgetId(newWidgetIds[i]);
					widgetBean.save();
				}
			}
		} else {
			AppLogger.debug(TAG, "onRestored() 参数异常");
		}
	}

	/**
	 * super.onReceive dispatches the standard widget broadcasts to onUpdate, onDeleted and the
	 * other callbacks first; the checks below act only on intents that carry a single widget id.
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		AppLogger.debug(TAG, "onReceive() called; 接收窗口小部件点击时发送的广播");
		if (intent == null) {
			AppLogger.debug(TAG, "onReceive() 空的广播");
			return;
		}
		// The key matches AppWidgetManager.EXTRA_APPWIDGET_ID put on the refresh intent; a missing
		// extra reads as 0 and stops here.
		int appWidgetId = intent.getIntExtra("appWidgetId", 0);
		if (appWidgetId <= 0) {
			AppLogger.debug(TAG, "onReceive() appWidgetId异常");
			return;
		}
		WidgetBean widgetBean = findWidgetBean(appWidgetId);
		if (widgetBean == null) {
			AppLogger.debug(TAG, "onReceive() widgetBean为空，数据库没有找到");
			return;
		}
		CountDownInfo countDownInfo = widgetBean.getCountDownInfo();
		// A row without a countdown, or an intent without an action, leaves the widget as it is.
		if (TextUtils.isEmpty(intent.getAction()) || countDownInfo == null) {
			return;
		}
		AppLogger.debug(TAG, "onReceive() 执行 action = "+intent.getAction());
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_3x3_container);

		// Only the update action fills and pushes the views: other broadcasts with an id (such as
		// an options change) must not replace the widget with the bare layout.
		switch (intent.getAction()) {
			case "com.dream.era.countdown.action.APPWIDGET_UPDATE": // 更新桌面Widget
				// The views are replaced whole, so the body click to the app (set in onUpdate) is
				// set again.
				Intent splashIntent = new Intent(context, SplashActivity.class);
				splashIntent.setData(Uri.parse(String.valueOf(System.currentTimeMillis())));
				splashIntent.putExtra("key_pate_type", "key_main");
				remoteViews.setOnClickPendingIntent(R.id.rl_container, PendingIntent.getActivity(context, 0, splashIntent, PendingIntent.FLAG_IMMUTABLE));
				doUpdateWidget(context, widgetBean, remoteViews, appWidgetId);
				//通知窗体widget更新
				AppWidgetManager manager = AppWidgetManager.getInstance(context);
				if (manager != null) {
					manager.updateAppWidget(appWidgetId, remoteViews);
				}
				break;
		}
	}

	/**
	 * 获取 widget bean from database
	 * @param appWidgetId 小部件的id
	 */
	@Override
	public final WidgetBean findWidgetBean(int appWidgetId) {
		// The row holds only the ids of its image and countdown, so both are loaded separately and
		// attached before checkEnsureData runs on the assembled bean.
		WidgetBean widgetBean = LitePal.where("mWidgetType = ? and mAppWidgetId = ?", String.valueOf(getWidgetType()), String.valueOf(appWidgetId))
				.findFirst(WidgetBean.class);
		if (widgetBean != null) {
			widgetBean.setImageBean(LitePal.find(ImageBean.class, widgetBean.getImageBeanId()));
			widgetBean.setCountDownInfo(LitePal.find(CountDownInfo.class, widgetBean.getCountDownInfoId()));
			WidgetBean.checkEnsureData(widgetBean);
			return widgetBean;
		}
		return null;
	}

	@Override
	public final void updateWidget(int appWidgetId) {
		// Does not redraw here; it asks WidgetUtils to send UPDATE_ACTION aimed at this provider
		// for the given id.
		XBApplication context = XBApplication.instance;
		WidgetUtils.sendWidgetBroadcast(context, appWidgetId, WidgetActionEnum.UPDATE_ACTION, Widget3x3Provider.class);
	}

	@Override
	public final void addWidget(WidgetBean widgetBean, WidgetInstallCallback installCallback) {
		if (widgetBean == null) {
			return;
		}
		// Pinning needs API 26 or later; on older systems the callback gets failure code 4 at
		// once.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			AppLogger.error(TAG, "addWidget() error: "+(TextUtils.concat("手机系统版本", Build.VERSION.RELEASE, " 小于8.0不支持")));
			installCallback.onInstallFailed(4);
			return;
		}
		// The install runs only when the top activity is a FragmentActivity; otherwise nothing is
		// installed and the callback is not called here.
		Activity activity = AppUtils.getTopActivity();
		if (activity instanceof FragmentActivity) {
			WidgetUtils.installWidget((FragmentActivity) activity, installCallback, Widget3x3Provider.class);
		}
	}

	private static final String TAG = "Widget3x3Provider";
}
