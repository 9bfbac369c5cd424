/*
 * Builds the settings page. initView looks up each row, fills the feedback and version texts, and
 * gives each row a listener that holds this fragment and a mode number. SettingsActionListener
 * handles the guide, feedback and contact rows. SettingsClickListener handles the toggle, the
 * policy pages and the version-text tap counter, whose state lives in lastTapTime and tapCount
 * here. initData and the visibility hooks only log.
 */
package app.fragment;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dream.era.countdown.app.XBApplication;
import com.rilizhushou.ril.R;

import app.listeners.LongClickCopyListener;

import appui.AppLogger;

import config.AppConfig;

public class SettingsFragment extends BaseFragment {
    public static final int DEBUG_TAP_THRESHOLD = 0;
    public RelativeLayout featureRowEdit;
    //应用内填写反馈入口
    public RelativeLayout featureRowWeb;
    //联系我们
    public RelativeLayout contactRow;
    public TextView contactText;
    public TextView feedbackText;
    //加桌面指导
    public RelativeLayout addGuideRow;
    public RelativeLayout privacyRow;
    //用户协议
    public RelativeLayout serviceRow;
    //调试按钮
    public LinearLayout debugTools;
    //广告控制开关
    public RelativeLayout adTypeRow;
    public RelativeLayout adForbidRow;
    //版本信息
    public TextView appInfoText;

    /**
     * Time in ms of the last version-text tap and the current run of fast taps;
     * SettingsClickListener in its default mode writes both.
     */
    public long lastTapTime = 0;
    public int tapCount = 0;

    public SettingsFragment() {
        new Handler(Looper.getMainLooper());
    }

    @Override
    public final void initData() {
        AppLogger.log("SettingsFragment", "initData() called");
    }

    @Override
    public final void initView() {
        feedbackText = (TextView) rootView.findViewById(R.id.tv_feedback);
        contactText = (TextView) rootView.findViewById(R.id.tv_contact_us);

        featureRowEdit = (RelativeLayout) rootView.findViewById(R.id.rl_feedback);
        featureRowWeb = (RelativeLayout) rootView.findViewById(R.id.rl_feedback_web);
        RelativeLayout editWeightRow = (RelativeLayout) rootView.findViewById(R.id.rl_edit_weight);
        contactRow = (RelativeLayout) rootView.findViewById(R.id.rl_contact_us);

        appInfoText = (TextView) rootView.findViewById(R.id.tv_app_info);

        addGuideRow = (RelativeLayout) rootView.findViewById(R.id.rl_add_guide);

        privacyRow = (RelativeLayout) rootView.findViewById(R.id.rl_privacy);
        serviceRow = (RelativeLayout) rootView.findViewById(R.id.rl_service);

        debugTools = (LinearLayout) rootView.findViewById(R.id.ll_debug_tools);
        adTypeRow = (RelativeLayout) rootView.findViewById(R.id.rl_ad_type);
        ImageView adTypeIcon = (ImageView) rootView.findViewById(R.id.iv_ad_type);

        adForbidRow = (RelativeLayout) rootView.findViewById(R.id.rl_ad_forbid);
        ImageView adForbidIcon = (ImageView) rootView.findViewById(R.id.iv_ad_forbid);
        // The forbid row starts out selected, and no listener is set on it here.
        adForbidRow.setSelected(true);

        debugTools.setVisibility(View.GONE);

        // Mode 0 flips the row's selected state on each click.
        adTypeRow.setOnClickListener(new SettingsClickListener(this, 0));

        // The group value from AppConfig is filled into the about_us_qq_group format string.
        feedbackText.setText(String.format(XBApplication.instance.getResources().getString(R.string.about_us_qq_group), AppConfig.instance.getQqGroup()));
        addGuideRow.setOnClickListener(new SettingsActionListener(this, 0));
        privacyRow.setOnClickListener(new SettingsClickListener(this, 1));
        serviceRow.setOnClickListener(new SettingsClickListener(this, 2));
        featureRowEdit.setOnClickListener(new SettingsActionListener(this, 1));
        featureRowWeb.setOnClickListener(new SettingsActionListener(this, 2));
        // Mode 3 reaches the default branch, which copies contactText.
        contactRow.setOnClickListener(new SettingsActionListener(this, 3));

        // Two lines: the version code, then the version name.
        appInfoText.setText("versionCode: " + AppLogger.getVersionCode() + "\nversionName: " + AppLogger.getVersionName());
        // A long press goes to LongClickCopyListener with mode 1. A short tap feeds the rapid-tap
        // counter, which replaces this text with debug info after more than five quick taps.
        appInfoText.setOnLongClickListener(new LongClickCopyListener(1, this));
        appInfoText.setOnClickListener(new SettingsClickListener(this, 3));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    public final void onVisible() {
        super.onVisible();
        AppLogger.log("SettingsFragment", "onVisible() called 可见了");
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppLogger.log("SettingsFragment", "onResume() called;");
    }
}
