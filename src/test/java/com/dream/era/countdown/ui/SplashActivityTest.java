/*
 * Drives the splash screen through Robolectric, covering both answers to the first-run privacy
 * dialog and the links in its text. Each test builds the activity with start(), whose page-type
 * extra must reach MainActivity unchanged. Preferences and the recorded analytics events persist
 * for the whole process. For that reason the agree test goes on to check a second launch, and the
 * disagree test clears preferences before it starts.
 */
package com.dream.era.countdown.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.widget.TextView;

import com.dream.era.countdown.MainActivity;
import com.rilizhushou.ril.R;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.dialog.AgreementSpan;
import app.dialog.PrivacyDialog;
import appui.SharePrefHelper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * setup() runs create, start and resume, so the privacy dialog is already showing when this
     * returns. The extra is the routing value that the first test expects on MainActivity's
     * intent.
     */
    private static SplashActivity start() {
        Intent intent = new Intent().putExtra("key_pate_type", "key_add_countdown");
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** First run: the privacy dialog; agree stores consent and goes on to the main screen. */
    @Test
    public void agreeGoesOnToTheMainScreen() {
        SplashActivity splash = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        dialog.findViewById(R.id.tv_ok).performClick();
        assertTrue(SharePrefHelper.getInstance().getBoolean("key_privacy_agree", false));
        assertFalse(dialog.isShowing());
        // The move to MainActivity is posted with a delay, and running the main looper 500 ms
        // ahead lets it fire.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("key_add_countdown", next.getStringExtra("key_pate_type"));
        // Only one MainActivity is started: the agree callback itself does not go on too.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
        // A later start skips the dialog, and the launch is reported once per process.
        ShadowDialog.reset();
        SplashActivity again = start();
        assertNull(ShadowDialog.getLatestDialog());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // The count covers every event recorded in the process, so the two launches in this test
        // must add exactly one between them.
        assertEquals(1, Collections.frequency(MobclickAgent.events, "app_launcher"));
    }

    /** Each link covers exactly the name between its 《 and 》. */
    @Test
    public void thePrivacyLinksCoverTheirNames() {
        start();
        Spanned text = (Spanned) ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips)).getText();
        AgreementSpan[] links = text.getSpans(0, text.length(), AgreementSpan.class);
        assertEquals(2, links.length);
        for (AgreementSpan link : links) {
            int start = text.getSpanStart(link);
            int end = text.getSpanEnd(link);
            // getSpanEnd is exclusive, so charAt(end) is the first character after the link. A
            // span off by one on either side fails one of these two checks.
            assertEquals('《', text.charAt(start - 1));
            assertEquals('》', text.charAt(end));
        }
    }

    @Test
    public void disagreeClosesTheApp() {
        // The prefs helper keeps the first test's preferences for the process: start clean.
        SharePrefHelper.getInstance().prefs.edit().clear().commit();
        SplashActivity splash = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(SharePrefHelper.getInstance().getBoolean("key_privacy_agree", false));
        // A full second is longer than the 500 ms the agree path needs, so any delayed start would
        // have fired by now, and none may be recorded.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
