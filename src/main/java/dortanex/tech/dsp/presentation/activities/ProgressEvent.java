/*
 * Event with total duration and elapsed seconds for ad adId, posted on each tick; elapsed can
 * exceed total on the last tick.
 */
package dortanex.tech.dsp.presentation.activities;

public final class ProgressEvent {
    public final String adId;
    public final double total;
    public final double elapsed;

    public ProgressEvent(String adId, double total, double elapsed) {
        this.adId = adId;
        this.total = total;
        this.elapsed = elapsed;
    }
}
