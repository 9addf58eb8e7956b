/*
 * Immutable snapshot of an ad's id, type and adType. fromAdResponse copies them from an
 * AdResponse, so absent JSON fields arrive as null or 0.
 */
package dortanex.tech.dsp.unfiled;

public final class RequestInfo {
    public final String id;
    public final String type;
    public final int adType;

    public RequestInfo(String id, String type, int adType) {
        this.id = id;
        this.type = type;
        this.adType = adType;
    }

    public static RequestInfo fromAdResponse(AdResponse response) {
        return new RequestInfo(response.getId(), response.getType(), response.getAdType());
    }
}
