/*
 * Main screen of the countdown app. It builds a tabbed ViewPager whose tabs show custom icon
 * views, and registers with EventBus. On API 25 and above it publishes one dynamic launcher
 * shortcut. It sends both the launch intent and later intents through handleIntent, which opens
 * the add or widget-setting screens. A clock and time zone receiver is registered in onCreate and
 * kept in the shared TimeReceivers.registration, so that onDestroy can unregister the same
 * instance. The back key sends the task to the background instead of finishing it, and permission
 * results are passed on to AppUtils and PermissionManager.
 */
package com.dream.era.countdown;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.countdown.adapter.PagerFragmentAdapter;

import appui.AppLogger;
import appui.AppUtils;

import com.dream.era.countdown.widget.ReceiverRegistration;
import com.dream.era.countdown.widget.TimeChangeReceiver;
import com.dream.era.countdown.widget.TimeReceivers;
import com.dream.era.countdown.event.PrivacyEvent;
import com.dream.era.countdown.model.WidgetType;
import com.dream.era.countdown.ui.AddActivity;
import com.dream.era.countdown.ui.SelectCountDownPage;
import com.dream.era.countdown.ui.SplashActivity;
import com.dream.era.countdown.ui.WidgetSettingActivity;
import com.google.android.material.tabs.TabLayout;
import com.rilizhushou.ril.R;
import com.umeng.analytics.MobclickAgent;

import common.TabSelectedListener;

import app.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import permission.PermissionManager;

public class MainActivity extends AppCompatActivity {
    /**
     * Icons are indexed by tab position, and the two arrays must match in order. The loop in
     * onCreate reads indexes 0 to 2, so each array needs at least three entries.
     */
    public static final int[] TAB_NORMAL_ICONS = new int[]{R.drawable.ic_tab_cd_normal, R.drawable.ic_tab_note_normal, R.drawable.ic_tab_settings_normal};
    public static final int[] TAB_SELECTED_ICONS = new int[]{R.drawable.ic_tab_cd_selected, R.drawable.ic_tab_note_selected, R.drawable.ic_tab_settings_selected};
    public TabLayout tabLayout;
    public ViewPager viewPager;//底部tab需要用到
    public PagerFragmentAdapter pagerAdapter;
    public ShortcutManager shortcutManager;
    /**
     * Each list holds one view per tab position, built by createTabView in onCreate. At start tab
     * 0 shows its selected view and every other tab shows its normal view.
     */
    public final LinkedList<View> normalTabViews = new LinkedList();
    public final LinkedList<View> selectedTabViews = new LinkedList();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppLogger.setup(this);
        // The matching unregister is in onDestroy. EventBus refuses to register a class that has
        // no @Subscribe method, and onEvent below is this class's only one.
        EventBus.getDefault().register(this);

        viewPager = (ViewPager) findViewById(R.id.view_pager_msg);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        pagerAdapter = new PagerFragmentAdapter(getSupportFragmentManager());
        viewPager.setCurrentItem(0);
        // Every fragment the adapter holds is flagged as tab-selected before the adapter is
        // attached to the pager. With an empty list the loop does nothing.
        ArrayList<BaseFragment> fragments = pagerAdapter.pageFragments;
        if (fragments.size() > 0) {
            for (BaseFragment fragment : fragments) {
                fragment.setTabSelect(true);
            }
        }
        // Keeps up to three pages on each side of the current one in memory instead of the default
        // one, so nearby pages are not destroyed and rebuilt as the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);


        // Builds a normal and a selected view for each of the three tab positions, using the icon
        // at the same index in the matching array.
        for (int i = 0; i < 3; i++) {
            normalTabViews.add(createTabView(TAB_NORMAL_ICONS[i]));
            selectedTabViews.add(createTabView(TAB_SELECTED_ICONS[i]));
        }

        TabSelectedListener tabListener = new TabSelectedListener(this, 0);//tab选中item监听
        // addOnTabSelectedListener stops the same listener from being added twice.
        tabLayout.addOnTabSelectedListener(tabListener);
        // Passing false means the tabs are not rebuilt when the adapter's data changes. The tabs
        // are created here from the adapter's page count, which is why the custom views can only
        // be set after this call.
        tabLayout.setupWithViewPager(viewPager, false);

