/*
 * Shows the rate-us PraiseDialog over a real SettingsActivity and presses each of its buttons. The
 * checks cover the dialog closing, the timestamp each button writes to both AppStateHolder.state
 * and the shared prefs, the finish count reset in both places, and the next activity started.
 * AppLogger's static channel is set by reflection to choose the praise path. tearDown clears it so
 * later tests start from the default path.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import app.lifecycle.AppInitializer;
import appui.AppLogger;
import appui.AppUtils;
import appui.SharePrefHelper;
import com.dream.era.countdown.ui.SettingsActivity;
import com.dream.era.countdown.webview.WebViewActivity;
import state.AppState;
import state.AppStateHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The rate-us prompt: nothing in the app shows it, so the test shows it over a screen. */
@RunWith(RobolectricTestRunner.class)
public class PraiseDialogTest {
    private SettingsActivity host;
    private final AppState state = AppStateHolder.state;
    /**
     * The same prefs the helper writes, read back directly to confirm what was saved.
     */
    private final SharedPreferences prefs = SharePrefHelper.getInstance().prefs;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Lifecycle tracking is installed on the JVM's first Application only: make this screen the top one.
        if (AppUtils.getTopActivity() != host) {
            AppInitializer.instance.activities.add(host);
        }
    }

    @After
    public void tearDown() {
        // The channel is static, so a value set here would otherwise leak into later tests.
        ReflectionHelpers.setStaticField(AppLogger.class, "channel", null);
    }

    @Test
    public void complaintOpensTheFeedbackPage() {
        PraiseDialog dialog = show();
        dialog.complaintView.performClick();
        assertFalse(dialog.isShowing());
        assertFeedbackPage(shadowOf(host).getNextStartedActivity());
    }

    /** Each button stamps its time and resets the finish count, in memory and in the prefs. */
    @Test
    public void buttonsRecordTheirTimeAndResetTheCount() {
        PraiseDialog dialog = show();
        long before = System.currentTimeMillis();
        dialog.closeView.performClick();
        assertFalse(dialog.isShowing());
        // The stamp is bracketed by clock readings taken before the click and after it, because
        // the exact millisecond cannot be known.
        assertTrue(state.cancelTime >= before && state.cancelTime <= System.currentTimeMillis());
        assertEquals(state.cancelTime, prefs.getLong("xb_cancel_time_ms", 0));
        assertReset();

        // On the vivo channel praise goes to the vivo store.
        ReflectionHelpers.setStaticField(AppLogger.class, "channel", "update_vivo");
        before = System.currentTimeMillis();
        show().praiseView.performClick();
        assertTrue(state.doneTime >= before && state.doneTime <= System.currentTimeMillis());
        assertEquals(state.doneTime, prefs.getLong("xb_done_time_ms", 0));
        assertReset();
        // The store intent is started from the application context rather than the activity, so it
        // is read from the application's shadow.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.bbk.appstore", store.getPackage());
        assertEquals("market://details?id=" + host.getPackageName(), store.getDataString());
        // A start from a non-activity context needs NEW_TASK, so the test requires the flag.
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // With no store for the channel and no market app, praise falls back to the feedback page.
        ReflectionHelpers.setStaticField(AppLogger.class, "channel", "official");
        show().praiseView.performClick();
        assertReset();
        // The fallback page is started from the activity, unlike the store intent.
        assertFeedbackPage(shadowOf(host).getNextStartedActivity());
    }

    private PraiseDialog show() {
        // Both copies of the count start at 3, so assertReset can tell a real reset from an
        // untouched value.
        state.finishCount = 3;
        SharePrefHelper.getInstance().putInt(3, "xb_cur_finish_count");
        PraiseDialog dialog = new PraiseDialog(host, 0);
        dialog.show();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void assertReset() {
        assertEquals(0, state.finishCount);
        // A fallback of -1 means a missing key fails instead of passing as 0.
        assertEquals(0, prefs.getInt("xb_cur_finish_count", -1));
    }

    private static void assertFeedbackPage(Intent next) {
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("key_url").startsWith("https://support.qq.com/product/YOUR_PRODUCT_ID?"));
        assertEquals("意见反馈", next.getStringExtra("key_title"));
    }
}
