/*
 * Robolectric tests for SettingsActivity, built on its own. The first test clicks each row and
 * checks what reaches the clipboard, the toast, the WebViewActivity intent and its extras, and
 * that back finishes the screen. The second test drives the hidden tap counter on the app info
 * text, which measures time by the wall clock, so it pauses for real between runs of taps.
 */
package com.dream.era.countdown.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.TextView;

import com.dream.era.countdown.webview.WebViewActivity;
import com.rilizhushou.ril.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The settings/about screen, started as an activity. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void rowsCopyTextAndOpenTheFeedbackPage() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.rl_feedback).performClick();
        // Each copy row puts its text into the system clipboard, read back by clipboard().
        assertEquals("QQ群：000000000", clipboard(activity));
        assertEquals("已复制，可在QQ中搜索加入", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.rl_contact_us).performClick();
        assertEquals("service@app.example", clipboard(activity));

        activity.findViewById(R.id.rl_feedback_web).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // Only the start of the address is checked, as query parameters follow it.
        assertTrue(next.getStringExtra("key_url").startsWith("https://support.qq.com/product/YOUR_PRODUCT_ID?"));
        assertEquals("意见反馈", next.getStringExtra("key_title"));

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Only a sixth tap, each within a second of the one before, shows the device model. */
    @Test
    public void moreThanFiveQuickTapsShowTheModel() throws InterruptedException {
        TextView info = Robolectric.buildActivity(SettingsActivity.class).setup().get().appInfoView;
        String version = info.getText().toString();
        // Five quick taps, then a pause longer than a second, so these five do not count toward
        // the next run.
        tap(info, 5);
        // The app reads the wall clock: a real pause of over a second starts a new run of taps.
        Thread.sleep(1100);
        tap(info, 5);
        // Five taps in one run still show the version text.
        assertEquals(version, info.getText().toString());
        tap(info, 1);
        assertEquals(Build.MODEL, info.getText().toString());
    }

    private static void tap(TextView view, int times) {
        for (int i = 0; i < times; i++) {
            view.performClick();
        }
    }

    private static String clipboard(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the first item of the current clip; getPrimaryClip gives null if
        // nothing was copied.
        return manager.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
