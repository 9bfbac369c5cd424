/*
 * Sets up the settings screen in a single pass of initData. It looks up each row and hides the
 * debug tools section. Rows get click listeners from two classes, SettingsClickListener and
 * AboutClickListener, each given this activity and an integer code that tells them which row was
 * tapped. It also fills in a group-contact line from AppConfig and the app's version code and
 * name. The lastClickTime and clickCount fields both start at 0.
 */
package com.dream.era.countdown.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import appui.AppLogger;

import app.listeners.AboutClickListener;
import app.listeners.BaseCountdownActivity;
import app.listeners.LongClickCopyListener;
import app.listeners.SettingsClickListener;

import com.dream.era.countdown.app.XBApplication;
import com.rilizhushou.ril.R;

import config.AppConfig;

public class SettingsActivity extends BaseCountdownActivity
{
    public static final int DEFAULT_VALUE = 0;
    public RelativeLayout feedbackLayout;
    public RelativeLayout feedbackWebLayout;
    public RelativeLayout editWeightLayout;
    public RelativeLayout contactUsLayout;
    public TextView feedbackView;
    public TextView contactUsView;
    public RelativeLayout privacyLayout;
    public RelativeLayout serviceLayout;
    public LinearLayout debugToolsLayout;
    public RelativeLayout adTypeLayout;
    public RelativeLayout adForbidLayout;
    public TextView appInfoView;
    public long lastClickTime = DEFAULT_VALUE;
    public int clickCount = DEFAULT_VALUE;

    @Override
    public final int getLayoutId()
    {
        return R.layout.activity_settings;
    }

    @Override
    public final void initData()
    {
        feedbackView = findViewById(R.id.tv_feedback);
        contactUsView = findViewById(R.id.tv_contact_us);
        feedbackLayout = findViewById(R.id.rl_feedback);
        feedbackWebLayout = findViewById(R.id.rl_feedback_web);
        editWeightLayout = findViewById(R.id.rl_edit_weight);
        contactUsLayout = findViewById(R.id.rl_contact_us);
        appInfoView = findViewById(R.id.tv_app_info);

        privacyLayout = findViewById(R.id.rl_privacy);
        serviceLayout = findViewById(R.id.rl_service);
        debugToolsLayout = findViewById(R.id.ll_debug_tools);
        adTypeLayout = findViewById(R.id.rl_ad_type);
        ImageView adTypeIcon = findViewById(R.id.iv_ad_type);
        adForbidLayout = findViewById(R.id.rl_ad_forbid);
        ImageView adForbidIcon = findViewById(R.id.iv_ad_forbid);

        // Hidden every time the screen is created, before the ad rows below get their listeners.
        debugToolsLayout.setVisibility(View.GONE);
        adTypeLayout.setOnClickListener(new SettingsClickListener(this, 1));
        // SettingsClickListener codes used here are 0 (app info), 1 (ad type), 2 (ad forbid), 3
        // (privacy) and 4 (service), each once.
        adForbidLayout.setOnClickListener(new SettingsClickListener(this, 2));
        // Marked selected unconditionally; no stored setting is read here.
        adForbidLayout.setSelected(true);

        // The format resource is read through the application instance, and its placeholder is
        // filled with the group value from AppConfig.
        feedbackView.setText(String.format(XBApplication.instance.getResources().getString(R.string.about_us_qq_group), AppConfig.instance.getQqGroup()));
        privacyLayout.setOnClickListener(new SettingsClickListener(this, 3));
        serviceLayout.setOnClickListener(new SettingsClickListener(this, 4));
        // AboutClickListener codes run 0 to 4 over feedback, web feedback, edit weight, contact us
        // and the back button.
        feedbackLayout.setOnClickListener(new AboutClickListener(this, 0));
        feedbackWebLayout.setOnClickListener(new AboutClickListener(this, 1));
        editWeightLayout.setOnClickListener(new AboutClickListener(this, 2));
        contactUsLayout.setOnClickListener(new AboutClickListener(this, 3));

        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new AboutClickListener(this, 4));
        // Builds two lines, versionCode then versionName, both read from AppLogger.
        appInfoView.setText("versionCode: " + AppLogger.getVersionCode() + "\n" + "versionName: " + AppLogger.getVersionName());
        // The same view has separate long-click and click listeners, so one press triggers only
        // one of them.
        appInfoView.setOnLongClickListener(new LongClickCopyListener(0, this));
        appInfoView.setOnClickListener(new SettingsClickListener(this, 0));
    }
}
