/*
 * Event FullscreenAdActivity posts when an AdShowEvent for its ad has no responses.
 */
package dortanex.tech.dsp.presentation.activities;

public final class ShowFailEvent {
    public final String adId;

    public ShowFailEvent(String adId) {
        this.adId = adId;
    }
}
