/*
 * Fetches, shows and tracks an interstitial ad through EventBus events that carry its uuid.
 * fetchAd tells the listener the request has started, then sends it with an AdFetchCallback. That
 * callback renders non-video results using installWebView and loadWebView. When the ad's activity
 * signals creation, the handler gathers the loaded responses and WebViews into an AdShowEvent and
 * tracks a view for the first response. Click, view and close events are forwarded to tracking and
 * listener callbacks.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.activities.AdClickEvent;
import dortanex.tech.dsp.presentation.activities.AdCloseEvent;
import dortanex.tech.dsp.presentation.activities.AdCreatedEvent;
import dortanex.tech.dsp.presentation.activities.AdShowEvent;
import dortanex.tech.dsp.presentation.activities.AdViewEvent;
import dortanex.tech.dsp.presentation.activities.InterstitialAdActivity;
import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.AdRequest;
import dortanex.tech.dsp.unfiled.AdResponse;
import dortanex.tech.dsp.unfiled.AdWebViewClient;
import dortanex.tech.dsp.unfiled.ReporterPayload;

public class InterstitialAd extends BaseAd {
    /**
     * The video path reads only key 0. The map is emptied in destroyAd.
     */
    protected final HashMap<Integer, LoadedAd> loadedAds = new HashMap<>();


    public InterstitialAd(AdConfig adConfig, Activity activity) {
        super(adConfig, activity);

        // The check prevents registering the same instance twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            Log.i("dortanex-dsp", "Create new interstitial ad");
        }
    }

    public AdWebViewClient createWebViewClient(String loadedAdId, AdResponse response, AdListener listener) {
        return new InterstitialWebViewClient(this, listener, loadedAdId, response);
    }

    @Override
    public void destroyAd() {
        super.destroyAd();

        loadedAds.clear();
    }

    @Override
    public void fetchAd(Activity safeActivity) {
        // Uses randomRequestID as the request id and an ActivityAdCallback as the listener.
        fetchAd(safeActivity, createAdRequest(safeActivity, null), randomRequestID, new ActivityAdCallback(this, safeActivity));
    }

    @Override
    public int getAdType() {
        // AdFetchCallback compares this value against the response's ad type.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_interstitial_ad;
    }

    @Override
    public void installWebView(WebView wv, AdWebViewClient adWebViewClient) {
        AdWebViewUtils.WebViewSetup.setup(wv);

        // A null client leaves the WebView configured but with its default client.
        if (adWebViewClient == null) {
            return;
        }
        wv.setWebViewClient(adWebViewClient);
    }

    public void loadWebView(WebView wv, String html) {
        // The fixed https base URL gives the HTML a real origin for resolving relative URLs. The
        // encoding and history URL are passed as null.
        wv.loadDataWithBaseURL("https://dortanex.tech/ad", html, "text/html", null, null);
    }

    @Subscribe
    public void onCloseEvent(AdCloseEvent event) {
        if (event.adId.equals(uuid)) {
            onAdClosed();
        }
    }

    @Subscribe
    public void onCreatedEvent(AdCreatedEvent event) {
        if (event.adId.equals(uuid)) {
            final ArrayList<AdResponse> responses = new ArrayList<>();
            final ArrayList<WebView> webViews = new ArrayList<>();

            // Without a video response, every loaded ad whose response and WebView are both
            // non-null is included. With one, only the ad at key 0 is added, without those null
            // checks.
            if (videoAdResponse == null) {
                for (LoadedAd ad : loadedAds.values()) {
                    if (ad != null && ad.response != null && ad.webView != null) {
                        responses.add(ad.response);
                        webViews.add(ad.webView);
                    }
                }
            } else {
                final LoadedAd ad = loadedAds.get(0);

                if (ad != null) {
                    responses.add(ad.response);
                    webViews.add(ad.webView);
                }
            }

            // The show event is posted even when the lists are empty. View tracking below runs
            // only when there is at least one response, while onAdShown is always called.
            EventBus.getDefault().post(new AdShowEvent(uuid, this.adConfig, responses, webViews, view));

            if (!responses.isEmpty()) {
                final AdResponse firstResponse = responses.get(0);

                trackView(firstResponse.getViewTrackingUrl());
                onTrackAdShown(new ReporterPayload(firstResponse.getId(), ""));
            }

            onAdShown();
        }
    }

    @Override
    public void showAd(Activity activity) {
        // The activity receives only the uuid and the layout id. The uuid is what the event
        // handlers here match on.
        activity.startActivity(new Intent(activity, InterstitialAdActivity.class)
                .putExtra("adId", uuid)
                .putExtra("layoutId", getLayoutId()));
    }

    @Subscribe
    public void onTrackClickEvent(AdClickEvent event) {
        if (event.adId.equals(uuid)) {
            // A click is tracked through the response's click URL, then reported, then passed to
            // onAdClicked.
            trackClick(event.response.getClickUrl());
            onTrackAdClicked(new ReporterPayload(event.response.getId(), ""));
            onAdClicked();
        }
    }

    @Subscribe
    public void onTrackViewEvent(AdViewEvent event) {
        if (event.adId.equals(uuid)) {
            // View events only report to the tracker. The view tracking URL is hit only once, in
            // onCreatedEvent.
            onTrackAdShown(new ReporterPayload(event.response.getId(), ""));
        }
    }

    public void fetchAd(Activity activity, AdRequest request, String requestId, AdListener listener) {
        // The listener hears about the request before it is sent, so the start is signalled even
        // if sending fails.
        listener.onRequestStarted(requestId);

        fetchAd(createRequest(activity, request), new AdFetchCallback(this, listener, requestId, activity));
    }
}
