package dortanex.tech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import dortanex.tech.core.DortanexCore;
import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.activities.InterstitialAdActivity;
import dortanex.tech.unfiled.BannerConfig;

public class AdsTest extends Backend {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private ActivityController<InterstitialAdActivity> load(int adType, String unit, String ad) throws Exception {
        init();
        answers.put("/ad", ad);
        DortanexCore.loadAd(activity, adType, unit);
        await(() -> events.contains("onAdLoaded " + adType + " " + unit));
        DortanexCore.showAd(activity, adType, unit);
        settle();
        return Robolectric.buildActivity(InterstitialAdActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
    }

    @Test
    public void interstitialLoadsShowsTracksAndCloses() throws Exception {
        answers.put("/view", "");
        answers.put("/click", "");
        ActivityController<InterstitialAdActivity> controller = load(DortanexCore.INTERSTITIAL, "inter",
                "{\"id\": \"ad-1\", \"type\": \"html\", \"adType\": 1, \"html\": \"<a href='https://shop'>Buy</a>\","
                        + " \"viewTrackingUrl\": \"http://localhost:8080/view\", \"clickUrl\": \"http://localhost:8080/click\"}");
        JSONObject request = new JSONObject(requests.get("/ad"));
        assertEquals("inter 1 ifa-1", request.getString("unitId") + " " + request.getInt("adType") + " " + request.getString("ifa"));
        assertTrue(request.has("requestId"));
        assertTrue(events.contains("onAdShown 1 inter"));
        await(() -> requests.containsKey("/view"));

        InterstitialAdActivity shown = controller.get();
        WebView webView = (WebView) ((ViewGroup) shown.findViewById(R.id.container)).getChildAt(0);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://shop"));
        assertEquals("https://shop", shadowOf(activity).getNextStartedActivity().getDataString());
        await(() -> requests.containsKey("/click"));

        shown.findViewById(R.id.close_container).performClick();
        assertTrue(shown.isFinishing());
        controller.destroy();
        assertTrue(events.contains("onAdClosed 1 inter"));
    }

    @Test
    public void rewardedReportsItsType() throws Exception {
        load(DortanexCore.REWARDED, "rewarded", "{\"type\": \"html\", \"adType\": 3, \"html\": \"Win\"}");
        assertTrue(events.contains("onAdShown 3 rewarded"));
    }

    @Test
    public void bannerShowsInTheContentUntilDestroyed() throws Exception {
        init();
        answers.put("/ad", "{\"type\": \"html\", \"adType\": 2, \"html\": \"Banner\"}");
        DortanexCore.setBannerConfig(new BannerConfig(Gravity.BOTTOM));
        settle();
        DortanexCore.loadBanner(activity, "banner", null);
        await(() -> events.contains("onAdShown 2 banner"));
        View banner = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

        DortanexCore.destroyAd(DortanexCore.BANNER, "banner");
        settle();
        await(() -> banner.getParent() == null);
    }

    @Test
    public void loadAndShowAreRefusedBeforeInitWhileLoadingAndUnloaded() throws Exception {
        DortanexCore.loadAd(activity, DortanexCore.INTERSTITIAL, "refused");
        DortanexCore.showAd(activity, DortanexCore.INTERSTITIAL, "refused");
        settle();
        assertTrue(events.contains("onAdLoadFailed 1 refused 1 SDK is not initialized."));
        assertTrue(events.contains("onAdShowFailed 1 refused 1 The ad is not loaded."));

        init();
        DortanexCore.loadAd(activity, DortanexCore.INTERSTITIAL, "refused");
        settle();
        assertTrue(DortanexCore.isAdLoading(DortanexCore.INTERSTITIAL, "refused"));
        DortanexCore.loadAd(activity, DortanexCore.INTERSTITIAL, "refused");
        settle();
        assertTrue(events.contains("onAdLoadFailed 1 refused 1 The ad is already loading."));
    }

    @Test
    public void fetchFailsOnTheServersErrorThenAWrongTypeThenNoAdThenNoBackend() throws Exception {
        init();
        String[][] answersAndErrors = {
            {"{\"adType\": 3, \"html\": \"Ad\", \"error\": {\"message\": \"No fill\"}}", "No fill"},
            {"{\"adType\": 3, \"html\": \"Ad\"}", "Incorrect unitID! UnitID is setup for different ad type."},
            {"{\"adType\": 1}", "Error receiving a response."},
        };
        for (String[] answerAndError : answersAndErrors) {
            answers.put("/ad", answerAndError[0]);
            DortanexCore.loadAd(activity, DortanexCore.INTERSTITIAL, "failing");
            await(() -> events.contains("onAdLoadFailed 1 failing 2 " + answerAndError[1]));
        }
        server.shutdown();
        DortanexCore.loadAd(activity, DortanexCore.INTERSTITIAL, "failing");
        await(() -> events.size() == 5);
        assertTrue(events.get(4).startsWith("onAdLoadFailed 1 failing 2 "));
    }

    @Test
    public void videoCountsDownWithItsSoundToggleAndHidesControlsAtTheEnd() throws Exception {
        InterstitialAdActivity shown = load(DortanexCore.INTERSTITIAL, "video",
                "{\"type\": \"video\", \"adType\": 1, \"html\": \"\", \"content\": \"<video>\", \"duration\": 3, \"sound\": true}").get();
        assertEquals(0, ((ViewGroup) shown.findViewById(R.id.container)).getChildCount());
        assertEquals("<video>", shadowOf((WebView) shown.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
        shown.findViewById(R.id.sound_button).performClick();
        assertEquals(R.drawable.ic_action_sound_off, shadowOf(shown.findViewById(R.id.sound_button).getBackground()).getCreatedFromResId());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Осталось 2 секунд", ((TextView) shown.findViewById(R.id.progress_text)).getText().toString());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.sound_layout).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, shown.findViewById(R.id.sound_layout).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.remaning_time_layout).getVisibility());
    }
}
