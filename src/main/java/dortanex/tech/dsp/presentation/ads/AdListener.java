/*
 * Callbacks for one DSP ad request: start, request info, a loaded video or web ad, or an error;
 * ActivityAdCallback implements them for InterstitialAd.
 */
package dortanex.tech.dsp.presentation.ads;

import android.webkit.WebView;

import dortanex.tech.dsp.unfiled.AdResponse;
import dortanex.tech.dsp.unfiled.RequestInfo;

public interface AdListener {
    void onRequestStarted(String requestId);

    void onRequestInfo(RequestInfo info);

    void onVideoLoaded(String id, AdResponse response);

    void onAdLoaded(String id, AdResponse response, WebView webView);

    void onError(String id, Throwable t);
}
