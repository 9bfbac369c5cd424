/*
 * Sets up the app process at start: it gives non-main processes their own WebView data directory,
 * initialises the LitePal database, and registers four widget providers in the shared widget
 * repository. It installs activity lifecycle tracking once, then configures remote config and
 * analytics. Full analytics init waits for privacy consent, either from a stored flag or from a
 * later PrivacyEvent handled by onEvent. It ends with a one-time migration of stored 3x3 and 3x1
 * widget records, leaving the results in static AppUtils fields for the widgets to read.
 */
package com.dream.era.countdown.app;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.dream.era.countdown.widget.Widget3x1Provider;
import com.dream.era.countdown.widget.Widget3x3Provider;
import com.dream.era.countdown.widget.WidgetCard1x1Provider;
import com.dream.era.countdown.widget.WidgetCard2x2Provider;
import com.dream.era.countdown.widget.WidgetRepositoryHolder;
import com.dream.era.countdown.event.PrivacyEvent;
import com.dream.era.countdown.model.CountDownInfo;
import com.dream.era.countdown.model.ImageBean;
import com.dream.era.countdown.model.WidgetBean;
import com.dream.era.countdown.model.WidgetType;
import com.rilizhushou.ril.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.cconfig.RemoteConfigSettings;
import com.umeng.cconfig.UMRemoteConfig;
import com.umeng.commonsdk.UMConfigure;

import app.lifecycle.ActivityLifecycleListener;
import app.lifecycle.ActivityRecoveryIdleHandler;
import app.lifecycle.AppInitializer;
import app.lifecycle.LifecycleManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import privacy.WidgetDao;

import appui.AppLogger;
import appui.AppUtils;
import appui.SharePrefHelper;

import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

