/*
 * Builds MainActivity, takes its first page, HomeFragment, and checks it against countdowns seeded
 * straight into the process-wide CountDownDataHolder and the database. The fixture has a countdown
 * 10 days ahead and one 5 days back, and the past one is pinned. open() writes the privacy-consent
 * pref and then builds the activity, so the consent value is fixed before the fragment loads.
 * row() forces a measure and layout so that the RecyclerView has child views to inspect. The tests
 * cover sorting, the pinned header and its remind tips, the consent dialog, EventBus refreshes,
 * pull-to-refresh, navigation, and the widget update broadcast.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialog.PrivacyDialog;
import appui.SharePrefHelper;
import com.dream.era.countdown.MainActivity;
import com.dream.era.countdown.event.UpdateInfoEvent;
import com.dream.era.countdown.model.BgImageScene;
import com.dream.era.countdown.model.CountDownInfo;
import com.dream.era.countdown.model.ImageBean;
import com.dream.era.countdown.ui.AddActivity;
import com.dream.era.countdown.ui.CountdownDetailActivity;
import com.dream.era.countdown.widget.Widget3x1Provider;
import com.rilizhushou.ril.R;
import data.CountDownDataHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The home tab, driven from MainActivity's first page. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * One day in milliseconds.
     */
    private static final long DAY = 86400000L;
    private ActivityController<MainActivity> controller;
    private HomeFragment home;
    private CountDownInfo future;
    private CountDownInfo past;

    @Before
    public void setUp() {
        // The store is process-wide: drop the rows of an earlier test's database.
        CountDownDataHolder.instance.countDownInfos.clear();
        future = add("旅行", 10);
        past = add("入职", -5);
        // As Add's "pin to top" does.
        CountDownDataHolder.instance.setTopId(past.getId());
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Saved and cached as AddActivity does; the remind date is a day before the target. */
    private static CountDownInfo add(String title, int days) {
        // days is an int, but multiplying by the long DAY promotes the product to long, so it
        // cannot overflow.
        Date target = new Date(System.currentTimeMillis() + days * DAY);
        ImageBean image = new ImageBean(BgImageScene.BG_FULL, R.drawable.bg_preset_1);
        image.save();
        CountDownInfo info = new CountDownInfo(title, target, new Date(target.getTime() - DAY), image);
        info.setImageBeanId(image.getId());
        info.save();
        CountDownDataHolder.instance.add(info);
        return info;
    }

    private void open(boolean agreed) {
        SharePrefHelper.getInstance().putBoolean("key_privacy_agree", agreed);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs main-looper work posted up to a second ahead, so delayed loading has finished
        // before the page is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Page 0 of the pager is the home fragment.
        home = (HomeFragment) controller.get().pagerAdapter.pageFragments.get(0);
    }

    private View row(int i) {
        // Without a forced measure and layout, the RecyclerView has no children and getChildAt
        // returns null.
        home.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        home.recyclerView.layout(0, 0, 1080, 4000);
        return home.recyclerView.getChildAt(i);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String day(CountDownInfo info) {
        // Locale is fixed so the formatted date matches the first 10 characters of the card's date
        // text.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(info.getTargetDate());
    }

    /** Title, days and date of a card, then the remind tips (header) or the unit background (row). */
    private String header() {
        return text(home.titleView) + " " + text(home.dayView) + " " + text(home.targetDateView).substring(0, 10)
                + " " + text(home.remindTipsView);
    }

    private String shown(int i) {
        View row = row(i);
        return text(row.findViewById(R.id.tv_title)) + " " + text(row.findViewById(R.id.tv_countdown_day)) + " "
                + text(row.findViewById(R.id.tv_target_date)).substring(0, 10) + " "
                + shadowOf(row.findViewById(R.id.tv_unit).getBackground()).getCreatedFromResId();
    }

    @Test
    public void listShowsEveryCountdownSortedWithDaysAndSign() {
        open(true);
        assertEquals(2, home.recyclerView.getAdapter().getItemCount());
        // Sorted by target date: the past one first, though it was added second.
        assertEquals("入职已经 5 " + day(past) + " " + R.drawable.bg_card_unit_2, shown(0));
        assertEquals("旅行还有 10 " + day(future) + " " + R.drawable.bg_card_unit_1, shown(1));
    }

    @Test
    public void withoutConsentThePrivacyDialogGatesTheList() {
        open(false);
        // Until consent is given, no adapter is created.
        assertNull(home.adapter);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog);
        dialog.findViewById(R.id.tv_ok).performClick();
        // Idles so the work started by the OK click can build the list.
        ShadowLooper.idleMainLooper();
        assertEquals(2, home.adapter.getItemCount());
        assertEquals("入职已经", text(row(0).findViewById(R.id.tv_title)));
        controller.pause().stop().destroy();

        // Declining closes the host.
        open(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no).performClick();
        // The decline path finishes the host activity instead of loading the list.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void pinnedCountdownHeadsThePage() {
        open(true);
        // The header shows the pinned past entry, and its tips reflect the remind date that add()
        // sets one day before the target.
        assertEquals("入职已经 5 " + day(past) + " 提前1天", header());
    }

    @Test
    public void updateEventRefreshesHeaderAndList() {
        open(true);
        CountDownDataHolder.instance.setTopId(future.getId());
        CountDownInfo soon = add("考试", 3);
        // A remind date one hour before the target is less than a day ahead.
        soon.setRemindDate(new Date(soon.getTargetDate().getTime() - 3600000L));
        EventBus.getDefault().post(new UpdateInfoEvent());
        // Posting the event reloads the header from the new pin, which is now the future
        // countdown.
        assertEquals("旅行还有 10 " + day(future) + " 提前1天", header());
        // The new entry is 3 days ahead, so it sorts between -5 and 10 into row 1.
        assertEquals("考试还有", text(row(1).findViewById(R.id.tv_title)));

        // A pin whose row is gone falls back to the first entry; remind less than a day ahead.
        CountDownDataHolder.instance.countDownInfos.remove(past);
        past.delete();
        // No row has id 999.
        CountDownDataHolder.instance.setTopId(999);
        EventBus.getDefault().post(new UpdateInfoEvent());
        // With the past row gone, the sorted list is [3 days, 10 days], so the first entry, soon,
        // heads the page. Its one-hour remind gives 当天.
        assertEquals("考试还有 3 " + day(soon) + " 当天", header());

        // No remind date: on time.
        soon.setRemindDate(null);
        EventBus.getDefault().post(new UpdateInfoEvent());
        // With a null remind date, the tips show 准时.
        assertEquals("准时", text(home.remindTipsView));
    }

    @Test
    public void pullToRefreshStopsTheSpinnerAndKeepsTheList() {
        open(true);
        SwipeRefreshLayout layout = home.refreshLayout;
        layout.setRefreshing(true);
        // What the layout calls once a pull is released past its trigger distance.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(layout, "mListener");
        listener.onRefresh();
        // After a refresh the spinner is stopped and the same two rows remain.
        assertFalse(layout.isRefreshing());
        assertEquals(2, home.adapter.getItemCount());
    }

    @Test
    public void fabOpensAddAndCardOpensDetailAtItsPosition() {
        open(true);
        home.fab.performClick();
        Intent add = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(AddActivity.class.getName(), add.getComponent().getClassName());

        row(1).findViewById(R.id.cv_container).performClick();
        Intent detail = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(CountdownDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The clicked card's adapter position, 1, is recorded in a static field for the detail
        // screen.
        assertEquals(1, CountdownDetailActivity.currentPosition);
    }

    @Test
    public void loadingTheListRedrawsPlacedWidgets() {
        // Places a widget with the manager's shadow, so the app finds an existing instance to
        // redraw.
        int widgetId = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
                .createWidget(Widget3x1Provider.class, R.layout.widget_3x1_container);
        // Clears any broadcasts sent while placing the widget, so only those sent by opening the
        // app are counted.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        open(true);
        boolean redrawn = false;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Any one broadcast with the custom action, this provider and this widget id is
            // enough.
            redrawn |= "com.dream.era.countdown.action.APPWIDGET_UPDATE".equals(intent.getAction())
                    && Widget3x1Provider.class.getName().equals(intent.getComponent().getClassName())
                    && intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1) == widgetId;
        }
        assertTrue(redrawn);
    }
}
