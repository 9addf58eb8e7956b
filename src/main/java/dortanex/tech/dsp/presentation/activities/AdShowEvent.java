/*
 * Event carrying what a fullscreen screen needs to show ad adId. FullscreenAdActivity keeps the
 * first response as its main one, posts view events for the rest and adds each non-null web view
 * to its container; an empty response list makes it report a show failure.
 */
package dortanex.tech.dsp.presentation.activities;

import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;

import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.AdResponse;

public final class AdShowEvent {
    public final String adId;
    public final AdConfig config;
    public final ArrayList<AdResponse> responses;
    public final ArrayList<WebView> webViews;
    public final View view;

    public AdShowEvent(String adId, AdConfig config, ArrayList<AdResponse> responses, ArrayList<WebView> webViews, View view) {
        this.adId = adId;
        this.config = config;
        this.responses = responses;
        this.webViews = webViews;
        this.view = view;
    }
}
