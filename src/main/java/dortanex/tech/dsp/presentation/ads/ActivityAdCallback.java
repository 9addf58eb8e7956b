/*
 * Bridges DSP request callbacks into an InterstitialAd: each result is moved to the activity's UI
 * thread, recorded in the ad's loadedAds and announced through ad.onAdLoaded, while errors go to
 * ad.onAdLoadFailed; request start and info are only logged.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;

import dortanex.tech.dsp.unfiled.AdResponse;
import dortanex.tech.dsp.unfiled.RequestInfo;

public final class ActivityAdCallback implements AdListener {
    final InterstitialAd ad;
    final Activity activity;

    public ActivityAdCallback(InterstitialAd ad, Activity activity) {
        this.ad = ad;
        this.activity = activity;
    }

    @Override
    public void onRequestStarted(String requestId) {
        Log.i("dortanex-dsp", "Ad request started: " + requestId);
    }

    @Override
    public void onRequestInfo(RequestInfo info) {
        Log.i("dortanex-dsp", "Ad request info: " + info.id + " " + info.type);
    }

    @Override
    public void onVideoLoaded(String id, AdResponse response) {
        activity.runOnUiThread(() -> {
            // A video result has no web view, so its response is also kept as the ad's video
            // response.
            ad.videoAdResponse = response;
            onLoaded(new LoadedAd(response, null));
        });
    }

    @Override
    public void onAdLoaded(String id, AdResponse response, WebView webView) {
        activity.runOnUiThread(() -> onLoaded(new LoadedAd(response, webView)));
    }

    @Override
    public void onError(String id, Throwable t) {
        activity.runOnUiThread(() -> ad.onAdLoadFailed(t));
    }

    private void onLoaded(LoadedAd loadedAd) {
        // Keys follow the current size, so results land under 0, 1, 2 in arrival order; since this
        // only runs on the UI thread, two results cannot take the same key.
        ad.loadedAds.put(ad.loadedAds.size(), loadedAd);
        ad.onAdLoaded();
    }
}
