package dortanex.tech.core;

import dortanex.tech.unfiled.AdException;

/**
 * Callbacks of one ad type, each carrying the ad type and unit id of the ad it concerns.
 */
public interface AdListener {
    void onAdLoaded(AdPayload payload);

    void onAdLoadFailed(AdPayload payload, AdException e);

    void onAdShown(AdPayload payload);

    void onAdShowFailed(AdPayload payload, AdException e);

    void onAdClosed(AdPayload payload);
}
