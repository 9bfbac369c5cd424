/*
 * Web page screen with a title bar and back button, opened with an intent from buildIntent.
 * buildIntent adds client and device details to the address as query parameters and passes the
 * address and title as extras. onCreate configures the WebView and either loads the address or,
 * for one feedback-page prefix, posts a guest login form. That form uses an open id, nickname and
 * avatar address taken from cache or newly generated and saved in shared preferences.
 * onActivityResult answers a pending file-chooser callback with the picked URIs, or with null when
 * the pick did not succeed.
 */
package com.dream.era.countdown.webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import appui.AppLogger;
import appui.AppUtils;
import appui.GuestPrefs;
import appui.SharePrefHelper;

import com.dream.era.countdown.app.XBApplication;
import com.rilizhushou.ril.R;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import actions.IndexedClickListener;
import base.BaseActivity;

import browser.WebChromeHandler;
import browser.WebViewClientImpl;

import java.util.HashMap;
import java.util.NoSuchElementException;

import kotlin.random.Random;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/**
 * WebView Activity
 */
public class WebViewActivity extends BaseActivity {

    public static final int NO_VALUE = 0;

    public ImageView backView;
    public TextView titleView;
    public String url;
    public WebView webView;

    /**
     * Pending file-chooser callback; it is cleared after each answer here so the same callback is
     * never answered twice.
     */
    public ValueCallback filePathCallback;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // With no pending chooser request the result belongs to some other request and is ignored.
        if (filePathCallback == null) {
            return;
        }

