/*
 * Base screen for fullscreen ads, bound to one ad id from its intent and talking to the ad side
 * only through EventBus. onCreate inflates the layout named in the intent, prepares the web view,
 * registers and posts AdCreatedEvent; the matching AdShowEvent fills the container and calls
 * startVideo; onDestroy posts AdCloseEvent and unregisters. Subclasses supply the web view client
 * and the video start.
 */
package dortanex.tech.dsp.presentation.activities;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.ads.AdWebViewUtils;
import dortanex.tech.dsp.unfiled.AdResponse;
import dortanex.tech.dsp.unfiled.AdWebViewClient;

public abstract class FullscreenAdActivity extends Activity {
    /**
     * Null until an AdShowEvent with responses arrives, so getAdResponse returns null before then.
     */
    private VideoAdState state;

    public abstract AdWebViewClient createWebViewClient();

    public abstract void startVideo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getIntent().getIntExtra("layoutId", 0));
        AdWebViewUtils.WebViewSetup.setup(findViewById(R.id.webview));
        // The close button simply finishes the activity, which triggers the close event in
        // onDestroy.
        findViewById(R.id.close_container).setOnClickListener(v -> finish());
        // Registering before posting AdCreatedEvent ensures an AdShowEvent sent in reply is not
        // missed.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new AdCreatedEvent(getAdId()));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().post(new AdCloseEvent(getAdId()));
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onShowEvent(AdShowEvent event) {
        // EventBus hands every AdShowEvent to every registered screen, so events for other ad ids
        // are ignored.
        if (!event.adId.equals(getAdId())) {
            return;
        }
        if (event.responses.isEmpty()) {
            EventBus.getDefault().post(new ShowFailEvent(getAdId()));
            return;
        }
        state = new VideoAdState(event.adId, event.config, event.responses.get(0), event.view);
        ViewGroup container = findViewById(R.id.container);
        for (WebView webView : event.webViews) {
            if (webView != null) {
                container.addView(webView);
            }
        }
        // Index 0 is the main response kept in state; only the later ones get AdViewEvents.
        for (int i = 1; i < event.responses.size(); i++) {
            EventBus.getDefault().post(new AdViewEvent(getAdId(), event.responses.get(i)));
        }
        startVideo();
    }

    public String getAdId() {
        return getIntent().getStringExtra("adId");
    }

    public AdResponse getAdResponse() {
        return state == null ? null : state.response;
    }

    public void closeAd() {
        finish();
    }

    public void onNavigate() {
        EventBus.getDefault().post(new AdClickEvent(getAdId(), getAdResponse()));
    }

    public void setupResponse(AdResponse response, float density) {
        // Both sizes must be positive to be used, otherwise the web view fills its parent; at
        // density 2.0 a 320 by 50 response becomes 640 by 100 pixels.
        boolean sized = response.getWidth() > 0 && response.getHeight() > 0;
        findViewById(R.id.webview).setLayoutParams(new FrameLayout.LayoutParams(sized ? (int) (response.getWidth() * density) : MATCH_PARENT,
                sized ? (int) (response.getHeight() * density) : MATCH_PARENT));
    }

    public void setupContent(String content) {
        ((WebView) findViewById(R.id.webview)).loadDataWithBaseURL("https://dortanex.tech/ad", content, "text/html", null, null);
    }

    public void setupVideo(AdResponse response, float density) {
        // The sound control is visible only when the response has sound.
        findViewById(R.id.sound_layout).setVisibility(response.hasSound() ? View.VISIBLE : View.GONE);
    }
}
