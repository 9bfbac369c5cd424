package browser;

import android.webkit.WebViewClient;

/**
 * Keeps the pages WebViewActivity opens, and the links followed from them, inside its WebView.
 */
public final class WebViewClientImpl extends WebViewClient {
}