        // Tab count equals the adapter's page count. Both view lists hold exactly three views, so
        // this loop assumes at most three pages.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (i == 0) {
                tab.setCustomView(selectedTabViews.get(i));
            } else {
                tab.setCustomView(normalTabViews.get(i));
            }
            AppLogger.log("MainActivity", "初始化底部tab 更新红点, isNew = false");
            // Makes sure the red badge on every tab starts hidden, whichever view was just set.
            View customView = tabLayout.getTabAt(i).getCustomView();
            if (customView != null) {
                ((TextView) customView.findViewById(R.id.tv_new)).setVisibility(View.INVISIBLE);
            }
        }

        // ShortcutManager exists only from API 25 (N_MR1), so older devices skip the shortcut
        // setup entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            AppLogger.log("MainActivity", "setupShortcuts() called； 设置卸载挽留");
            shortcutManager = getSystemService(ShortcutManager.class);
            if (shortcutManager == null) {
                AppLogger.log("MainActivity", "setupShortcuts() mShortcutManager 为null; return");
            } else {
                // Publishes one shortcut with id "shortcut_msg" that opens SplashActivity with a
                // "msg" extra. setDynamicShortcuts replaces all dynamic shortcuts already
                // published, so a second onCreate does not add a duplicate.
                ArrayList shortcutList = new ArrayList();
                Intent shortcutIntent = new Intent(this, SplashActivity.class);
                shortcutIntent.setAction("android.intent.action.VIEW");
                shortcutIntent.putExtra("msg", this.getResources().getString(R.string.shortcut_msg));
                shortcutList.add(new ShortcutInfo.Builder(this, "shortcut_msg").setShortLabel(this.getResources().getString(R.string.shortcut_msg)).setLongLabel(this.getResources().getString(R.string.shortcut_msg)).setIcon(Icon.createWithResource(this, R.drawable.ic_launcher)).setIntent(shortcutIntent).build());
                shortcutManager.setDynamicShortcuts(shortcutList);
            }
        }
        // Handles only the intent that started the activity. Intents that arrive while it already
        // exists come through onNewIntent.
        handleIntent(this.getIntent());

        // Listen for clock, time and time zone changes
        ReceiverRegistration registration = TimeReceivers.registration;
        // TIME_TICK is delivered only to receivers registered in code, not to ones declared in the
        // manifest, so the filter is built and registered here. The filter and receiver are saved
        // in the shared registration object so onDestroy can unregister this receiver.
        IntentFilter filter = new IntentFilter();
        registration.filter = filter;
        filter.addAction("android.intent.action.TIME_TICK");
        registration.filter.addAction("android.intent.action.TIMEZONE_CHANGED");
        registration.filter.addAction("android.intent.action.TIME_SET");
        TimeChangeReceiver receiver = new TimeChangeReceiver();
        registration.receiver = receiver;
        registerReceiver(receiver, registration.filter);
    }

    /**
     * Inflates with a null parent, so the root's layout params are not applied until TabLayout
     * attaches the view. The new-item badge starts invisible.
     */
    public final View createTabView(int res) {
        View view = LayoutInflater.from(this).inflate(R.layout.tab_video_selected, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_tab);
        iv.setImageResource(res);
        TextView tvNew = (TextView) view.findViewById(R.id.tv_new);
        tvNew.setVisibility(View.INVISIBLE);
        return view;
    }

    @Subscribe
    public void onEvent(PrivacyEvent privacyEvent) {

    }

    /**
     * Reads the "key_pate_type" extra. "key_add_countdown" opens AddActivity.
     * "key_weight_settings" reads the widget type and appWidgetId, both defaulting to -1, and
     * opens WidgetSettingActivity for TYPE_3_3 or SelectCountDownPage for any other positive type.
     * A null intent, an empty or unknown type, or a widget type of 0 or below opens nothing; for
     * example, a missing widget type gives -1 and nothing starts.
     */
    public final void handleIntent(Intent intent) {
        AppLogger.log("MainActivity", "handleIntentSchema() called;");
        if (intent != null) {
            String pateType = intent.getStringExtra("key_pate_type");
            if (!TextUtils.isEmpty(pateType)) {
                int widgetType;
                if (pateType.equals("key_add_countdown")) {
                    this.startActivity(new Intent(this, AddActivity.class));
                } else if (pateType.equals("key_weight_settings")) {
                    widgetType = intent.getIntExtra("key_widget_type", -1);
                    int appWidgetId = intent.getIntExtra("appWidgetId", -1);
                    if (widgetType > 0) {
                        Intent selectCountDownPage;
                        if (widgetType == WidgetType.TYPE_3_3) {
                            selectCountDownPage = new Intent(this, WidgetSettingActivity.class);
                        } else {
                            selectCountDownPage = new Intent(this, SelectCountDownPage.class);
                        }
                        selectCountDownPage.putExtra("key_widget_type", widgetType);
                        // Starts the widget-setting screen in a new task and passes the widget id
                        // on unchanged, including -1 when the extra was absent.
                        selectCountDownPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        selectCountDownPage.putExtra("appWidgetId", appWidgetId);
                        this.startActivity(selectCountDownPage);
                    }

                }
            }
        }
    }


    @Override
    public final void onBackPressed() {
        // Moves the whole task to the background rather than finishing, so this activity, and with
        // it the registered time receiver, stays alive. onKeyDown handles the back key the same
        // way.
        moveTaskToBack(true);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        MobclickAgent.onKillProcess(this);
        EventBus.getDefault().unregister(this);
        // Unregisters whatever receiver the shared registration holds at this point, which is the
        // one stored by this activity's onCreate.
        unregisterReceiver(TimeReceivers.registration.receiver);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 102:
                if (data != null) {
                    int imgKey = data.getIntExtra("key_select_img_key", -1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes the back key here, so super.onKeyDown never sees it.
            case KeyEvent.KEYCODE_BACK:
                moveTaskToBack(true);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // AppUtils receives every result first, even the ones the checks below then discard.
        AppUtils.onRequestPermissionsResult(this, requestCode, grantResults);
        // Skips reporting when either array is null or empty, or when their lengths differ, since
        // indexes in one must match the other.
        if (grantResults == null || grantResults.length <= 0 || permissions == null || permissions.length <= 0 || permissions.length != grantResults.length) {
            return;
        }
        // Index of the first permission that was not granted, or -1 if all were
        int deniedIndex = -1;
        for (int i = 0, len = grantResults.length; i < len; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedIndex = i;
                break;
            }
        }
        // Only the first denied permission is reported. For example, results GRANTED, DENIED,
        // DENIED call onDenied with permissions[1] only. onGranted is called only when every entry
        // was granted, and it receives the request code rather than a permission name.
        if (deniedIndex >= 0) {
            PermissionManager.instance.onDenied(permissions[deniedIndex]);
        } else {
            PermissionManager.instance.onGranted(requestCode);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLogger.log("MainActivity", "onNewIntent() called 执行");
        handleIntent(intent);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AppLogger.log("MainActivity", "onConfigurationChanged() called 横屏");
        } else {
            AppLogger.log("MainActivity", "onConfigurationChanged() called 竖屏屏");
        }
    }
}
