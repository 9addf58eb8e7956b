/*
 * Static entry point that forwards every public call to the SdkManager singleton. Setters,
 * initialize, load, show and destroy calls each run on a new background thread and return at once,
 * and nothing orders those threads against each other. The query methods run on the caller's
 * thread and return SdkManager's answer directly. Any exception or error thrown inside a queued
 * task is reported to UnexpectedErrorService instead of reaching the caller.
 */
package dortanex.tech.core;

import android.app.Activity;

import dortanex.tech.analytics.UnexpectedErrorService;
import dortanex.tech.unfiled.BannerConfig;

public class DortanexCore {
    /**
     * Values for the adType parameter of the load, show, query and destroy methods.
     */
    public static final int INTERSTITIAL = 1;
    public static final int BANNER = 2;
    public static final int REWARDED = 3;

    /**
     * Starts one unpooled thread per call, so N quick calls mean N threads racing for SdkManager.
     */
    private static void executeTaskWithHandler(Runnable task) {

        Thread thread = new Thread(() -> {
            try {
                task.run();
            } catch (Exception e) {
                // Only Exception subclasses are caught here; an Error escapes run() and reaches
                // the handler below.
                UnexpectedErrorService.getInstance().createUnexpectedEvent(e);
            }
        });

        thread.setName("dortanex.tech.thread");
        // Catches Throwables the try block lets through, mainly Errors, so they are reported too.
        thread.setUncaughtExceptionHandler((t, e) -> {
                UnexpectedErrorService.getInstance().createUnexpectedEvent(e);
        });
        thread.start();
    }

    public static void enableDebug(final boolean isEnabled) {
        executeTaskWithHandler(() -> SdkManager.getInstance().enableDebug(isEnabled));
    }
    
    public static void setUserConsent(final boolean consent) {
       executeTaskWithHandler(() -> SdkManager.getInstance().setUserConsent(consent));
    }
    
    public static void setCustomParams(final String key, final String value) {
        executeTaskWithHandler(() -> SdkManager.getInstance().setCustomParams(key, value));
    }
    
    public static void setMetaData(final String key, final String value) {
        executeTaskWithHandler(() -> SdkManager.getInstance().setMetaData(key, value));
    }
    
    public static void initialize(final String appId, final InitializationListener listener) {
        executeTaskWithHandler(() -> SdkManager.getInstance().initialize(appId, listener));
    }
    
    /**
     * Runs synchronously, so right after loadAd it can still return false because that load's
     * thread may not have run yet.
     */
    public static boolean isAdLoaded(final int adType, final String adUnitId) {
        return SdkManager.getInstance().isAdLoaded(adType, adUnitId);
    }

    public static boolean isAdLoading(final int adType, final String adUnitId) {
        return SdkManager.getInstance().isAdLoading(adType, adUnitId);
    }

    public static boolean canLoadAd(final int adType, final String adUnitId) {
        return SdkManager.getInstance().canLoadAd(adType, adUnitId);
    }

    /**
     * Returns before the load even starts; the caller cannot tell from here whether it began or
     * failed.
     */
    public static void loadAd(final Activity activity, final int adType, final String adUnitId) {
        executeTaskWithHandler(() -> SdkManager.getInstance().loadAd(activity, adType, adUnitId));
    }

    public static void loadBanner(final Activity activity, final String adUnitId, final BannerConfig config) {
        executeTaskWithHandler(() -> SdkManager.getInstance().loadBanner(activity, adUnitId, config));
    }

    public static void showAd(final Activity activity, final int adType, final String adUnitId) {
        executeTaskWithHandler(() -> SdkManager.getInstance().showAd(activity, adType, adUnitId));
    }
    
    public static void setInterstitialListener(final InterstitialListener listener) {
        executeTaskWithHandler(() -> SdkManager.getInstance().setInterstitialListener(listener));
    }

    public static void setBannerListener(final BannerListener listener) {
        executeTaskWithHandler(() -> SdkManager.getInstance().setBannerListener(listener));
    }

    public static void setBannerConfig(BannerConfig config) {
        executeTaskWithHandler(() -> SdkManager.getInstance().setBannerConfig(config));
    }
    
    public static void setRewardedListener(final RewardedListener listener) {
        executeTaskWithHandler(() -> SdkManager.getInstance().setRewardedListener(listener));
    }
    
    /**
     * Takes no ad unit id, unlike the overload below; what it covers is decided by SdkManager.
     */
    public static void destroyAd(final int adType) {
       executeTaskWithHandler(() -> SdkManager.getInstance().destroyAd(adType));
    }
    
    public static void destroyAd(final int adType, final String adUnitId) {
        executeTaskWithHandler(() -> SdkManager.getInstance().destroyAd(adType, adUnitId));
    }
    
    /**
     * setUserConsent runs on another thread, so calling this straight after it may still return
     * the old value.
     */
    public static boolean hasUserConsent() {
        return SdkManager.getInstance().hasUserConsent();
    }
    
    public static boolean isInitialized() {
        return SdkManager.getInstance().isInitialized();
    }
    
    public static boolean isInitialized(String appId) {
        return SdkManager.getInstance().isInitialized(appId);
    }

    public static String getSdkVersion() {
        return SdkManager.getInstance().getSdkVersion();
    }

}
