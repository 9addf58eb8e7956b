/*
 * Web view client that hands every URL navigation decision to its VideoAdActivity and returns that
 * activity's answer.
 */
package dortanex.tech.dsp.presentation.activities;

import android.webkit.WebView;

import dortanex.tech.dsp.unfiled.AdWebViewClient;

public final class VideoAdWebViewClient extends AdWebViewClient {
    final VideoAdActivity activity;

    public VideoAdWebViewClient(VideoAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return activity.shouldOverrideUrlLoading(view, url);
    }
}
