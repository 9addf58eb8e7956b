/*
 * Central singleton of the core layer: it keeps SDK-wide settings, posts the init request and runs
 * ads through a load, show and destroy cycle keyed by the string adType:adUnitId. initialize sends
 * the app id, version, consent, debug flag and both parameter maps as JSON to the versions
 * endpoint; only storeAppId records the app id, and loading is refused until it has. loadAd marks
 * the key in loaded, builds an InterstitialAd whose overridden callbacks update loaded and forward
 * to the listener registered for that type, and keeps it in ads for showAd and destroyAd.
 */
package dortanex.tech.core;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

import dortanex.tech.dsp.presentation.ads.InterstitialAd;
import dortanex.tech.dsp.presentation.ads.LoadedAd;
import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.unfiled.AdException;
import dortanex.tech.unfiled.BannerConfig;

/**
 * An ad's state, by ad type and unit id: false while it loads, true once loaded, absent otherwise.
 */
public final class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();

    private final OkHttpClient client = new OkHttpClient();
    private final Map<String, String> customParams = new ConcurrentHashMap<>();
    private final Map<String, String> metaData = new ConcurrentHashMap<>();
    /**
     * One listener per ad type; a later setter call replaces the earlier listener of that type.
     */
    private final Map<Integer, AdListener> listeners = new ConcurrentHashMap<>();
    /**
     * Live ad objects by key; at most one per key, since a new load destroys the ad it replaces.
     */
    private final Map<String, InterstitialAd> ads = new ConcurrentHashMap<>();
    private final Map<String, Boolean> loaded = new ConcurrentHashMap<>();

    /**
     * Package-private so SdkInitProvider can set it; initialize dereferences it, so it must be set
     * before that call.
     */
    volatile Context context;
    private volatile boolean debug;
    private volatile boolean consent;
    private volatile String appId;
    private volatile BannerConfig bannerConfig;

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    /**
     * Static setter taking the instance explicitly; once an id is set, isInitialized reports true.
     */
    public static void storeAppId(SdkManager core, String appId) {
        core.appId = appId;
    }

    /**
     * The call returns at once; the reply goes to SdkInitCallback with this manager, the listener
     * and the app id. Consent and debug are read now, so set them before initializing for their
     * values to be sent.
     */
    public void initialize(String appId, InitializationListener listener) {
        Map<String, Object> body = new HashMap<>();
        body.put("appId", appId);
        body.put("sdkVersion", getSdkVersion());
        body.put("consent", consent);
        body.put("debug", debug);
        body.put("customParams", customParams);
        body.put("metaData", metaData);
        Request request = new Request.Builder()
                .url(context.getString(R.string.get_versions_endpoint))
                .post(RequestBody.create(MediaType.get("application/json"), new JSONObject(body).toString()))
                .build();
        client.newCall(request).enqueue(new SdkInitCallback(this, listener, appId));
    }

    public boolean isInitialized() {
        return appId != null;
    }

    /**
     * Compares with the id stored by storeAppId; a null argument gives false rather than matching
     * an uninitialized SDK.
     */
    public boolean isInitialized(String appId) {
        return appId != null && appId.equals(this.appId);
    }

    public String getSdkVersion() {
        return "1.6.0";
    }

    public void enableDebug(boolean isEnabled) {
        debug = isEnabled;
    }

    public boolean isDebugMode() {
        return debug;
    }

    public void setUserConsent(boolean consent) {
        this.consent = consent;
    }

    public boolean hasUserConsent() {
        return consent;
    }

    public void setCustomParams(String key, String value) {
        customParams.put(key, value);
    }

    public void setMetaData(String key, String value) {
        metaData.put(key, value);
    }

    public void setInterstitialListener(InterstitialListener listener) {
        listeners.put(DortanexCore.INTERSTITIAL, listener);
    }

    public void setBannerListener(BannerListener listener) {
        listeners.put(DortanexCore.BANNER, listener);
    }

    public void setRewardedListener(RewardedListener listener) {
        listeners.put(DortanexCore.REWARDED, listener);
    }

    public void setBannerConfig(BannerConfig config) {
        bannerConfig = config;
    }

    public boolean isAdLoading(int adType, String adUnitId) {
        return Boolean.FALSE.equals(loaded.get(adType + ":" + adUnitId));
    }

    public boolean isAdLoaded(int adType, String adUnitId) {
        return Boolean.TRUE.equals(loaded.get(adType + ":" + adUnitId));
    }

    /**
     * A loaded ad is not loading, so it may be loaded again; the reload replaces and destroys the
     * earlier ad object.
     */
    public boolean canLoadAd(int adType, String adUnitId) {
        return isInitialized() && !isAdLoading(adType, adUnitId);
    }

    public void loadAd(Activity activity, int adType, String adUnitId) {
        loadAd(activity, adType, adUnitId, null);
    }

    public void loadBanner(Activity activity, String adUnitId, BannerConfig config) {
        // A per-call config wins over the one from setBannerConfig; if both are null the ad loads
        // but is never attached as a banner.
        loadAd(activity, DortanexCore.BANNER, adUnitId, config != null ? config : bannerConfig);
    }

    private void loadAd(Activity activity, int adType, String adUnitId, BannerConfig banner) {
        AdPayload payload = new AdPayload(adType, adUnitId);
        // Same key format as every other lookup: type 2 with unit home gives 2:home.
        String key = adType + ":" + adUnitId;
        if (!canLoadAd(adType, adUnitId)) {
            // Both refusals use code 1; only the message tells them apart.
            String reason = isInitialized() ? "The ad is already loading." : "SDK is not initialized.";
            listener(adType).onAdLoadFailed(payload, new AdException(1, reason));
            return;
        }
        // Marking the key as loading before any network work makes a second loadAd for the same
        // key fail at the check above.
        loaded.put(key, false);
        InterstitialAd ad = new InterstitialAd(new AdConfig(adUnitId), activity) {
            @Override
            public int getAdType() {
                return adType;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Set before the listener fires, so a showAd called from inside onAdLoaded already
                // sees the ad as loaded.
                loaded.put(key, true);
                listener(adType).onAdLoaded(payload);
                // ActivityAdCallback fills loadedAds under keys 0, 1, 2 in arrival order, so this
                // reads the first result.
                LoadedAd shown = loadedAds.get(0);
                if (banner != null && shown != null && shown.webView != null) {
                    float density = activity.getResources().getDisplayMetrics().density;
                    // The banner spans the full width and is 50 dp tall: at density 2.0 that is
                    // 100 px, placed by the config's gravity in the activity's content view.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density), banner.gravity);
                    ((ViewGroup) activity.findViewById(android.R.id.content)).addView(shown.webView, params);
                    // Attaching counts as showing, so a banner goes straight to onAdShown, which
                    // clears its loaded state.
                    onAdShown();
                }
            }

            @Override
            public void onAdLoadFailed(Throwable t) {
                super.onAdLoadFailed(t);
                // Dropping the key lets a new load start at once; the listener gets code 2 with
                // the throwable's message.
                loaded.remove(key);
                listener(adType).onAdLoadFailed(payload, new AdException(2, t.getMessage()));
            }

            @Override
            public void onAdShown() {
                super.onAdShown();
                // After a show the key is absent, so isAdLoaded turns false and a second showAd
                // fails until another load; the object stays in ads until destroyed or replaced.
                loaded.remove(key);
                listener(adType).onAdShown(payload);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                listener(adType).onAdClosed(payload);
            }

            @Override
            public void destroyAd() {
                LoadedAd shown = loadedAds.get(0);
                if (banner != null && shown != null) {
                    // runOnUiThread moves the view removal onto the UI thread when the caller is
                    // on another one; the base cleanup follows.
                    activity.runOnUiThread(() -> ((ViewGroup) activity.findViewById(android.R.id.content)).removeView(shown.webView));
                }
                super.destroyAd();
            }
        };
        // put returns the ad previously stored under the key, which is destroyed so its banner
        // view and event registration do not linger.
        InterstitialAd old = ads.put(key, ad);
        if (old != null) {
            old.destroyAd();
        }
        // Loading starts only after the map holds the new ad, so destroyAd can already find it.
        ad.loadAd(activity);
    }

    public void showAd(Activity activity, int adType, String adUnitId) {
        // Fails with code 1 both when nothing was loaded and when the ad was already shown.
        if (!isAdLoaded(adType, adUnitId)) {
            listener(adType).onAdShowFailed(new AdPayload(adType, adUnitId), new AdException(1, "The ad is not loaded."));
            return;
        }
        ads.get(adType + ":" + adUnitId).showAd(activity);
    }

    public void destroyAd(int adType) {
        // ConcurrentHashMap iteration tolerates removal inside the loop. The prefix includes the
        // colon, so type 1 matches 1:abc but not 12:abc.
        for (String key : ads.keySet()) {
            if (key.startsWith(adType + ":")) {
                destroyAd(key);
            }
        }
    }

    public void destroyAd(int adType, String adUnitId) {
        destroyAd(adType + ":" + adUnitId);
    }

    private void destroyAd(String key) {
        InterstitialAd ad = ads.remove(key);
        // Both maps are cleared even when no ad object exists, which also resets a key left in the
        // loading state.
        loaded.remove(key);
        if (ad != null) {
            ad.destroyAd();
        }
    }

    private AdListener listener(int adType) {
        // With no listener registered for the type, each call gets a new NoOpBannerListener
        // instead.
        return listeners.getOrDefault(adType, new NoOpBannerListener());
    }
}
