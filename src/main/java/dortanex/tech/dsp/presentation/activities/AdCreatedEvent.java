/*
 * Event FullscreenAdActivity posts from onCreate, after registering, naming its ad id.
 */
package dortanex.tech.dsp.presentation.activities;

public final class AdCreatedEvent {
    public final String adId;

    public AdCreatedEvent(String adId) {
        this.adId = adId;
    }
}
