/*
 * Concrete activity for interstitial ads, adding nothing to VideoAdActivity.
 */
package dortanex.tech.dsp.presentation.activities;

public final class InterstitialAdActivity extends VideoAdActivity {
}
