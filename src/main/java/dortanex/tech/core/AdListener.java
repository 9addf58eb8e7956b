/*
 * Callbacks that SdkManager fires at each load, show and close step, each carrying the AdPayload
 * of the ad involved.
 */
package dortanex.tech.core;

import dortanex.tech.unfiled.AdException;

public interface AdListener {
    void onAdLoaded(AdPayload payload);

    void onAdLoadFailed(AdPayload payload, AdException e);

    void onAdShown(AdPayload payload);

    void onAdShowFailed(AdPayload payload, AdException e);

    void onAdClosed(AdPayload payload);
}
