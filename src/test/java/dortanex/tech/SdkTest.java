/*
 * Drives the SDK end to end under Robolectric against a MockWebServer that hands out queued JSON
 * answers, one per request. Each test enqueues answers, calls DortanexCore and then waits: settle
 * joins the SDK's worker threads, and await polls a condition while running the main looper. The
 * recorder proxy turns every listener callback into a string kept in events, which the assertions
 * search. The same server also receives the ad's tracking pings, so takeRequest returns API calls
 * and pings in arrival order.
 */
package dortanex.tech;

import static dortanex.tech.core.DortanexCore.BANNER;
import static dortanex.tech.core.DortanexCore.INTERSTITIAL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import dortanex.tech.core.AdPayload;
import dortanex.tech.core.BannerListener;
import dortanex.tech.core.DortanexCore;
import dortanex.tech.core.InitializationListener;
import dortanex.tech.core.InterstitialListener;
import dortanex.tech.core.RewardedListener;
import dortanex.tech.core.SdkInitProvider;
import dortanex.tech.core.SdkManager;
import dortanex.tech.core.mediation.MediationManager;
import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.activities.InterstitialAdActivity;
import dortanex.tech.unfiled.AdException;
import dortanex.tech.unfiled.AdapterParameters;
import dortanex.tech.unfiled.BannerConfig;