        if (resultCode != Activity.RESULT_OK) {
            if (filePathCallback != null) {
                // A cancelled or failed pick still answers the callback with null, so the page's
                // file input is not left waiting.
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            return;
        }

        switch (requestCode) {
            // Request 128 is the file pick; any other request code with an OK result leaves the
            // callback pending.
            case 128:
                if (intent != null) {
                    intent.getData();
                }
                
                if (filePathCallback != null) {
                    Uri[] uris = null;
                    if (intent != null) {
                        String dataString = intent.getDataString();
                        ClipData clipData = intent.getClipData();
                        // Multi-select results arrive as clip data, one URI per item.
                        if (clipData != null) {
                            uris = new Uri[clipData.getItemCount()];
                            for (int i = 0 ; i < clipData.getItemCount (); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                uris[i] = item.getUri();
                            }
                        }
                        

                        // A data string, when present, replaces the clip-data array, so the page
                        // then receives just that one URI.
                        if (dataString != null) {
                            uris = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                    
                    // uris stays null when the intent is null or carries neither kind of result.
                    filePathCallback.onReceiveValue(uris);
                    filePathCallback = null;
                }
            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_web_view);
        this.webView = this.findViewById(R.id.wv_container);
        this.titleView = this.findViewById(R.id.tv_title);
        this.backView = this.findViewById(R.id.iv_back);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);
        settings.setSavePassword(true);

        int dpi = 0;
        // Only a three-element result is used, with the density in its last slot; any other shape
        // leaves dpi at 0.
        int[] screenSize = AppLogger.getScreenInfo();
        if (screenSize != null && screenSize.length == 3) {
            dpi = screenSize[2];
        }

        // Only 120, 160 and 240 dpi pick a default zoom (close, medium, far); every other density
        // keeps the WebView's own default.
        if (dpi == 120) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (dpi == 160) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (dpi == 240) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }

        settings.setSupportZoom(true);
        settings.setSupportMultipleWindows(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDisplayZoomControls(false);

        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);

        webView.setWebChromeClient(new WebChromeHandler(this));

        WebViewClientImpl clientImpl = new WebViewClientImpl();
        this.webView.setWebViewClient(clientImpl);

        this.backView.setOnClickListener(new IndexedClickListener(10, this));
        String title = this.getIntent().getStringExtra("key_title");
        this.titleView.setText(title);

        this.url = this.getIntent().getStringExtra("key_url");
        // Only addresses starting with the feedback-page prefix get the guest login POST; query
        // parameters from buildIntent come after the path, so they do not affect this prefix
        // match.
        if (!TextUtils.isEmpty(url) && url.startsWith("https://support.qq.com/product/YOUR_PRODUCT_ID")) {
            AppLogger.debug("WebViewActivity", "init() 为意见反馈链接，走构造登录态");

            // The open id is resolved in this order: the GuestPrefs value, then the cached device
            // id, then a device id fetched from the SDK, and finally "default_" plus the current
            // millis. A newly made id is saved under guest_open_id.
            String openId = "";
            if (!TextUtils.isEmpty(GuestPrefs.guestOpenId)) {
                openId = GuestPrefs.guestOpenId;

            } else {
                // 生成 guestOpenId
                String deviceId = "";
                if (!TextUtils.isEmpty(AppLogger.deviceId)) {
                    deviceId = AppLogger.deviceId;

                } else {
                    deviceId = DeviceConfig.getDeviceId(XBApplication.instance.getApplicationContext());
                    // Caching the fetched device id in AppLogger lets later lookups skip the SDK
                    // call.
                    AppLogger.deviceId = deviceId;
                }

                GuestPrefs.guestOpenId = deviceId;

                if (TextUtils.isEmpty(GuestPrefs.guestOpenId)) {
                    GuestPrefs.guestOpenId = "default_" + System.currentTimeMillis(); // 兜底生成默认 guestOpenId
                }
                SharePrefHelper.getInstance().putString("guest_open_id", GuestPrefs.guestOpenId);

                openId = GuestPrefs.guestOpenId;
            }

            String guestNickname = "";
            if (!TextUtils.isEmpty(GuestPrefs.guestNickname)) {
                guestNickname = GuestPrefs.guestNickname;
                
            } else {
                // 生成 guestNickname
                StringBuilder mStrBuilder = new StringBuilder();
                // Each of the 4 characters comes from a 62-character alphabet; indices 0 to 61 are
                // inclusive, so every character can appear, giving nicknames like "游客-aB3x".
                for (int i = 0; i < 4; i++) {// 生成的字符串长度为4
                    IntRange range = new IntRange(0, 61);
                    Random defaultRandom = Random.Default;
                    int randomIndex;
                    try {
                        // The IllegalArgumentException branch only matters for an empty range, and
                        // both ranges here are fixed and non-empty.
                        randomIndex = RangesKt.random(range, defaultRandom);// 生成随机索引
                    } catch (IllegalArgumentException e) {
                        throw new NoSuchElementException(e.getMessage());
                    }
                    mStrBuilder.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890".charAt(randomIndex));
                }

                String mMasStr = mStrBuilder.toString();
                GuestPrefs.guestNickname = ("游客-" + mMasStr);
                if (TextUtils.isEmpty(GuestPrefs.guestNickname)) {
                    GuestPrefs.guestNickname = "游客-aaaa"; // 兜底默认昵称
                }
                SharePrefHelper.getInstance().putString("guest_nickname", GuestPrefs.guestNickname);

                guestNickname = GuestPrefs.guestNickname;
            }

            String guestAvatarUrl = "";
            if (!TextUtils.isEmpty(GuestPrefs.guestAvatarUrl)) {
                guestAvatarUrl = GuestPrefs.guestAvatarUrl;

            } else {
                // 生成 guestAvatarUrl
                IntRange range = new IntRange(2, 260);
                Random defaultRandom = Random.Default;
                int randomAvatarIndex;// 随机头像编号（2-260）
                try {
                    randomAvatarIndex = RangesKt.random(range, defaultRandom);
                } catch (IllegalArgumentException e) {
                    throw new NoSuchElementException(e.getMessage());
                }
                GuestPrefs.guestAvatarUrl = "https://txc.gtimg.com/static/v2/img/avatar/" + randomAvatarIndex + ".svg";
                if (TextUtils.isEmpty(GuestPrefs.guestAvatarUrl)) {
                    GuestPrefs.guestAvatarUrl = "https://txc.gtimg.com/static/v2/img/avatar/1.svg"; // 兜底默认头像
                }
                // Saved so the same avatar is reused on later visits instead of being drawn again.
                SharePrefHelper.getInstance().putString("guest_avatar_url", GuestPrefs.guestAvatarUrl);

                guestAvatarUrl = GuestPrefs.guestAvatarUrl;
            }

            // 拼接 post 请求参数（游客登录态）
            String guestLoginData = "nickname=" + guestNickname + "&avatar=" + guestAvatarUrl + "&openid=" + openId;
            // getBytes() uses the platform default charset, UTF-8 on Android, so the nickname's
            // prefix is sent as UTF-8 bytes in the POST body.
            webView.postUrl(url, guestLoginData.getBytes());

        } else {
            // Any other address is loaded with a plain GET and no guest fields.
            webView.loadUrl(url);
        }

    }

    /**
     * Builds the intent that onCreate reads. key_url holds the address with four query parameters
     * appended: client version, OS release, SDK level and a device summary. key_title holds the
     * bar title.
     */
    public static Intent buildIntent(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        HashMap<String, String> reaf = new HashMap<>();
        reaf.put("clientVersion", String.valueOf(AppLogger.getVersionCode()));
        reaf.put("os", Build.VERSION.RELEASE);
        reaf.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));

        StringBuilder mStrBuilder = new StringBuilder();
        mStrBuilder.append("device_brand: ").append(Build.BRAND).append(", ");
        mStrBuilder.append("system_model: ").append(Build.MODEL).append(", ");
        // clientInfo reads like "device_brand: X, system_model: Y, channel: Z, " and keeps the
        // trailing separator.
        mStrBuilder.append("channel: ").append(AppLogger.getChannel()).append(", ");
        reaf.put("clientInfo", mStrBuilder.toString());

        // An empty address passes through untouched; a parse or build failure is logged and the
        // original address is kept.
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                Uri.Builder builder = uri.buildUpon();
                if(builder != null) {
                    AppUtils.appendQueryParameters(builder, reaf);
                    url = builder.build().toString();
                }

            } catch (Throwable e) {
                AppLogger.debug("UrlUtils", e.getLocalizedMessage());
            }
        }

        intent.putExtra("key_url", url);
        intent.putExtra("key_title", title);
        return intent;
    }
}
