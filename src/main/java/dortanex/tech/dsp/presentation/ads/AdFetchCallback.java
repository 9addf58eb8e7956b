/*
 * Turns the result of an ad request into AdListener calls. A response whose ad type matches and
 * that carries HTML is first reported as request info. Video responses then go straight to the
 * listener. Other responses are rendered into a new WebView through the InterstitialAd on the UI
 * thread. Every other outcome becomes a listener error.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.webkit.WebView;

import dortanex.tech.dsp.unfiled.AdCallback;
import dortanex.tech.dsp.unfiled.AdError;
import dortanex.tech.dsp.unfiled.AdResponse;
import dortanex.tech.dsp.unfiled.RequestInfo;

public final class AdFetchCallback extends AdCallback {
    final InterstitialAd ad;
    final AdListener listener;
    final String requestId;
    final Activity activity;

    public AdFetchCallback(InterstitialAd ad, AdListener listener, String requestId, Activity activity) {
        this.ad = ad;
        this.listener = listener;
        this.requestId = requestId;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object body) {
        // The body is cast to AdResponse, so a body of any other type throws ClassCastException
        // here.
        handleResponse((AdResponse) body);
    }

    @Override
    public void onError(Throwable t) {
        listener.onError(requestId, t);
    }

    public void handleResponse(AdResponse response) {
        if (response == null) {
            listener.onError(requestId, new Exception("Error receiving a response."));
            return;
        }

        // Results are keyed by the response's own id when it has one, and by the request id
        // otherwise.
        final String loadedAdId = response.getId() == null ? requestId : response.getId();
        final String html = response.getHtml();

        if (response.matchesAdType(ad.getAdType()) && html != null) {
            listener.onRequestInfo(RequestInfo.fromAdResponse(response));
            if (response.getType().equals("video")) {
                listener.onVideoLoaded(loadedAdId, response);
            } else {
                // Non-video ads are rendered into a new WebView on the UI thread
                activity.runOnUiThread(() -> {
                    // The WebView is built inside runOnUiThread because Android WebViews must be
                    // created and used on the main thread.
                    final WebView wv = new WebView(activity);

                    ad.installWebView(wv, ad.createWebViewClient(loadedAdId, response, listener));
                    ad.loadWebView(wv, ad.getTemplate(response, html));
                });
            }
        } else {
            // Request info is reported on the failure path too, before the error.
            listener.onRequestInfo(RequestInfo.fromAdResponse(response));

            final AdError adError = response.getError();

            // The error reason is chosen in this order: the server's error message, then an
            // ad-type mismatch with this unit, then a generic receive failure.
            if (adError != null) {
                listener.onError(loadedAdId, new Exception(adError.getMessage()));
            } else if (ad.getAdType() != response.getAdType()) {
                listener.onError(loadedAdId, new Exception("Incorrect unitID! UnitID is setup for different ad type."));
            } else {
                listener.onError(loadedAdId, new Exception("Error receiving a response."));
            }
        }
    }
}
