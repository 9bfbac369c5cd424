package com.dream.era.countdown.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dream.era.countdown.MainActivity;
import com.dream.era.countdown.model.CountDownInfo;
import com.dream.era.countdown.model.WidgetBean;
import com.dream.era.countdown.model.WidgetType;
import com.dream.era.countdown.widget.Widget3x3Provider;
import com.dream.era.countdown.widget.WidgetCard1x1Provider;
import com.dream.era.countdown.widget.WidgetRepositoryHolder;
import com.rilizhushou.ril.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.c_2;
import app.dialog.SelectCountDownDialog;
import appui.SharePrefHelper;
import data.CountDownDataHolder;

@RunWith(RobolectricTestRunner.class)
public class WidgetSettingTest {
    private Application app;
    private ShadowAppWidgetManager host;
    private CountDownInfo birthday;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        host = shadowOf(AppWidgetManager.getInstance(app));
        SharePrefHelper.getInstance2().putBoolean("key_privacy_agree", true);
        CountDownDataHolder.instance.c.clear();
        add("考试", 3);
        birthday = add("生日", 10);
    }

    private static CountDownInfo add(String title, int days) {
        CountDownInfo info = c_2.f();
        info.setTitle(title);
        info.setTargetDate(new Date(System.currentTimeMillis() + days * 86400000L));
        info.save();
        CountDownDataHolder.instance.a(info);
        return info;
    }

    /** Taps a widget's view and follows MainActivity's routing to the page it opens. */
    private Intent route(int id, int viewId) {
        host.getViewFor(id).findViewById(viewId).performClick();
        Intent toMain = shadowOf(app).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Taps the countdown row at this position of a list. */
    private static void pickRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        list.getChildAt(position).findViewById(R.id.cv_container).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String title(int id, int viewId) {
        return ((TextView) host.getViewFor(id).findViewById(viewId)).getText().toString();
    }

    /** The 3x3 settings page: another countdown, text colour and alpha, saved onto the widget. */
    @Test
    public void settingsPageUpdatesTheWidget() {
        int id = host.createWidget(Widget3x3Provider.class, R.layout.widget_3x3_container);
        Intent next = route(id, R.id.iv_settings);
        assertEquals(WidgetSettingActivity.class.getName(), next.getComponent().getClassName());
        WidgetSettingActivity page = Robolectric.buildActivity(WidgetSettingActivity.class, next).setup().get();
        page.findViewById(R.id.rl_pull_down_select).performClick();
        pickRow(((SelectCountDownDialog) ShadowDialog.getLatestDialog()).recyclerView, 1);
        assertEquals("生日还有", ((TextView) page.previewView.findViewById(R.id.tv_title)).getText().toString());
        page.textColorSelector.container.getChildAt(1).performClick();
        page.alphaSeekBar.setProgress(40);
        page.findViewById(R.id.tv_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        WidgetBean saved = WidgetRepositoryHolder.widgetRepository.findWidget(WidgetType.TYPE_3_3, id);
        assertEquals(birthday.getId(), saved.getCountDownInfoId());
        assertEquals(40, saved.getImageBean().getBGAlpha());
        assertEquals("生日还有", title(id, R.id.tv_title));
        assertEquals(Color.BLACK, ((TextView) host.getViewFor(id).findViewById(R.id.tv_title)).getCurrentTextColor());
    }

    /** Other sizes pick a countdown on SelectCountDownPage; incomplete routes open or keep nothing. */
    @Test
    public void cardPicksCountdownAndBadRoutesStop() {
        int id = host.createWidget(WidgetCard1x1Provider.class, R.layout.widget_card_1x1_container);
        Intent next = route(id, R.id.rl_card_container);
        assertEquals(SelectCountDownPage.class.getName(), next.getComponent().getClassName());
        SelectCountDownPage page = Robolectric.buildActivity(SelectCountDownPage.class, next).setup().get();
        pickRow(page.recyclerView, 1);
        assertTrue(page.isFinishing());
        assertEquals("生日还有", title(id, R.id.tv_card_title));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("key_pate_type", "key_weight_settings")).setup().get();
        assertNull(shadowOf(main).getNextStartedActivity());
        Intent noId = new Intent().putExtra("key_widget_type", WidgetType.TYPE_3_3);
        assertTrue(Robolectric.buildActivity(WidgetSettingActivity.class, noId).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(SelectCountDownPage.class, noId).setup().get().isFinishing());
    }
}
