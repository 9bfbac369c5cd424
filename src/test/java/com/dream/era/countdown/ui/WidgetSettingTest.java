/*
 * Follows taps on placed home-screen widgets through MainActivity to the page each one opens. It
 * then drives those pages and checks what is saved to the repository and redrawn on the widget.
 * The widget host is Robolectric's shadow AppWidgetManager: a test creates a widget through it,
 * reaches a page with route(), builds that page and reads the host's views afterwards. setUp marks
 * privacy as agreed and loads two countdowns, and the tests expect the second list row to be the
 * birthday one.
 */
package com.dream.era.countdown.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import app.dialog.SelectCountDownDialog;
import appui.SharePrefHelper;
import com.dream.era.countdown.MainActivity;
import com.dream.era.countdown.model.*;
import com.dream.era.countdown.widget.*;
import com.rilizhushou.ril.R;
import data.CountDownDataHolder;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class WidgetSettingTest {
    private Application app;
    private ShadowAppWidgetManager host;
    private CountDownInfo birthday;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        host = shadowOf(AppWidgetManager.getInstance(app));
        SharePrefHelper.getInstance().putBoolean("key_privacy_agree", true);
        // The holder is a process-wide singleton, so it is emptied before the two countdowns are
        // added; rows left from earlier tests would shift the row positions used below.
        CountDownDataHolder.instance.countDownInfos.clear();
        WidgetProviderTest.add("考试", 3);
        birthday = WidgetProviderTest.add("生日", 10);
    }

    /** Taps a widget's view and follows MainActivity's routing to the page it opens. */
    private Intent route(int id, int viewId) {
        // There are two hops: the widget's click starts MainActivity, which then starts the target
        // page. The second started intent is returned, or null when MainActivity starts nothing.
        host.getViewFor(id).findViewById(viewId).performClick();
        Intent toMain = shadowOf(app).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Taps the countdown row at this position of a list. */
    private static void pickRow(RecyclerView list, int position) {
        // A RecyclerView has no child rows until it is measured and laid out, so a fixed 1000 by
        // 3000 box is used. Idling the looper afterwards runs any work the click posts.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        list.getChildAt(position).findViewById(R.id.cv_container).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static TextView view(View root, int viewId) {
        return root.findViewById(viewId);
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
        // Picking row 1 updates the preview at once, before anything is saved.
        assertEquals("生日还有", view(page.previewView, R.id.tv_title).getText().toString());
        // The test expects colour choice index 1 to be black, which the widget title shows after
        // saving.
        page.textColorSelector.container.getChildAt(1).performClick();
        page.alphaSeekBar.setProgress(40);
        page.findViewById(R.id.tv_ok).performClick();
        // Flushes posted work so the toast and the widget redraw happen before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        WidgetBean saved = WidgetRepositoryHolder.widgetRepository.findWidget(WidgetType.TYPE_3_3, id);
        assertEquals(birthday.getId(), saved.getCountDownInfoId());
        // The seek bar progress is stored unchanged as the background alpha: 40 in, 40 out.
        assertEquals(40, saved.getImageBean().getBGAlpha());
        TextView title = view(host.getViewFor(id), R.id.tv_title);
        assertEquals("生日还有", title.getText().toString());
        assertEquals(Color.BLACK, title.getCurrentTextColor());
    }

    /** A blur on a resource background is rendered by Glide into a saved file the widget then shows. */
    @Test
    public void blurSavesBlurredImageForWidget() throws Exception {
        int id = host.createWidget(Widget3x3Provider.class, R.layout.widget_3x3_container);
        WidgetSettingActivity page = Robolectric.buildActivity(WidgetSettingActivity.class, route(id, R.id.iv_settings)).setup().get();
        assertEquals(BgImageType.RES_ID, page.imageBean.getType());
        // Kept only to compare identity, because after saving the background view must hold a
        // different drawable object.
        Object before = ((ImageView) host.getViewFor(id).findViewById(R.id.iv_appwidget_bg)).getDrawable();
        page.blurSeekBar.setProgress(50);
        // setProgress does not call onStopTrackingTouch, so it is called by hand to make the page
        // react as if the user had released the bar.
        shadowOf(page.blurSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(page.blurSeekBar);
        page.findViewById(R.id.tv_ok).performClick();
        // The blurred image is made off the main thread, so the test polls for the toast. It runs
        // up to 100 rounds of 50 ms, about five seconds, and idles the main looper each round. If
        // no toast appears, the assertion below fails instead of the test hanging.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
        WidgetBean saved = WidgetRepositoryHolder.widgetRepository.findWidget(WidgetType.TYPE_3_3, id);
        // Bar progress 50 is expected to be stored as a blur of 0.5.
        assertEquals(0.5f, saved.getImageBean().getBGBlur(), 0.001f);
        assertTrue(new java.io.File(saved.getBlurImagePathName()).length() > 0);
        assertNotSame(before, ((ImageView) host.getViewFor(id).findViewById(R.id.iv_appwidget_bg)).getDrawable());
    }

    /** Other sizes pick a countdown on SelectCountDownPage; incomplete routes open or keep nothing. */
    @Test
    public void cardPicksCountdownAndBadRoutesStop() {
        int id = host.createWidget(WidgetCard1x1Provider.class, R.layout.widget_card_1x1_container);
        // A widget size other than 3x3 routes to the countdown list page instead of the settings
        // page.
        Intent next = route(id, R.id.rl_card_container);
        assertEquals(SelectCountDownPage.class.getName(), next.getComponent().getClassName());
        SelectCountDownPage page = Robolectric.buildActivity(SelectCountDownPage.class, next).setup().get();
        pickRow(page.recyclerView, 1);
        assertTrue(page.isFinishing());
        assertEquals("生日还有", view(host.getViewFor(id), R.id.tv_card_title).getText().toString());

        // The rest checks incomplete routes. The settings page type with no widget type or id
        // makes MainActivity start nothing. Given a widget type but no widget id, both pages
        // finish at once.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("key_pate_type", "key_weight_settings")).setup().get();
        assertNull(shadowOf(main).getNextStartedActivity());
        Intent noId = new Intent().putExtra("key_widget_type", WidgetType.TYPE_3_3);
        assertTrue(Robolectric.buildActivity(WidgetSettingActivity.class, noId).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(SelectCountDownPage.class, noId).setup().get().isFinishing());
    }
}
