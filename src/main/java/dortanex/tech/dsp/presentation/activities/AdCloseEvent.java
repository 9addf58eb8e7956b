/*
 * Event FullscreenAdActivity posts from onDestroy with the id of the ad whose screen closed.
 */
package dortanex.tech.dsp.presentation.activities;

public final class AdCloseEvent {
    public final String adId;

    public AdCloseEvent(String adId) {
        this.adId = adId;
    }
}
