/*
 * Runs the launch screen: it sets up logging, reports one launch event and then waits for privacy
 * consent before continuing. If the "key_privacy_agree" preference is already true, it posts
 * RunnableDispatcher code 13 on the main thread after 500 ms. If not, it shows PrivacyDialog. In
 * that path, onPrivacyEvent posts the same delayed runnable when a PrivacyEvent arrives. EventBus
 * registration in initData is paired with unregistration in onDestroy.
 */
package com.dream.era.countdown.ui;

import android.os.Handler;
import android.os.Looper;

import appui.AppLogger;
import appui.AppUtils;
import appui.SharePrefHelper;

import com.dream.era.countdown.widget.LaunchEvent;
import com.dream.era.countdown.widget.LaunchEventHolder;
import com.dream.era.countdown.event.PrivacyEvent;
import com.rilizhushou.ril.R;

import dispatch.RunnableDispatcher;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.listeners.BaseCountdownActivity;

import org.greenrobot.eventbus.ThreadMode;

import loader.LoaderListener;

import app.dialog.PrivacyDialog;

public class SplashActivity extends BaseCountdownActivity
{
    @Override
    public final int getLayoutId()
    {
        return R.layout.activity_splash;
    }

    @Override
    public final void initData()
    {
        AppLogger.setup(this);
        // report the launch event only once
        LaunchEvent launchEvent = LaunchEventHolder.launchEvent;
        // The flag sits in a statically held object, so recreating this activity in the same
        // process does not report again.
        if (!launchEvent.reported)
        {
            // The flag is set before reporting, so a report that throws is still never retried.
            launchEvent.reported = true;
            // The same empty map goes to both reporting calls.
            HashMap map = new HashMap<>();
            AppUtils.onEventObject("app_launcher", map);
            AppUtils.reportEvent("app_launcher", map);
        }
        // This registers the subscriber for onPrivacyEvent; the unregister call in onDestroy undoes it. It
        // must happen before the dialog below can raise the event.
        EventBus.getDefault().register(this);
        // A missing key reads as false, which leads to the privacy dialog.
        if (SharePrefHelper.getInstance().getBoolean("key_privacy_agree", Boolean.FALSE))
        {
            AppLogger.log("SplashActivity", "initData() 隐私弹窗已经同意，执行doInitData()");
            new Handler(Looper.getMainLooper()).postDelayed(
                    new RunnableDispatcher(13, this),
                    500
            );
        }
        else
        {
            new PrivacyDialog(this, new LoaderListener(6, this)).show();
        }
    }

    /**
     * ThreadMode.MAIN has EventBus deliver this on the main thread, whichever thread posts the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyEvent(PrivacyEvent event)
    {
        AppLogger.log("SplashActivity", "onPrivacyEvent() called;");
        // Same runnable and 500 ms delay as the already-agreed path in initData.
        new Handler(Looper.getMainLooper()).postDelayed(
                new RunnableDispatcher(13, this),
                500
        );
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // Unregistering stops events from reaching the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
