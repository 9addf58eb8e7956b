/*
 * Body of a DSP ad request: BaseAd.createAdRequest builds it and createRequest posts its toJson
 * output.
 */
package dortanex.tech.dsp.unfiled;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AdRequest {
    public final String requestId;
    public final String unitId;
    public final int adType;
    public final String ifa;
    public final String payload;

    public AdRequest(String requestId, String unitId, int adType, String ifa, String payload) {
        this.requestId = requestId;
        this.unitId = unitId;
        this.adType = adType;
        this.ifa = ifa;
        this.payload = payload;
    }

    /**
     * adType is written as a JSON number and payload as a string, so a JSON payload arrives
     * escaped inside a string, not as a nested object.
     */
    public String toJson() {
        Map<String, Object> json = new HashMap<>();
        json.put("requestId", requestId);
        json.put("unitId", unitId);
        json.put("adType", adType);
        json.put("ifa", ifa);
        json.put("payload", payload);
        return new JSONObject(json).toString();
    }
}
