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

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The settings/about screen (issue 7), started as an activity. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void rowsCopyTextAndOpenTheFeedbackPage() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.rl_feedback).performClick();
        assertEquals("QQ群：000000000", clipboard(activity));
        assertEquals("已复制，可在QQ中搜索加入", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.rl_contact_us).performClick();
        assertEquals("service@app.example", clipboard(activity));

        activity.findViewById(R.id.rl_feedback_web).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("key_url").startsWith("https://support.qq.com/product/YOUR_PRODUCT_ID?"));
        assertEquals("意见反馈", next.getStringExtra("key_title"));

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Only a sixth tap, each within a second of the one before, shows the device model. */
    @Test
    public void moreThanFiveQuickTapsShowTheModel() {
        TextView slow = Robolectric.buildActivity(SettingsActivity.class).setup().get().appInfoView;
        String version = slow.getText().toString();
        for (int i = 0; i < 7; i++) {
            slow.performClick();
            ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        }
        assertEquals(version, slow.getText().toString());

        TextView quick = Robolectric.buildActivity(SettingsActivity.class).setup().get().appInfoView;
        for (int i = 0; i < 5; i++) {
            quick.performClick();
            ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        }
        assertEquals(version, quick.getText().toString());
        quick.performClick();
        assertEquals(Build.MODEL, quick.getText().toString());
    }

    private static String clipboard(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return manager.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
