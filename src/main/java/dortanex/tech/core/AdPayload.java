/*
 * Immutable pair of ad type and unit id that tells listeners which ad a callback concerns.
 */
package dortanex.tech.core;

public final class AdPayload {
    public final int adType;
    public final String adUnitId;

    public AdPayload(int adType, String adUnitId) {
        this.adType = adType;
        this.adUnitId = adUnitId;
    }
}
