package dortanex.tech;

import static dortanex.tech.core.DortanexCore.BANNER;
import static dortanex.tech.core.DortanexCore.INTERSTITIAL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import dortanex.tech.core.DortanexCore;
import dortanex.tech.core.mediation.MediationManager;
import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.activities.InterstitialAdActivity;
import dortanex.tech.unfiled.AdapterParameters;
import dortanex.tech.unfiled.BannerConfig;

public class SdkTest extends Backend {
    @Test
    public void initSendsTheSettingsAndHandsServerParamsToAdapters() throws Exception {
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
        DortanexCore.setUserConsent(false);
        settle();
        assertFalse(parameters.hasUserConsent());
    }

    @Test
    public void initFailsOnAnErrorANewerOldestVersionOrNoBackend() throws Exception {
        answer("{'error': 'Unknown app'}");
        DortanexCore.initialize("app-1", recorder);
        await(() -> events.contains("onInitializeFailed 2 Unknown app"));
        answer("{'version': '1.10.0', 'latestVersion': '1.10.0'}");
        DortanexCore.initialize("app-1", recorder);
        await(() -> events.contains("onInitializeFailed 10 null"));
        server.shutdown();
        DortanexCore.initialize("app-1", recorder);
        await(() -> events.size() == 3 && events.get(2).startsWith("onInitializeFailed 10 "));
        assertFalse(DortanexCore.isInitialized());
    }

    @Test
    public void interstitialLoadsShowsTracksAndCloses() throws Exception {
        ActivityController<InterstitialAdActivity> shown = show(INTERSTITIAL, "inter", "{'type': 'html', 'adType': 1, 'html': 'Buy',"
                + " 'viewTrackingUrl': 'http://localhost:8080/view', 'clickUrl': 'http://localhost:8080/click'}");
        server.takeRequest();
        JSONObject request = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("inter 1 ifa-1 true", request.get("unitId") + " " + request.get("adType") + " " + request.get("ifa") + " " + request.has("requestId"));
        assertTrue(events.contains("onAdLoaded 1 inter") && events.contains("onAdShown 1 inter"));
        assertEquals("/view", server.takeRequest(10, TimeUnit.SECONDS).getPath());

        WebView webView = (WebView) ((ViewGroup) shown.get().findViewById(R.id.container)).getChildAt(0);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://shop"));
        assertEquals("https://shop", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("/click", server.takeRequest(10, TimeUnit.SECONDS).getPath());

        shown.get().findViewById(R.id.close_container).performClick();
        assertTrue(shown.get().isFinishing());
        shown.destroy();
        assertTrue(events.contains("onAdClosed 1 inter"));
    }

    @Test
    public void bannerShowsInTheContentUntilDestroyed() throws Exception {
        init();
        answer("{'type': 'html', 'adType': 2, 'html': 'Banner'}");
        DortanexCore.setBannerConfig(new BannerConfig(Gravity.BOTTOM));
        settle();
        DortanexCore.loadBanner(activity, "banner", null);
        await(() -> events.contains("onAdShown 2 banner"));
        View banner = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        DortanexCore.destroyAd(BANNER, "banner");
        settle();
        await(() -> banner.getParent() == null);
    }

    @Test
    public void loadFailsBeforeInitWhileLoadingAndOnEachFetchError() throws Exception {
        DortanexCore.loadAd(activity, INTERSTITIAL, "failing");
        DortanexCore.showAd(activity, INTERSTITIAL, "failing");
        settle();
        assertTrue(events.contains("onAdLoadFailed 1 failing 1 SDK is not initialized."));
        assertTrue(events.contains("onAdShowFailed 1 failing 1 The ad is not loaded."));
        init();
        String[][] answersAndErrors = {
            {"{'adType': 3, 'error': {'message': 'No fill'}}", "2 No fill"},
            {"{'adType': 3, 'html': 'Ad'}", "2 Incorrect unitID! UnitID is setup for different ad type."},
            {"{'adType': 1}", "2 Error receiving a response."},
        };
        for (String[] answerAndError : answersAndErrors) {
            answer(answerAndError[0]);
            DortanexCore.loadAd(activity, INTERSTITIAL, "failing");
            settle();
            DortanexCore.loadAd(activity, INTERSTITIAL, "failing");
            settle();
            assertEquals("onAdLoadFailed 1 failing 1 The ad is already loading.", events.get(events.size() - 1));
            await(() -> events.contains("onAdLoadFailed 1 failing " + answerAndError[1]));
        }
        server.shutdown();
        DortanexCore.loadAd(activity, INTERSTITIAL, "failing");
        await(() -> events.size() == 10 && events.get(9).startsWith("onAdLoadFailed 1 failing 2 "));
    }

    @Test
    public void videoCountsDownWithItsSoundToggleAndHidesControlsAtTheEnd() throws Exception {
        InterstitialAdActivity shown = show(INTERSTITIAL, "video", "{'type': 'video', 'adType': 1, 'html': '', 'content': '<video>', 'duration': 3, 'sound': true}").get();
        assertEquals("<video>", shadowOf((WebView) shown.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
        shown.findViewById(R.id.sound_button).performClick();
        assertEquals(R.drawable.ic_action_sound_off, shadowOf(shown.findViewById(R.id.sound_button).getBackground()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Осталось 2 секунд", ((TextView) shown.findViewById(R.id.progress_text)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, shown.findViewById(R.id.sound_layout).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.remaning_time_layout).getVisibility());
    }
}
