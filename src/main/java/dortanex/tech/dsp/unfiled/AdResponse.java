/*
 * Read-only view over one ad answer's JSON. Every getter looks its key up on each call with an opt
 * lookup, so an absent key yields null for text, 0 for numbers and false for sound instead of
 * throwing. RequestInfo.fromAdResponse copies id, type and adType from it.
 */
package dortanex.tech.dsp.unfiled;

import org.json.JSONObject;

public final class AdResponse {
    private final JSONObject json;

    public AdResponse(JSONObject json) {
        this.json = json;
    }

    public String getId() {
        return json.optString("id", null);
    }

    public String getType() {
        return json.optString("type", null);
    }

    public int getAdType() {
        return json.optInt("adType");
    }

    /**
     * Compares against getAdType, so an answer that lacks adType matches only 0.
     */
    public boolean matchesAdType(int adType) {
        return getAdType() == adType;
    }

    public String getHtml() {
        return json.optString("html", null);
    }

    public String getContent() {
        return json.optString("content", null);
    }

    public String getClickUrl() {
        return json.optString("clickUrl", null);
    }

    public String getViewTrackingUrl() {
        return json.optString("viewTrackingUrl", null);
    }

    public int getDuration() {
        return json.optInt("duration");
    }

    public int getStartTime() {
        return json.optInt("startTime");
    }

    public double getStartRate() {
        return json.optDouble("startRate", 0);
    }

    public double getPlaybackRate() {
        return json.optDouble("playbackRate", 0);
    }

    public boolean hasSound() {
        return json.optBoolean("sound");
    }

    public int getWidth() {
        return json.optInt("width");
    }

    public int getHeight() {
        return json.optInt("height");
    }

    public AdError getError() {
        JSONObject error = json.optJSONObject("error");
        // An error object without a message still yields an AdError, whose message is then null.
        return error == null ? null : new AdError(error.optString("message", null));
    }
}