/** The back end is a MockWebServer giving answers in turn; the listener prints and records each callback. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SdkTest.RenderingWebView.class)
public class SdkTest {
    final MockWebServer server = new MockWebServer();
    /**
     * Callbacks may arrive on SDK threads while the test thread reads, hence a copy-on-write list.
     */
    final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * One dynamic proxy implements every listener interface. Each call is recorded as the method
     * name followed, per argument, by adType and adUnitId for an AdPayload, or by code and message
     * for any other argument cast to AdException, e.g. "onAdLoadFailed 1 failing 2 No fill".
     */
    final Listener recorder = (Listener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Listener.class},
            (proxy, method, args) -> {
                String event = method.getName();
                for (Object arg : args == null ? new Object[0] : args) {
                    event += arg instanceof AdPayload ? " " + ((AdPayload) arg).adType + " " + ((AdPayload) arg).adUnitId
                            : " " + ((AdException) arg).getCode() + " " + ((AdException) arg).getMessage();
                }
                System.out.println(event);
                events.add(event);
                return null;
            });
    /**
     * A started host activity: banners go into its content view, and ad activities are started
     * from it.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** The app's part: init, load and show the ad that the back end answers, start the activity asked for. */
    ActivityController<InterstitialAdActivity> show(int adType, String unit, String ad) throws Exception {
        init();
        // init has already used its own answer by the time it returns, so the answer queued here
        // goes to the load request.
        answer(ad);
        DortanexCore.loadAd(activity, adType, unit);
        await(() -> DortanexCore.isAdLoaded(adType, unit));
        DortanexCore.showAd(activity, adType, unit);
        settle();
        // Robolectric records started activities instead of launching them, so the SDK's intent is
        // taken, which also removes it from the queue, and built into a real
        // InterstitialAdActivity.
        return Robolectric.buildActivity(InterstitialAdActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
    }

    @Before
    public void startBackend() throws Exception {
        ((QueueDispatcher) server.getDispatcher()).setFailFast(true);
        // Fixed port, because the tracking and click URLs in the ad JSON name localhost:8080.
        server.start(8080);
        Robolectric.setupContentProvider(SdkInitProvider.class);
        SdkManager.storeAppId(SdkManager.getInstance(), null);
        // The load request's ifa field is expected to echo this device id.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "ifa-1");
        DortanexCore.setInterstitialListener(recorder);
        DortanexCore.setBannerListener(recorder);
        DortanexCore.setRewardedListener(recorder);
        // Waits for any work these calls started on the SDK thread.
        settle();
    }

    @After
    public void stopBackend() throws Exception {
        server.shutdown();
    }

    void answer(String json) {
        server.enqueue(new MockResponse().setBody(json));
    }

    void init() throws Exception {
        // The first test reads yandexRewardedUnitID back as the Yandex adapter's unit id.
        answer("{'serverParams': {'yandexRewardedUnitID': 'yandex-unit'}}");
        DortanexCore.initialize("app-1", recorder);
        await(() -> events.contains("onInitializeSuccess"));
    }

    static void settle() throws InterruptedException {
        // Joins each thread with the SDK worker name that is alive at this moment, returning only
        // once those threads end; a thread started later is not waited for.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("dortanex.tech.thread")) {
                thread.join();
            }
        }
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms for up to 10 seconds, idling the main looper each round so that
        // callbacks posted to it run; on timeout, fail throws AssertionError.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out");
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The README's example, which the default run skips. */
    public static class Example extends SdkTest {

        @Test
        public void run() throws Exception {
            show(INTERSTITIAL, "example-unit", "{'type': 'html', 'adType': 1, 'html': 'Ad'}");
        }
    }

    /**
     * Lets the single proxy be passed to initialize and to every listener setter.
     */
    interface Listener extends InitializationListener, InterstitialListener, BannerListener, RewardedListener {
    }

    /** Stand-in for the renderer that Robolectric lacks: every page of a WebView with a client loads. */
    @Implements(WebView.class)
    public static class RenderingWebView extends ShadowWebView {

        @Implementation
        protected void setWebViewClient(WebViewClient client) {
            super.setWebViewClient(client);
            // Fires the client's page-load callbacks at once, so code that waits for the page to
            // finish can go on.
            performSuccessfulPageLoadClientCallbacks();
        }
    }

    @Test
    public void initSendsTheSettingsAndHandsServerParamsToAdapters() throws Exception {
        // These settings are given before init, and settle lets them apply, so they appear in the
        // init request body checked below.
        DortanexCore.enableDebug(true);
        DortanexCore.setUserConsent(true);
        DortanexCore.setCustomParams("age", "30");
        DortanexCore.setMetaData("screen", "menu");
        settle();
        init();
        JSONObject body = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("app-1 1.6.0 true true 30 menu", body.get("appId") + " " + body.get("sdkVersion") + " " + body.get("consent")
                + " " + body.get("debug") + " " + body.getJSONObject("customParams").get("age") + " " + body.getJSONObject("metaData").get("screen"));
        assertTrue(DortanexCore.isInitialized("app-1") && !DortanexCore.isInitialized("app-2"));
        AdapterParameters parameters = MediationManager.getInstance().getAdapterParameters("dortanex.tech.adapters.yandex.YandexAdapter");
        assertEquals("yandex-unit", parameters.getAdUnitId());
        assertTrue(parameters.hasUserConsent());
        // The parameters object reads consent live: the change shows up without fetching the
        // parameters again.
        DortanexCore.setUserConsent(false);
        settle();
        assertFalse(parameters.hasUserConsent());
    }

    @Test
    public void initFailsOnAnErrorOrANewerOldestVersion() throws Exception {
        // An error field fails init with code 2 and the error text.
        answer("{'error': 'Unknown app'}");
        DortanexCore.initialize("app-1", recorder);
        await(() -> events.contains("onInitializeFailed 2 Unknown app"));
        // An oldest version of 1.10.0 is newer than the sdkVersion 1.6.0 sent by init, since 10 >
        // 6 numerically even though the strings sort the other way; init fails with code 10 and no
        // message.
        answer("{'version': '1.10.0', 'latestVersion': '1.10.0'}");
        DortanexCore.initialize("app-1", recorder);
        await(() -> events.contains("onInitializeFailed 10 null"));
        assertFalse(DortanexCore.isInitialized());
    }

    @Test
    public void interstitialLoadsShowsTracksAndCloses() throws Exception {
        ActivityController<InterstitialAdActivity> shown = show(INTERSTITIAL, "inter", "{'type': 'html', 'adType': 1, 'html': 'Buy',"
                + " 'viewTrackingUrl': 'http://localhost:8080/view', 'clickUrl': 'http://localhost:8080/click'}");
        // Discards the init request, so the next one is the ad load; after it, showing the ad
        // pings viewTrackingUrl.
        server.takeRequest();
        JSONObject request = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("inter 1 ifa-1 true", request.get("unitId") + " " + request.get("adType") + " " + request.get("ifa") + " " + request.has("requestId"));
        assertTrue(events.contains("onAdLoaded 1 inter") && events.contains("onAdShown 1 inter"));
        assertEquals("/view", server.takeRequest(10, TimeUnit.SECONDS).getPath());

        WebView webView = (WebView) ((ViewGroup) shown.get().findViewById(R.id.container)).getChildAt(0);
        // The WebView's client takes over navigation to a link, starts an activity for it from the
        // host activity and pings clickUrl.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://shop"));
        assertEquals("https://shop", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("/click", server.takeRequest(10, TimeUnit.SECONDS).getPath());

        // The close button finishes the activity; onAdClosed is expected only once the activity is
        // destroyed.
        shown.get().findViewById(R.id.close_container).performClick();
        assertTrue(shown.get().isFinishing());
        shown.destroy();
        assertTrue(events.contains("onAdClosed 1 inter"));
    }

    @Test
    public void bannerShowsInTheContentUntilDestroyed() throws Exception {
        init();
        answer("{'type': 'html', 'adType': 2, 'html': 'Banner'}");
        // The config is set before loading, so the banner is laid out with bottom gravity as the
        // first child of the content frame.
        DortanexCore.setBannerConfig(new BannerConfig(Gravity.BOTTOM));
        settle();
        DortanexCore.loadBanner(activity, "banner", null);
        await(() -> events.contains("onAdShown 2 banner"));
        View banner = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        DortanexCore.destroyAd(BANNER, "banner");
        // await idles the main looper until the view has been detached.
        await(() -> banner.getParent() == null);
    }

    @Test
    public void loadFailsBeforeInitWhileLoadingAndOnEachFetchError() throws Exception {
        // Before init, the load fails with code 1, and the show fails because nothing was loaded.
        DortanexCore.loadAd(activity, INTERSTITIAL, "failing");
        DortanexCore.showAd(activity, INTERSTITIAL, "failing");
        settle();
        assertTrue(events.contains("onAdLoadFailed 1 failing 1 SDK is not initialized."));
        assertTrue(events.contains("onAdShowFailed 1 failing 1 The ad is not loaded."));
        init();
        // Each answer is paired with its expected code and message: an error object's message, an
        // adType 3 answer to an interstitial request (adType 1), and an answer with neither html
        // nor error.
        String[][] answersAndErrors = {
            {"{'adType': 3, 'error': {'message': 'No fill'}}", "2 No fill"},
            {"{'adType': 3, 'html': 'Ad'}", "2 Incorrect unitID! UnitID is setup for different ad type."},
            {"{'adType': 1}", "2 Error receiving a response."},
        };
        for (String[] answerAndError : answersAndErrors) {
            answer(answerAndError[0]);
            DortanexCore.loadAd(activity, INTERSTITIAL, "failing");
            settle();
            // A second load issued while the first fetch is still pending fails at once with
            // "already loading"; the first fetch then fails with the answer's error.
            DortanexCore.loadAd(activity, INTERSTITIAL, "failing");
            settle();
            assertEquals("onAdLoadFailed 1 failing 1 The ad is already loading.", events.get(events.size() - 1));
            await(() -> events.contains("onAdLoadFailed 1 failing " + answerAndError[1]));
        }
    }

    @Test
    public void videoCountsDownWithItsSoundToggleAndHidesControlsAtTheEnd() throws Exception {
        // pause then resume exercise the activity lifecycle while the video runs; the content, not
        // the empty html, is what gets loaded into the WebView.
        InterstitialAdActivity shown = show(INTERSTITIAL, "video", "{'type': 'video', 'adType': 1, 'html': '', 'content': '<video>', 'duration': 3, 'sound': true}").pause().resume().get();
        assertEquals("<video>", shadowOf((WebView) shown.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
        // With sound true the video starts with sound on, so one click switches the icon to sound
        // off.
        shown.findViewById(R.id.sound_button).performClick();
        assertEquals(R.drawable.ic_action_sound_off, shadowOf(shown.findViewById(R.id.sound_button).getBackground()).getCreatedFromResId());
        // After 1 of the 3 seconds, the counter shows 2 remaining.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Осталось 2 секунд", ((TextView) shown.findViewById(R.id.progress_text)).getText().toString());
        // Another 2.1 s goes past the 3 s duration, and both the sound and remaining-time controls
        // hide.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, shown.findViewById(R.id.sound_layout).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.remaning_time_layout).getVisibility());
    }
}
