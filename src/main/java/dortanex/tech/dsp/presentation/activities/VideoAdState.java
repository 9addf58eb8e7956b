/*
 * Immutable holder for an ad id together with its config, response and view. All four fields are
 * final and set once in the constructor.
 */
package dortanex.tech.dsp.presentation.activities;

import android.view.View;

import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.AdResponse;

public final class VideoAdState {
    public final String adId;
    public final AdConfig config;
    public final AdResponse response;
    public final View view;

    public VideoAdState(String adId, AdConfig config, AdResponse response, View view) {
        this.adId = adId;
        this.config = config;
        this.response = response;
        this.view = view;
    }
}
