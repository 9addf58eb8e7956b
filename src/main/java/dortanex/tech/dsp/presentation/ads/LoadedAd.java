/*
 * One result of an ad request: its response and, for web ads, the web view showing it; video
 * results carry a null web view.
 */
package dortanex.tech.dsp.presentation.ads;

import android.webkit.WebView;

import dortanex.tech.dsp.unfiled.AdResponse;

public final class LoadedAd {
    public final AdResponse response;
    public final WebView webView;

    public LoadedAd(AdResponse response, WebView webView) {
        this.response = response;
        this.webView = webView;
    }
}
