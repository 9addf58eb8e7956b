package dortanex.tech.dsp.presentation.ads;

import android.webkit.WebView;

public final class AdWebViewUtils {

    public static final class WebViewSetup {

        /**
         * Ads run scripts and keep their state in DOM storage.
         */
        public static void setup(WebView wv) {
            wv.getSettings().setJavaScriptEnabled(true);
            wv.getSettings().setDomStorageEnabled(true);
        }
    }
}
