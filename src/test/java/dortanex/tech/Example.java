package dortanex.tech;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import dortanex.tech.core.DortanexCore;
import dortanex.tech.dsp.presentation.activities.InterstitialAdActivity;

/** An app that shows one interstitial; Backend's listener prints each callback. */
public class Example extends Backend {

    @Test
    public void run() throws Exception {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        answer("{'version': '1.0.0', 'latestVersion': '1.6.0'}");
        answer("{'type': 'html', 'adType': 1, 'html': '<b>Ad</b>'}");

        DortanexCore.setInterstitialListener(recorder);
        DortanexCore.initialize("example-app", recorder);
        await(DortanexCore::isInitialized);
        DortanexCore.loadAd(app, DortanexCore.INTERSTITIAL, "example-unit");
        await(() -> DortanexCore.isAdLoaded(DortanexCore.INTERSTITIAL, "example-unit"));
        DortanexCore.showAd(app, DortanexCore.INTERSTITIAL, "example-unit");
        settle();
        Robolectric.buildActivity(InterstitialAdActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }
}