public class XBApplication extends Application {
    /**
     * Static handles assigned at the top of onCreate; they stay null until onCreate has run.
     */
    public static XBApplication instance;
    public static Context sContext;

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;
        sContext = getApplicationContext();
        // From Android P, WebView refuses to share a data directory between processes, so every
        // process except the one named after the package gets a suffix of its own process name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        // Must run before the LitePal.where and LitePal.find queries in the migration below.
        LitePal.initialize(this);
        // The provider list lives in a shared holder, so these four providers are visible to any
        // code reading widgetRepository.
        WidgetDao widgetDao = WidgetRepositoryHolder.widgetRepository;
        widgetDao.providers.add(new Widget3x3Provider());
        widgetDao.providers.add(new WidgetCard2x2Provider());
        widgetDao.providers.add(new WidgetCard1x1Provider());
        widgetDao.providers.add(new Widget3x1Provider());
        LifecycleManager lifecycleManager = AppInitializer.instance;
        // The installed flag keeps the lifecycle callbacks and idle handler from being registered
        // twice on the same manager.
        if (!lifecycleManager.installed) {
            lifecycleManager.installed = true;
            registerActivityLifecycleCallbacks(new ActivityLifecycleListener(lifecycleManager));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Looper.getQueue() exists only from API 23 (M), hence the version check.
                Looper.getMainLooper().getQueue().addIdleHandler(new ActivityRecoveryIdleHandler(lifecycleManager, this));
            }
        }
        // Debug builds log at DEBUG and above; all other builds log only errors.
        AppLogger.logLevel = AppLogger.isDebug() ? Log.DEBUG : Log.ERROR;
        long start = System.currentTimeMillis();
        AppLogger.log("XBApplication", "start_time: " + start);

        UMRemoteConfig mRemoteConfig = UMRemoteConfig.getInstance();
        mRemoteConfig.setConfigSettings(new RemoteConfigSettings.Builder().setAutoUpdateModeEnabled(true).build());
        // Defaults come from the bundled XML resource and apply until a fetched configuration
        // replaces them.
        mRemoteConfig.setDefaults(R.xml.umeng_cloud_config_parms);
        mRemoteConfig.activeFetchConfig();
        UMConfigure.setLogEnabled(AppLogger.isDebug());
        // preInit runs on every start; the full init below runs only after the user has agreed to
        // the privacy terms.
        UMConfigure.preInit(getApplicationContext(), "YOUR_UMENG_APP_KEY", AppLogger.getChannel());
        // Without the stored agreement the app subscribes to EventBus instead, and onEvent
        // performs the same init when a PrivacyEvent is posted.
        if (SharePrefHelper.getInstance().getBoolean("key_privacy_agree", false)) {
            UMConfigure.setLogEnabled(AppLogger.isDebug());
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY", AppLogger.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, "");
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        } else {
            // Analytics are initialised once the privacy event arrives
            EventBus.getDefault().register(this);
        }
        AppLogger.log("XBApplication", "initUMeng time: " + (System.currentTimeMillis() - start));

        // One-time migration of stored widget data
        AppUtils.widgetDataMigrated = SharePrefHelper.getInstance().getBoolean("key_data_update_to_19", false);
        // Once the flag is stored as true, the migration is skipped on every later start.
        if (AppUtils.widgetDataMigrated) {
            AppLogger.log("WidgetCompatUtils", "WidgetCompatHelper() 已经兼容完成，return");
        } else {
            // 3x3
            AppUtils.legacyWidget3x3 = LitePal.where("mWidgetType = ?", String.valueOf(WidgetType.TYPE_3_3)).findFirst(WidgetBean.class);
            // Only the first stored 3x3 record is checked, and only when it has no appWidgetId yet
            // (zero or negative).
            if (AppUtils.legacyWidget3x3 != null && AppUtils.legacyWidget3x3.getAppWidgetId() <= 0) {
                AppLogger.log("WidgetCompatUtils", "WidgetCompatHelper() 3x3需要兼容");
                // A record marked as added is bound to a placed widget. A record never added has
                // no widget to attach to, so it is deleted.
                if (AppUtils.legacyWidget3x3.isAdded()) {
                    AppLogger.log("WidgetCompatUtils", "已经添加成功的，进行兼容处理");
                    // The host's first id is used. For example, ids [42, 57] bind 42. A null or
                    // empty array leaves the record unchanged.
                    int[] appWidgetIds = AppWidgetManager.getInstance(instance).getAppWidgetIds(new ComponentName(instance, Widget3x3Provider.class));
                    if (appWidgetIds != null && appWidgetIds.length > 0) {
                        int id = appWidgetIds[0];
                        if (id > 0) {
                            AppLogger.log("WidgetCompatUtils", "WidgetCompatHelper() 3x3兼容成功，设置appWidgetID = " + id);
                            AppUtils.legacyWidget3x3.setAppWidgetId(id);
                            // The image and countdown are loaded by their stored ids and attached
                            // to the bean before checkEnsureData and save.
                            ImageBean find = LitePal.find(ImageBean.class, AppUtils.legacyWidget3x3.getImageBeanId());
                            AppUtils.legacyWidget3x3.setImageBean(find);

                            CountDownInfo find2 = LitePal.find(CountDownInfo.class, AppUtils.legacyWidget3x3.getCountDownInfoId());
                            AppUtils.legacyWidget3x3.setCountDownInfo(find2);
                            WidgetBean.checkEnsureData(AppUtils.legacyWidget3x3);
                            AppUtils.legacyWidget3x3.save();
                        }
                    }
                } else {
                    AppLogger.log("WidgetCompatUtils", "没有添加成功的，直接删除");
                    AppUtils.legacyWidget3x3.delete();
                    // Dropped, so no new widget draws it as its legacy data.
                    AppUtils.legacyWidget3x3 = null;
                }
            }

            // 3x1
            AppUtils.legacyWidget3x1 = LitePal.where("mWidgetType = ?", String.valueOf(WidgetType.TYPE_3_1)).findFirst(WidgetBean.class);
            // Same steps as the 3x3 case, applied to the first stored 3x1 record and the 3x1
            // provider's ids.
            if (AppUtils.legacyWidget3x1 != null && AppUtils.legacyWidget3x1.getAppWidgetId() <= 0) {
                AppLogger.log("WidgetCompatUtils", "WidgetCompatHelper() 3x1需要兼容");
                if (AppUtils.legacyWidget3x1.isAdded()) {
                    AppLogger.log("WidgetCompatUtils", "已经添加成功的，进行兼容处理");
                    int[] appWidgetIds = AppWidgetManager.getInstance(instance).getAppWidgetIds(new ComponentName(instance, Widget3x1Provider.class));
                    if (appWidgetIds != null && appWidgetIds.length > 0) {
                        int id = appWidgetIds[0];
                        if (id > 0) {
                            AppLogger.log("WidgetCompatUtils", "WidgetCompatHelper() 3x1兼容成功，设置appWidgetID = " + id);
                            AppUtils.legacyWidget3x1.setAppWidgetId(id);
                            ImageBean find = LitePal.find(ImageBean.class, AppUtils.legacyWidget3x1.getImageBeanId());
                            AppUtils.legacyWidget3x1.setImageBean(find);

                            CountDownInfo find2 = LitePal.find(CountDownInfo.class, AppUtils.legacyWidget3x1.getCountDownInfoId());
                            AppUtils.legacyWidget3x1.setCountDownInfo(find2);
                            WidgetBean.checkEnsureData(AppUtils.legacyWidget3x1);
                            AppUtils.legacyWidget3x1.save();
                        }
                    }
                } else {
                    AppLogger.log("WidgetCompatUtils", "没有添加成功的，直接删除");
                    AppUtils.legacyWidget3x1.delete();
                    // Cleared like the 3x3 field, so the deleted record is not used as legacy
                    // data.
                    AppUtils.legacyWidget3x1 = null;
                }
            }
            AppLogger.log("WidgetCompatUtils", "WidgetCompatHelper() 处理完成设置标记");
            // The flag is set even when no record was found or no id could be bound, so the
            // migration does not run again.
            AppUtils.widgetDataMigrated = true;
            SharePrefHelper.getInstance().putBoolean("key_data_update_to_19", true);
        }
    }


    /**
     * Runs on the main thread. It is delivered only when the application registered with EventBus,
     * which happens when consent was missing at start. It repeats the init from the consented
     * branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PrivacyEvent event) {
        UMConfigure.setLogEnabled(AppLogger.isDebug());
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", AppLogger.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }
}
