package com.dream.era.countdown.widget;

import static android.appwidget.AppWidgetManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import appui.AppUtils;
import appui.SharePrefHelper;
import com.dream.era.countdown.app.XBApplication;
import com.dream.era.countdown.model.*;
import com.rilizhushou.ril.R;
import com.umeng.analytics.MobclickAgent;
import data.CountDownDataHolder;
import data.CountDownStore;
import java.util.Date;
import org.junit.*;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {
    private Application app;
    private ShadowAppWidgetManager host;
    private CountDownInfo exam;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        host = shadowOf(getInstance(app));
        // Like a launcher, each update replaces the widget's views rather than patching them.
        host.setAlwaysRecreateViewsDuringUpdate(true);
        CountDownDataHolder.instance.countDownInfos.clear();
        WidgetUtils.helper.reported = false;
        MobclickAgent.events.clear();
        // Kept by the process between tests, like the migration's done flag in the shared prefs.
        AppUtils.legacyWidget3x3 = null;
        AppUtils.legacyWidget3x1 = null;
        exam = add("考试", 3);
    }

    public static CountDownInfo add(String title, int days) {
        CountDownInfo info = CountDownStore.createDefault();
        info.setTitle(title);
        info.setTargetDate(new Date(System.currentTimeMillis() + days * 86400000L));
        info.save();
        CountDownDataHolder.instance.add(info);
        return info;
    }

    private TextView view(int id, int viewId) {
        return host.getViewFor(id).findViewById(viewId);
    }

    private String text(int id, int viewId) {
        return view(id, viewId).getText().toString();
    }

    /** The intent a tap on this view of a placed widget starts. */
    private Intent tap(int id, int viewId) {
        host.getViewFor(id).findViewById(viewId).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /** A system broadcast to the provider the host holds for this widget. */
    private void send(int id, Intent intent) {
        host.getAppWidgetProviderFor(id).onReceive(app, intent);
    }

    private static WidgetBean find(int type, int id) {
        return WidgetRepositoryHolder.widgetRepository.findWidget(type, id);
    }

    /** Each type draws its countdown: the pending choice for a pinned widget, else the first one. */
    @Test
    public void placedWidgetsDrawTheirCountdown() {
        CountDownInfo birthday = add("生日", 10);
        WidgetBean chosen = new WidgetBean(WidgetType.TYPE_3_3);
        chosen.setCountDownInfo(birthday);
        chosen.setCountDownInfoId(birthday.getId());
        chosen.setTextColorStr("#FF000000");
        WidgetRepositoryHolder.widgetRepository.save(chosen, null);
        int big = host.createWidget(Widget3x3Provider.class, R.layout.widget_3x3_container);
        assertEquals("生日还有", text(big, R.id.tv_title));
        assertEquals("10", text(big, R.id.tv_countdown_day));
        assertEquals(Color.BLACK, view(big, R.id.tv_title).getCurrentTextColor());
        assertNotNull(((ImageView) host.getViewFor(big).findViewById(R.id.iv_appwidget_bg)).getDrawable());
        assertNull(WidgetRepositoryHolder.widgetRepository.getPendingWidget(WidgetType.TYPE_3_3));
        assertEquals(chosen.getId(), find(WidgetType.TYPE_3_3, big).getId());

        int bar = host.createWidget(Widget3x1Provider.class, R.layout.widget_3x1_container);
        int card1 = host.createWidget(WidgetCard1x1Provider.class, R.layout.widget_card_1x1_container);
        int card2 = host.createWidget(WidgetCard2x2Provider.class, R.layout.widget_card_2x2_container);
        assertEquals("考试还有", text(bar, R.id.tv_title));
        assertEquals("考试还有", text(card1, R.id.tv_card_title));
        assertEquals("3", text(card2, R.id.tv_card_day));

        // The body opens the app; settings and add go through MainActivity, naming their widget.
        assertEquals("com.dream.era.countdown.ui.SplashActivity", tap(big, R.id.rl_container).getComponent().getClassName());
        Intent settings = tap(bar, R.id.rl_container);
        assertEquals("key_weight_settings", settings.getStringExtra("key_pate_type"));
        assertEquals(WidgetType.TYPE_3_1, settings.getIntExtra("key_widget_type", 0));
        assertEquals(bar, settings.getIntExtra(EXTRA_APPWIDGET_ID, 0));
        assertEquals("key_add_countdown", tap(bar, R.id.iv_add).getStringExtra("key_pate_type"));
        assertEquals(card1, tap(card1, R.id.rl_card_container).getIntExtra(EXTRA_APPWIDGET_ID, 0));
    }

    /** The app's update request and the refresh button redraw that widget; a resize keeps it. */
    @Test
    public void updateRequestAndRefreshRedraw() {
        int id = host.createWidget(Widget3x3Provider.class, R.layout.widget_3x3_container);
        exam.setTitle("面试");
        exam.save();
        WidgetRepositoryHolder.widgetRepository.updateWidget(WidgetType.TYPE_3_3, id);
        ShadowLooper.idleMainLooper();
        assertEquals("面试还有", text(id, R.id.tv_title));
        // A past date reads "已经" with the count unsigned.
        exam.setTargetDate(new Date(System.currentTimeMillis() - 4 * 86400000L));
        exam.save();
        host.getViewFor(id).findViewById(R.id.iv_refresh).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("面试已经4", text(id, R.id.tv_title) + text(id, R.id.tv_countdown_day));
        send(id, new Intent(ACTION_APPWIDGET_OPTIONS_CHANGED).putExtra(EXTRA_APPWIDGET_ID, id));
        assertEquals("面试已经", text(id, R.id.tv_title));
        // The redrawn body still opens the app.
        assertEquals("com.dream.era.countdown.ui.SplashActivity", tap(id, R.id.rl_container).getComponent().getClassName());
    }

    /** The other types keep their views on a resize; the 3x1's refresh button redraws it. */
    @Test
    public void otherTypesKeepTheirViewsOnResizeAndRefresh() {
        int bar = host.createWidget(Widget3x1Provider.class, R.layout.widget_3x1_container);
        int card1 = host.createWidget(WidgetCard1x1Provider.class, R.layout.widget_card_1x1_container);
        int card2 = host.createWidget(WidgetCard2x2Provider.class, R.layout.widget_card_2x2_container);
        for (int id : new int[]{bar, card1, card2}) {
            send(id, new Intent(ACTION_APPWIDGET_OPTIONS_CHANGED).putExtra(EXTRA_APPWIDGET_ID, id));
        }
        assertEquals("考试还有", text(bar, R.id.tv_title));
        assertEquals("考试还有", text(card1, R.id.tv_card_title));
        assertEquals("3", text(card2, R.id.tv_card_day));
        exam.setTitle("面试");
        exam.save();
        host.getViewFor(bar).findViewById(R.id.iv_refresh).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("面试还有", text(bar, R.id.tv_title));
    }

    /** Removing, restoring and disabling widgets keep the rows and the update stamp in step. */
    @Test
    public void deleteRestoreDisableAndReport() {
        SharePrefHelper prefs = SharePrefHelper.getInstance();
        prefs.putLong(System.currentTimeMillis() - 30 * 3600000L, "key_widget_update_ms");
        int[] big = host.createWidgets(Widget3x3Provider.class, R.layout.widget_3x3_container, 2);
        int card = host.createWidget(WidgetCard1x1Provider.class, R.layout.widget_card_1x1_container);
        // The first update after more than a day reports the gap once, and stamps the time.
        assertEquals("[event_widget_update_interval_error]", MobclickAgent.events.toString());
        assertTrue(prefs.prefs.getLong("key_widget_update_ms", 0) > System.currentTimeMillis() - 60000);

        send(big[0], new Intent(ACTION_APPWIDGET_DELETED).putExtra(EXTRA_APPWIDGET_ID, big[0]));
        assertNull(find(WidgetType.TYPE_3_3, big[0]));
        host.bindAppWidgetId(90, new ComponentName(app, Widget3x3Provider.class));
        send(big[1], new Intent(ACTION_APPWIDGET_RESTORED).putExtra(EXTRA_APPWIDGET_OLD_IDS, new int[]{big[1]})
                .putExtra(EXTRA_APPWIDGET_IDS, new int[]{90}));
        assertNull(find(WidgetType.TYPE_3_3, big[1]));
        assertEquals("考试还有", text(90, R.id.tv_title));

        send(big[1], new Intent(ACTION_APPWIDGET_DISABLED));
        assertNull(find(WidgetType.TYPE_3_3, 90));
        assertTrue(prefs.prefs.getLong("key_widget_update_ms", 0) > 0);
        send(card, new Intent(ACTION_APPWIDGET_DISABLED));
        assertEquals(0, prefs.prefs.getLong("key_widget_update_ms", -1));
    }

    /**
     * The one-time migration binds an added legacy 3x3 record to the first placed 3x3 widget and
     * drops a 3x1 record never added; a 3x1 placed later draws the first countdown, not that one.
     */
    @Test
    public void migrationBindsAddedLegacyWidget() {
        WidgetBean added = new WidgetBean(WidgetType.TYPE_3_3);
        added.setAdded(true);
        added.save();
        WidgetBean unplaced = new WidgetBean(WidgetType.TYPE_3_1);
        unplaced.save();
        host.bindAppWidgetId(7, new ComponentName(app, Widget3x3Provider.class));
        SharePrefHelper.getInstance().putBoolean("key_data_update_to_19", false);
        SharePrefHelper.getInstance().putBoolean("key_privacy_agree", true);
        ((XBApplication) app).onCreate();
        WidgetBean bound = find(WidgetType.TYPE_3_3, 7);
        assertEquals(added.getId(), bound.getId());
        assertEquals(exam.getId(), bound.getCountDownInfoId());
        assertNull(LitePal.find(WidgetBean.class, unplaced.getId()));
        int bar = host.createWidget(Widget3x1Provider.class, R.layout.widget_3x1_container);
        assertEquals("考试还有", text(bar, R.id.tv_title));
    }
}
