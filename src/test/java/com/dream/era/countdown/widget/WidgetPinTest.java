/*
 * Covers pinning a home-screen widget from the countdown detail page. openPicker shows the size
 * picker, and tapBigTile chooses the 3x3 tile, which records a pending widget for this countdown.
 * placeBigWidget then plays the launcher by creating the widget through the shadow
 * AppWidgetManager. Success is reported either by the pin callback broadcast or by a delayed
 * fallback check, and the tests expect a single toast either way. setUp agrees to privacy and
 * leaves exactly one countdown in the shared holder.
 */
package com.dream.era.countdown.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import app.dialog.GuideDialog;
import app.dialog.SelectWidgetTypeDialog;
import app.lifecycle.AppInitializer;
import appui.AppUtils;
import appui.SharePrefHelper;
import com.dream.era.countdown.model.*;
import com.dream.era.countdown.ui.CountdownDetailActivity;
import com.rilizhushou.ril.R;
import data.CountDownDataHolder;
import java.util.concurrent.TimeUnit;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WidgetPinTest {
    private ShadowAppWidgetManager host;
    private CountDownInfo countdown;

    @Before
    public void setUp() {
        host = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        SharePrefHelper.getInstance().putBoolean("key_privacy_agree", true);
        CountDownDataHolder.instance.countDownInfos.clear();
        countdown = WidgetProviderTest.add("生日", 10);
    }

    /** The detail page's "add widget" picker, as the user opens it. */
    private SelectWidgetTypeDialog openPicker() {
        CountdownDetailActivity activity = Robolectric.buildActivity(CountdownDetailActivity.class).setup().get();
        // The lifecycle tracking is registered only by the first Application of this JVM.
        if (AppUtils.getTopActivity() != activity) {
            // Added by hand so AppUtils.getTopActivity() returns this page in every test, not only
            // under the first Application.
            AppInitializer.instance.activities.add(activity);
        }
        activity.findViewById(R.id.tv_add_widget).performClick();
        return (SelectWidgetTypeDialog) ShadowDialog.getLatestDialog();
    }

    private static void tapBigTile(SelectWidgetTypeDialog dialog) {
        RecyclerView tiles = dialog.recyclerView;
        // Measuring and laying out creates the tiles; without it getChildCount is 0 and no tile is
        // clicked.
        tiles.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        tiles.layout(0, 0, 1000, 2000);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View tile = tiles.getChildAt(i);
            // Tiles are matched by their label, so their order does not matter, and tiles with any
            // other label are left alone.
            if ("大号 3×3".equals(((TextView) tile.findViewById(R.id.tv_name)).getText().toString())) {
                tile.performClick();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private int placeBigWidget() {
        return host.createWidget(Widget3x3Provider.class, R.layout.widget_3x3_container);
    }

    /** Picking a size pins a widget showing this countdown; the launcher's callback reports it once. */
    @Test
    public void pinFromDetailPage() throws Exception {
        SelectWidgetTypeDialog dialog = openPicker();
        tapBigTile(dialog);
        // Until a widget is placed, the choice waits as the pending 3x3 widget tied to this
        // countdown's id.
        assertEquals(countdown.getId(), WidgetRepositoryHolder.widgetRepository.getPendingWidget(WidgetType.TYPE_3_3).getCountDownInfoId());
        // The launcher places the widget, then sends the app's success callback.
        int id = placeBigWidget();
        assertEquals("生日还有", ((TextView) host.getViewFor(id).findViewById(R.id.tv_title)).getText().toString());
        // With FLAG_NO_CREATE, getBroadcast only returns a PendingIntent the app already made, so
        // this sends the app's own callback. If none exists it returns null and send throws.
        PendingIntent.getBroadcast(RuntimeEnvironment.getApplication(), 0, new Intent("action_create_task_page_appwidget"),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_NO_CREATE).send();
        ShadowLooper.idleMainLooper();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // The fallback check that follows must not report it again.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Five more seconds give the fallback check time to run, and the toast count must still be
        // one.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /**
     * Without a callback, the check reports a newly placed widget, but not one placed before;
     * below Android 8 the manual steps are shown.
     */
    @Test
    public void fallbackCheckAndOldSystems() {
        // This widget is placed before the picker opens, so the check must treat it as old.
        placeBigWidget();
        SelectWidgetTypeDialog dialog = openPicker();
        tapBigTile(dialog);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // No widget was added after the tap, so five seconds pass with no toast.
        assertEquals(0, ShadowToast.shownToastCount());

        // On the second attempt the widget is placed after the tap, and the check reports it
        // within two seconds.
        tapBigTile(dialog);
        placeBigWidget();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(dialog.isShowing());

        SelectWidgetTypeDialog picker = openPicker();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 25 only for this tap and restored in finally, so a failure cannot
        // leak the value into other tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            tapBigTile(picker);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Below API 26 the picker shows the guide dialog instead of pinning.
        assertTrue(ShadowDialog.getLatestDialog() instanceof GuideDialog);
    }
}
