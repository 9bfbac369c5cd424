package com.dream.era.countdown.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.era.countdown.app.XBApplication;
import com.dream.era.countdown.model.CountDownInfo;
import com.dream.era.countdown.model.WidgetBean;
import com.dream.era.countdown.model.WidgetType;
import com.rilizhushou.ril.R;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

import androidx.recyclerview.widget.c_2;
import appui.SharePrefHelper;
import data.CountDownDataHolder;

@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {
    private Application app;
    private ShadowAppWidgetManager host;
    private CountDownInfo exam;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        host = shadowOf(AppWidgetManager.getInstance(app));
        CountDownDataHolder.instance.c.clear();
        WidgetUtils.helper.reported = false;
        MobclickAgent.events.clear();
        exam = add("考试", 3);
    }

    static CountDownInfo add(String title, int days) {
        CountDownInfo info = c_2.f();
        info.setTitle(title);
        info.setTargetDate(new Date(System.currentTimeMillis() + days * 86400000L));
        info.save();
        CountDownDataHolder.instance.a(info);
        return info;
    }

    private String text(int id, int viewId) {
        return ((TextView) host.getViewFor(id).findViewById(viewId)).getText().toString();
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
        assertEquals(com.google.android.material.datepicker.e_2.m0(birthday.getTargetDate(), false), text(big, R.id.tv_target_date));
        assertEquals(Color.BLACK, ((TextView) host.getViewFor(big).findViewById(R.id.tv_title)).getCurrentTextColor());
        assertNotNull(((ImageView) host.getViewFor(big).findViewById(R.id.iv_appwidget_bg)).getDrawable());
        assertNull(WidgetRepositoryHolder.widgetRepository.getPendingWidget(WidgetType.TYPE_3_3));
        assertEquals(chosen.getId(), find(WidgetType.TYPE_3_3, big).getId());

        int bar = host.createWidget(Widget3x1Provider.class, R.layout.widget_3x1_container);
        int card1 = host.createWidget(WidgetCard1x1Provider.class, R.layout.widget_card_1x1_container);
        int card2 = host.createWidget(WidgetCard2x2Provider.class, R.layout.widget_card_2x2_container);
        assertEquals("考试还有", text(bar, R.id.tv_title));
        assertNotNull(((ImageView) host.getViewFor(bar).findViewById(R.id.iv_appwidget_bg)).getDrawable());
        assertEquals("考试还有", text(card1, R.id.tv_card_title));
        assertEquals("3", text(card2, R.id.tv_card_day));
        assertEquals(4, LitePal.findAll(WidgetBean.class).size());

        // Taps: the body opens the app, settings and add go through MainActivity with their widget.
        assertEquals("com.dream.era.countdown.ui.SplashActivity", tap(big, R.id.rl_container).getComponent().getClassName());
        Intent settings = tap(bar, R.id.rl_container);
        assertEquals("key_weight_settings", settings.getStringExtra("key_pate_type"));
        assertEquals(WidgetType.TYPE_3_1, settings.getIntExtra("key_widget_type", 0));
        assertEquals(bar, settings.getIntExtra("appWidgetId", 0));
        assertEquals("key_add_countdown", tap(bar, R.id.iv_add).getStringExtra("key_pate_type"));
        assertEquals(card1, tap(card1, R.id.rl_card_container).getIntExtra("appWidgetId", 0));
    }

    /** The app's update request and the refresh button redraw that widget. */
    @Test
    public void updateRequestAndRefreshRedraw() {
        int id = host.createWidget(Widget3x3Provider.class, R.layout.widget_3x3_container);
        exam.setTitle("面试");
        exam.save();
        WidgetRepositoryHolder.widgetRepository.updateWidget(WidgetType.TYPE_3_3, id);
        ShadowLooper.idleMainLooper();
        assertEquals("面试还有", text(id, R.id.tv_title));
        exam.setTitle("复试");
        exam.save();
        host.getViewFor(id).findViewById(R.id.iv_refresh).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("复试还有", text(id, R.id.tv_title));
        // A size change must not swap in the bare layout.
        send(id, new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertEquals("复试还有", text(id, R.id.tv_title));
    }

    /** Removing, restoring and disabling widgets keep the rows and the update stamp in step. */
    @Test
    public void deleteRestoreDisableAndReport() {
        SharePrefHelper.getInstance2().putLong(System.currentTimeMillis() - 30 * 3600000L, "key_widget_update_ms");
        int[] big = host.createWidgets(Widget3x3Provider.class, R.layout.widget_3x3_container, 2);
        int card = host.createWidget(WidgetCard1x1Provider.class, R.layout.widget_card_1x1_container);
        // The first update after more than a day reports the gap once, and stamps the time.
        assertEquals(1, MobclickAgent.events.size());
        assertEquals("event_widget_update_interval_error", MobclickAgent.events.get(0));
        assertTrue(SharePrefHelper.getInstance2().prefs.getLong("key_widget_update_ms", 0) > System.currentTimeMillis() - 60000);

        send(big[0], new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{big[0]}));
        assertNull(find(WidgetType.TYPE_3_3, big[0]));
        assertNotNull(find(WidgetType.TYPE_3_3, big[1]));

        host.bindAppWidgetId(90, new ComponentName(app, Widget3x3Provider.class));
        send(big[1], new Intent(AppWidgetManager.ACTION_APPWIDGET_RESTORED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OLD_IDS, new int[]{big[1]})
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{90}));
        assertNull(find(WidgetType.TYPE_3_3, big[1]));
        assertNotNull(find(WidgetType.TYPE_3_3, 90));

        send(big[1], new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertNull(LitePal.where("mWidgetType = ?", String.valueOf(WidgetType.TYPE_3_3)).findFirst(WidgetBean.class));
        assertTrue(SharePrefHelper.getInstance2().prefs.getLong("key_widget_update_ms", 0) > 0);
        send(card, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertEquals(0, SharePrefHelper.getInstance2().prefs.getLong("key_widget_update_ms", -1));
    }

    /** Past and present dates read "已经"/"就是今天" with an unsigned count. */
    @Test
    public void pastAndTodayCounts() {
        exam.setTargetDate(new Date(System.currentTimeMillis() - 4 * 86400000L));
        exam.save();
        int bar = host.createWidget(Widget3x1Provider.class, R.layout.widget_3x1_container);
        assertEquals("考试已经", text(bar, R.id.tv_title));
        assertEquals("4", text(bar, R.id.tv_countdown_day));
        exam.setTargetDate(new Date());
        exam.save();
        int card = host.createWidget(WidgetCard2x2Provider.class, R.layout.widget_card_2x2_container);
        assertEquals("考试就是今天", text(card, R.id.tv_card_title));
        assertEquals("0", text(card, R.id.tv_card_day));
    }

    /**
     * The one-time migration binds an added legacy 3x3 record to the first placed 3x3 widget and
     * drops a 3x1 record that was never added; a later 3x1 then draws the first countdown.
     */
    @Test
    public void migrationBindsAddedLegacyWidget() {
        WidgetBean added = new WidgetBean(WidgetType.TYPE_3_3);
        added.setAdded(true);
        added.save();
        WidgetBean unplaced = new WidgetBean(WidgetType.TYPE_3_1);
        unplaced.save();
        host.bindAppWidgetId(7, new ComponentName(app, Widget3x3Provider.class));
        SharePrefHelper.getInstance2().putBoolean("key_data_update_to_19", false);
        SharePrefHelper.getInstance2().putBoolean("key_privacy_agree", true);
        ((XBApplication) app).onCreate();
        WidgetBean bound = find(WidgetType.TYPE_3_3, 7);
        assertEquals(added.getId(), bound.getId());
        assertEquals(exam.getId(), bound.getCountDownInfoId());
        assertNull(LitePal.find(WidgetBean.class, unplaced.getId()));
        int bar = host.createWidget(Widget3x1Provider.class, R.layout.widget_3x1_container);
        assertEquals("考试还有", text(bar, R.id.tv_title));
    }
}
