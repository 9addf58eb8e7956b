/*
 * Plays a video ad inside a WebView page and keeps native controls in step with it. Playback
 * commands go to the page as javascript: URLs through loadJs, which sends them only while the
 * WebView exists and is visible. startVideo creates one DefaultVideoController from the ad
 * response. The pause and resume lifecycle methods act on both that controller and the page video.
 * Event handlers, filtered by ad id, update the remaining-time label, hide the controls, and close
 * the ad when playback finishes or showing fails.
 */
package dortanex.tech.dsp.presentation.activities;

import android.content.res.Configuration;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import java.text.MessageFormat;

import org.greenrobot.eventbus.Subscribe;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.unfiled.AdResponse;
import dortanex.tech.dsp.unfiled.AdWebViewClient;
import dortanex.tech.dsp.unfiled.VideoController;

public abstract class VideoAdActivity extends FullscreenAdActivity {
    private static final float DEFAULT_VOLUME = 1f;

    private VideoController videoController;

    /**
     * Hides the sound and remaining-time layouts. Each visibility check skips the setter when the
     * view is already GONE.
     */
    public void hideControls() {
        if (findViewById(R.id.sound_layout).getVisibility() != View.GONE) {
            findViewById(R.id.sound_layout).setVisibility(View.GONE);
        }

        if (findViewById(R.id.remaning_time_layout).getVisibility() != View.GONE) {
            findViewById(R.id.remaning_time_layout).setVisibility(View.GONE);
        }
    }

    public void resumeVideo() {
        loadJs("javascript:resumeVideo();");
    }

    /**
     * Runs at most once, because a non-null controller returns early. A null response or a
     * duration of zero or less closes the ad instead of starting it.
     */
    public void startVideo() {
        if (videoController != null) {
            return;
        }
        final AdResponse adResponse = getAdResponse();

        if (adResponse == null || adResponse.getDuration() <= 0) {
            closeAd();
        } else {
            setupViews(0);
            findViewById(R.id.close_container).setBackground(ContextCompat.getDrawable(this, R.drawable.close_background));
            setPlaybackRate(adResponse.getStartRate());
            // The controller is kept after closeAd, so isVideoStarted stays true and a later
            // startVideo call does nothing.
            videoController = new DefaultVideoController(this, adResponse.getDuration(), 1, adResponse);
            videoController.start();
        }
    }

    @Override
    public void closeAd() {
        if (videoController != null) {
            videoController.stop();
        }
        // Runs even when no controller was ever created, so the page's playback rate is reset to
        // 100 in every case.
        setPlaybackRate(100);
    }

    @Override
    public AdWebViewClient createWebViewClient() {
        return new VideoAdWebViewClient(this);
    }

    /**
     * Calls onNavigate first, then returns whatever AdUrlRouter decides for the URL.
     */
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        onNavigate();
        return AdUrlRouter.UrlHandler.handle(this, url);
    }

    public void playVideo() {
        loadJs("javascript:startVideo();");
    }

    public boolean isVideoStarted() {
        return videoController != null;
    }

    public void finishVideo() {
        closeAd();
    }

    public void pauseVideo() {
        loadJs("javascript:pauseVideo();");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        final AdResponse adResponse = getAdResponse();

        if (adResponse == null) {
            return;
        }

        // Re-applies the response layout using the current screen density after a configuration
        // change. Without a response it does nothing.
        setupResponse(adResponse, getResources().getDisplayMetrics().density);
    }

    @Subscribe
    public void onFinishEvent(FinishEvent event) {
        // Events for other ad ids are ignored. A matching event hides the controls before closing
        // the ad.
        if (event.adId.equals(getAdId())) {
            hideControls();
            finishVideo();
        }
    }

    /**
     * Pauses the controller's timing and the page's video until onResume.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (videoController != null) {
            videoController.pause();
        }

        pauseVideo();
    }

    @Subscribe
    public void onProgressEvent(ProgressEvent event) {
        if (event.adId.equals(getAdId())) {
            final ConstraintLayout remainingTimeLayout = findViewById(R.id.remaning_time_layout);

            if (remainingTimeLayout.getVisibility() != View.VISIBLE) {
                remainingTimeLayout.setVisibility(View.VISIBLE);
            }

            // The difference is cast to int, so a fractional result such as 15 - 9.6 = 5.4 is
            // shown as 5.
            final int remaining = (int) (event.total - event.elapsed);
            final TextView progressText = findViewById(R.id.progress_text);
            final String text = MessageFormat.format("Осталось {0} секунд", remaining);

            if (progressText.getText() != text) {
                progressText.setText(text);

                // Once the remaining count reaches zero or goes below it, the sound and
                // remaining-time layouts are hidden.
                if (remaining <= 0) {
                    hideControls();
                }
            }
        }
    }

    @Subscribe
    public void onShowFailEvent(ShowFailEvent failEvent) {
        if (failEvent.adId.equals(getAdId())) {
            closeAd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoController != null) {
            videoController.resume();
        }
        resumeVideo();
    }

    /**
     * Installs a fresh WebViewClient and hides the remaining-time layout. That layout becomes
     * visible again on the first matching progress event.
     */
    public void setupViews(float density) {
        final AdResponse adResponse = getAdResponse();

        ((WebView) findViewById(R.id.webview)).setWebViewClient(createWebViewClient());
        findViewById(R.id.remaning_time_layout).setVisibility(View.GONE);

        if (adResponse != null) {
            setupResponse(adResponse, density);
            setupContent(adResponse.getContent());
            setupVideo(adResponse, density);
            setPlaybackRate(adResponse.getPlaybackRate());
            // Ads with sound that start at time zero get a playback rate of 0, which overrides the
            // rate set on the line above.
            if (adResponse.hasSound() && adResponse.getStartTime() == 0) {
                setPlaybackRate(0);
            }
        }

        // Toggles between muted and full volume
        findViewById(R.id.sound_button).setOnClickListener(view -> setVolume(DEFAULT_VOLUME - volume));
    }

    public void setPlaybackRate(double playbackRate) {
        loadJs("javascript:setPlaybackRate(" + playbackRate + ");");
    }

    public float volume = DEFAULT_VOLUME;

    public void setVolume(float v) {
        this.volume = v;
        loadJs("javascript:setVolume(" + volume + ");");
        // The icon uses a 0.1 threshold, so any volume above 0.1 shows the sound-on drawable.
        findViewById(R.id.sound_button).setBackground(ContextCompat.getDrawable(this, v > 0.1f ? R.drawable.ic_action_sound_on : R.drawable.ic_action_sound_off));
    }

    /**
     * Commands are dropped silently when the WebView is missing or not VISIBLE. Calls made in that
     * state have no effect and are never queued.
     */
    private void loadJs(String js) {
        final WebView wv = findViewById(R.id.webview);

        if (wv != null && wv.getVisibility() == View.VISIBLE) {
            wv.loadUrl(js);
        }
    }
}
