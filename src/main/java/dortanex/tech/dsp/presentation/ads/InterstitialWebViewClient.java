/*
 * Web view client for an interstitial's HTML: it reports the page as loaded once and treats every
 * navigation as a click.
 */
package dortanex.tech.dsp.presentation.ads;

import android.webkit.WebView;

import org.greenrobot.eventbus.EventBus;

import dortanex.tech.dsp.presentation.activities.AdClickEvent;
import dortanex.tech.dsp.presentation.activities.AdUrlRouter;
import dortanex.tech.dsp.unfiled.AdResponse;
import dortanex.tech.dsp.unfiled.AdWebViewClient;

public final class InterstitialWebViewClient extends AdWebViewClient {
    final InterstitialAd ad;
    final AdListener listener;
    final String id;
    final AdResponse response;
    private boolean loaded;

    public InterstitialWebViewClient(InterstitialAd ad, AdListener listener, String id, AdResponse response) {
        this.ad = ad;
        this.listener = listener;
        this.id = id;
        this.response = response;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // onPageFinished can fire more than once for a page, for instance on redirects, so the
        // flag limits onAdLoaded to one call per client.
        if (!loaded) {
            loaded = true;
            listener.onAdLoaded(id, response, view);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The click is posted under the ad's uuid before the URL is handed off.
        EventBus.getDefault().post(new AdClickEvent(ad.uuid, response));
        // True when an external app took the URL, which stops the web view loading it; false lets
        // the web view load it itself.
        return AdUrlRouter.UrlHandler.handle(view.getContext(), url);
    }
}
