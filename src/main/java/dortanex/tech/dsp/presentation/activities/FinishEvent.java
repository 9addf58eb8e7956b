/*
 * Event DefaultVideoController posts once elapsed time reaches the video duration.
 */
package dortanex.tech.dsp.presentation.activities;

public final class FinishEvent {
    public final String adId;

    public FinishEvent(String adId) {
        this.adId = adId;
    }
}
