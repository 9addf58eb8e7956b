package dortanex.tech.dsp.presentation.activities;

/**
 * The activity that InterstitialAd.showAd starts, declared in the manifest.
 */
public final class InterstitialAdActivity extends VideoAdActivity {
}
