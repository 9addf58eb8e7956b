/*
 * Turns on JavaScript and DOM storage for a web view, as FullscreenAdActivity does for its ad
 * view.
 */
package dortanex.tech.dsp.presentation.ads;

import android.webkit.WebView;

public final class AdWebViewUtils {

    public static final class WebViewSetup {

        public static void setup(WebView wv) {
            wv.getSettings().setJavaScriptEnabled(true);
            wv.getSettings().setDomStorageEnabled(true);
        }
    }
}
