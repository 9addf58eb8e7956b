/*
 * Base class for a DSP ad's load, request, tracking and lifecycle steps. loadAd first resolves the
 * device identifier through the shared DeviceInfo, then calls the subclass's fetchAd(Activity);
 * subclasses use createAdRequest, createRequest and fetchAd(Request, AdCallback) to post the
 * request and parse the reply into an AdResponse. track sends fire-and-forget GETs for view and
 * click URLs. The lifecycle hooks only log; SdkManager's subclass overrides them and calls super.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.unfiled.AdCallback;
import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.AdRequest;
import dortanex.tech.dsp.unfiled.AdResponse;
import dortanex.tech.dsp.unfiled.AdWebViewClient;
import dortanex.tech.dsp.unfiled.ReporterPayload;

public abstract class BaseAd {
    private static final String TAG = "dortanex-dsp";
    /**
     * One HTTP client shared by every ad, so connections and threads are pooled.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Shared by all ads, so an identifier stored in it is seen by every ad.
     */
    protected static final DeviceInfo deviceInfo = new DeviceInfo();

    protected final AdConfig adConfig;
    protected final Activity activity;
    /**
     * uuid names the ad in logs and click events; randomRequestID is fixed per object, so every
     * request from the same ad carries the same id.
     */
    protected final String uuid = UUID.randomUUID().toString();
    protected final String randomRequestID = UUID.randomUUID().toString();
    protected AdResponse videoAdResponse;
    protected View view;

    public BaseAd(AdConfig adConfig, Activity activity) {
        this.adConfig = adConfig;
        this.activity = activity;
    }

    public abstract void fetchAd(Activity activity);

    public abstract int getAdType();

    public abstract int getLayoutId();

    public abstract void installWebView(WebView wv, AdWebViewClient adWebViewClient);

    public abstract void showAd(Activity activity);

    public void loadAd(Activity activity) {
        // The request starts only from the lookup's success callback, so the identifier step
        // always comes first.
        deviceInfo.loadIfa(activity, new IfaLoadCallback(deviceInfo, new AdCallback() {
            @Override
            public void onSuccess(Object body) {
                fetchAd(activity);
            }
        }));
    }

    public AdRequest createAdRequest(Activity activity, String payload) {
        // The ifa is whatever DeviceInfo holds at this moment, null if nothing has been stored.
        return new AdRequest(randomRequestID, adConfig.unitId, getAdType(), deviceInfo.getIfa(), payload);
    }

    public Request createRequest(Activity activity, AdRequest request) {
        return new Request.Builder()
                .url(activity.getString(R.string.ad_endpoint))
                .post(RequestBody.create(MediaType.get("application/json"), request.toJson()))
                .build();
    }

    public void fetchAd(Request request, AdCallback callback) {
        // OkHttp runs these callbacks on its background threads, not the UI thread.
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                AdResponse adResponse;
                try {
                    // Any read or parse error, including a missing body, goes to onError.
                    adResponse = new AdResponse(new JSONObject(response.body().string()));
                } catch (Exception e) {
                    callback.onError(e);
                    return;
                }
                // Called outside the try so an exception thrown by onSuccess is not reported as a
                // parse error.
                callback.onSuccess(adResponse);
            }
        });
    }

    public String getTemplate(AdResponse response, String html) {
        // Wraps the fragment in a minimal html and body shell.
        return "<html><body>" + html + "</body></html>";
    }

    public void trackView(String url) {
        track(url);
    }

    public void trackClick(String url) {
        track(url);
    }

    private void track(String url) {
        // A null URL means nothing to track, so no request is sent.
        if (url != null) {
            CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "Tracking failed: " + url);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Closing the body releases the connection, since the content is not needed.
                    response.close();
                }
            });
        }
    }

    public void onTrackAdShown(ReporterPayload payload) {
        Log.i(TAG, "Ad view tracked: " + payload.id);
    }

    public void onTrackAdClicked(ReporterPayload payload) {
        Log.i(TAG, "Ad click tracked: " + payload.id);
    }

    public void onAdLoaded() {
        Log.i(TAG, "Ad loaded: " + uuid);
    }

    public void onAdLoadFailed(Throwable t) {
        Log.e(TAG, "Ad failed to load: " + t.getMessage());
    }

    public void onAdShown() {
        Log.i(TAG, "Ad shown: " + uuid);
    }

    public void onAdClosed() {
        Log.i(TAG, "Ad closed: " + uuid);
    }

    public void onAdClicked() {
        Log.i(TAG, "Ad clicked: " + uuid);
    }

    public void destroyAd() {
        // Overrides that call super last, as SdkManager's does, run their own cleanup before this
        // unregistering.
        EventBus.getDefault().unregister(this);
    }
}
