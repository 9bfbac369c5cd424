/*
 * Opens the in-app web page by tapping rows of the settings screen. It checks the title, the
 * loaded URL and its client parameters, the file chooser round trip and the back button. The
 * PostingWebView shadow records postUrl calls, so a plain load can be told apart from a form post.
 * The feedback page's guest identity is checked in the cached static fields and in the stored
 * preferences.
 */
package com.dream.era.countdown.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import appui.GuestPrefs;
import appui.SharePrefHelper;
import com.dream.era.countdown.ui.SettingsActivity;
import com.rilizhushou.ril.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/** The in-app web page, opened from the settings screen's rows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewActivityTest.PostingWebView.class)
public class WebViewActivityTest {

    /** ShadowWebView keeps no record of postUrl: this one keeps the last post. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * These stay null until postUrl runs, so a null postedUrl means the page was only loaded.
         */
        String postedUrl;
        String postedData;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            postedUrl = url;
            // The body is kept as text so it can be compared with the expected form string.
            postedData = new String(data);
        }
    }

    @Before
    public void setUp() {
        // Process-wide cache of the guest identity: start each test as a fresh install.
        GuestPrefs.guestOpenId = GuestPrefs.guestNickname = GuestPrefs.guestAvatarUrl = "";
    }

    @Test
    public void pageShowsTitleLoadsUrlWithClientInfoAndReturnsFileChoice() {
        WebViewActivity page = open(R.id.rl_privacy);
        assertEquals("隐私政策", page.titleView.getText().toString());
        PostingWebView web = Shadow.extract(page.webView);
        // The URL is parsed so each query parameter can be checked by name instead of matching the
        // whole string.
        Uri loaded = Uri.parse(web.getLastLoadedUrl());
        assertEquals("/policy.html", loaded.getPath());
        for (String key : new String[]{"clientVersion", "os", "osVersion", "clientInfo"}) {
            assertNotNull(key, loaded.getQueryParameter(key));
        }
        assertNull(web.postedUrl);

        Uri[][] answer = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> answer[0] = uris;
        // The test plays the web view's part here: the chrome client must accept the request by
        // returning true and start an activity for a result.
        assertTrue(web.getWebChromeClient().onShowFileChooser(page.webView, callback, new Params()));
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        // The result below is delivered under this request code, so the page must match it to
        // reach the callback.
        assertEquals(128, chooser.requestCode);
        Uri picked = Uri.parse("content://media/1");
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, answer[0]);
        // The callback is dropped once it has been answered.
        assertNull(page.filePathCallback);

        page.backView.performClick();
        assertTrue(page.isFinishing());
    }

    /** The feedback page posts a guest identity that is made once, stored, and reused. */
    @Test
    public void feedbackPagePostsOneGuestIdentity() {
        PostingWebView first = Shadow.extract(open(R.id.rl_feedback_web).webView);
        assertTrue(first.postedUrl.startsWith("https://support.qq.com/product/YOUR_PRODUCT_ID?"));
        String nickname = prefs("guest_nickname");
        String avatar = prefs("guest_avatar_url");
        String openId = prefs("guest_open_id");
        // The nickname needs exactly four letters or digits after the prefix and hyphen, such as
        // one ending in "-a1B9".
        assertTrue(nickname, nickname.matches("游客-[A-Za-z0-9]{4}"));
        // The alternation accepts avatar numbers 2 through 260: 2–9, 10–99, 100–199, 200–259 and
        // 260. So 1.svg and 261.svg both fail.
        assertTrue(avatar, avatar.matches("https://txc.gtimg.com/static/v2/img/avatar/([2-9]|[1-9][0-9]|1[0-9][0-9]|2[0-5][0-9]|260).svg"));
        assertTrue(openId.length() > 0);
        // The expected body joins the three fields in this order with & and no encoding.
        String posted = "nickname=" + nickname + "&avatar=" + avatar + "&openid=" + openId;
        assertEquals(posted, first.postedData);

        // The second open runs with the cache filled by the first and must post the same identity
        // rather than make a new one.
        PostingWebView second = Shadow.extract(open(R.id.rl_feedback_web).webView);
        assertEquals(posted, second.postedData);
    }

    private static WebViewActivity open(int row) {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(row).performClick();
        // The intent the row starts is handed to the new page exactly as recorded.
        return Robolectric.buildActivity(WebViewActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    private static String prefs(String key) {
        return SharePrefHelper.getInstance().prefs.getString(key, "");
    }

    /**
     * Answers the way an image picker would, and createIntent supplies the GET_CONTENT intent the
     * page can start.
     */
    private static final class Params extends WebChromeClient.FileChooserParams {
        public int getMode() { return MODE_OPEN; }
        public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        public boolean isCaptureEnabled() { return false; }
        public CharSequence getTitle() { return null; }
        public String getFilenameHint() { return null; }
        public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
    }
}
