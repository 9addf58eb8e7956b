/*
 * Banner listener whose five callbacks all do nothing, for use where a listener is required but
 * events are ignored.
 */
package dortanex.tech.core;

import dortanex.tech.unfiled.AdException;

public final class NoOpBannerListener implements BannerListener {

    @Override
    public void onAdLoaded(AdPayload payload) { }

    @Override
    public void onAdLoadFailed(AdPayload payload, AdException e) { }

    @Override
    public void onAdShown(AdPayload payload) { }

    @Override
    public void onAdShowFailed(AdPayload payload, AdException e) { }

    @Override
    public void onAdClosed(AdPayload payload) { }
}
