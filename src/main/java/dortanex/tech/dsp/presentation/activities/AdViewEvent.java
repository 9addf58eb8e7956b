/*
 * Event for a view of one ad response; FullscreenAdActivity posts one for each response after the
 * first in an AdShowEvent.
 */
package dortanex.tech.dsp.presentation.activities;

import dortanex.tech.dsp.unfiled.AdResponse;

public final class AdViewEvent {
    public final String adId;
    public final AdResponse response;

    public AdViewEvent(String adId, AdResponse response) {
        this.adId = adId;
        this.response = response;
    }
}
