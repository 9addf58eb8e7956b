package dortanex.tech;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import dortanex.tech.core.AdPayload;
import dortanex.tech.core.BannerListener;
import dortanex.tech.core.DortanexCore;
import dortanex.tech.core.InitializationListener;
import dortanex.tech.core.InterstitialListener;
import dortanex.tech.core.RewardedListener;
import dortanex.tech.core.SdkInitProvider;
import dortanex.tech.core.SdkManager;
import dortanex.tech.unfiled.AdException;

/**
 * The app's side of the tests: the back end as a MockWebServer on the endpoints' port, answering each
 * path with the JSON put in answers, and a listener that records every callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RenderingWebView.class)
public abstract class Backend {
    protected final MockWebServer server = new MockWebServer();
    protected final Map<String, String> answers = new ConcurrentHashMap<>();
    protected final Map<String, String> requests = new ConcurrentHashMap<>();
    protected final Recorder recorder = new Recorder();

    @Before
    public void startBackend() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.put(request.getPath(), request.getBody().readUtf8());
                String answer = answers.get(request.getPath());
                return answer == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(answer);
            }
        });
        server.start(8080);
        Robolectric.setupContentProvider(SdkInitProvider.class);
        SdkManager.storeAppId(SdkManager.getInstance(), null);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "ifa-1");
        DortanexCore.setInterstitialListener(recorder);
        DortanexCore.setBannerListener(recorder);
        DortanexCore.setRewardedListener(recorder);
        settle();
    }

    @After
    public void stopBackend() throws Exception {
        server.shutdown();
    }

    protected void init() throws Exception {
        answers.put("/init", "{\"version\": \"1.0.0\", \"latestVersion\": \"1.6.0\", \"serverParams\": {\"yandexRewardedUnitID\": \"yandex-unit\"}}");
        DortanexCore.initialize("app-1", recorder);
        await(() -> recorder.events.contains("initialized"));
    }

    /** Waits for the SDK's background tasks that have been started. */
    protected static void settle() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("dortanex.tech.thread")) {
                thread.join();
            }
        }
    }

    /** Runs the main looper until the condition holds. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static class Recorder implements InterstitialListener, BannerListener, RewardedListener, InitializationListener {
        public final List<String> events = Collections.synchronizedList(new ArrayList<>());

        private void add(String event, AdPayload payload, AdException e) {
            events.add(event + " " + payload.adType + " " + payload.adUnitId + (e == null ? "" : " " + e.getCode() + " " + e.getMessage()));
        }

        @Override
        public void onInitializeSuccess() {
            events.add("initialized");
        }

        @Override
        public void onInitializeFailed(AdException e) {
            events.add("init failed " + e.getCode() + " " + e.getMessage());
        }

        @Override
        public void onAdLoaded(AdPayload payload) {
            add("loaded", payload, null);
        }

        @Override
        public void onAdLoadFailed(AdPayload payload, AdException e) {
            add("load failed", payload, e);
        }

        @Override
        public void onAdShown(AdPayload payload) {
            add("shown", payload, null);
        }

        @Override
        public void onAdShowFailed(AdPayload payload, AdException e) {
            add("show failed", payload, e);
        }

        @Override
        public void onAdClosed(AdPayload payload) {
            add("closed", payload, null);
        }
    }
}
