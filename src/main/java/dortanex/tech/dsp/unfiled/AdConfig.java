/*
 * Holds the ad unit id that SdkManager sets and createAdRequest sends.
 */
package dortanex.tech.dsp.unfiled;

public final class AdConfig {
    public final String unitId;

    public AdConfig(String unitId) {
        this.unitId = unitId;
    }
}
