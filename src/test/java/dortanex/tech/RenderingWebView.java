package dortanex.tech;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Stand-in for the WebView renderer that Robolectric lacks: every page that a WebView with a client
 * loads finishes at once, so that its client's onPageFinished runs on the main looper.
 */
@Implements(WebView.class)
public class RenderingWebView extends ShadowWebView {

    @Implementation
    @Override
    protected void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        performSuccessfulPageLoadClientCallbacks();
    }
}
