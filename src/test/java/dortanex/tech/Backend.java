package dortanex.tech;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import dortanex.tech.core.AdPayload;
import dortanex.tech.core.BannerListener;
import dortanex.tech.core.DortanexCore;
import dortanex.tech.core.InitializationListener;
import dortanex.tech.core.InterstitialListener;
import dortanex.tech.core.RewardedListener;
import dortanex.tech.core.SdkInitProvider;
import dortanex.tech.core.SdkManager;
import dortanex.tech.dsp.presentation.activities.InterstitialAdActivity;
import dortanex.tech.unfiled.AdException;

/** The back end as a MockWebServer giving the answers in turn; a listener that prints and records each callback. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Backend.RenderingWebView.class)
public abstract class Backend {
    final MockWebServer server = new MockWebServer();
    final List<String> events = new CopyOnWriteArrayList<>();
    final Listener recorder = (Listener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Listener.class},
            (proxy, method, args) -> {
                String event = method.getName();
                for (Object arg : args == null ? new Object[0] : args) {
                    event += arg instanceof AdPayload ? " " + ((AdPayload) arg).adType + " " + ((AdPayload) arg).adUnitId
                            : " " + ((AdException) arg).getCode() + " " + ((AdException) arg).getMessage();
                }
                System.out.println(event);
                events.add(event);
                return null;
            });

    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** The app's calls: init, then load the ad that the back end answers, show it and start the activity asked for. */
    ActivityController<InterstitialAdActivity> show(int adType, String unit, String ad) throws Exception {
        init();
        answer(ad);
        DortanexCore.loadAd(activity, adType, unit);
        await(() -> DortanexCore.isAdLoaded(adType, unit));
        DortanexCore.showAd(activity, adType, unit);
        settle();
        return Robolectric.buildActivity(InterstitialAdActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
    }

    @Before
    public void startBackend() throws Exception {
        ((QueueDispatcher) server.getDispatcher()).setFailFast(true);
        server.start(8080);
        Robolectric.setupContentProvider(SdkInitProvider.class);
        SdkManager.storeAppId(SdkManager.getInstance(), null);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "ifa-1");
        DortanexCore.setInterstitialListener(recorder);
        DortanexCore.setBannerListener(recorder);
        DortanexCore.setRewardedListener(recorder);
        settle();
    }

    @After
    public void stopBackend() throws Exception {
        server.shutdown();
    }

    void answer(String json) {
        server.enqueue(new MockResponse().setBody(json));
    }

    void init() throws Exception {
        answer("{'serverParams': {'yandexRewardedUnitID': 'yandex-unit'}}");
        DortanexCore.initialize("app-1", recorder);
        await(() -> events.contains("onInitializeSuccess"));
    }

    static void settle() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("dortanex.tech.thread")) {
                thread.join();
            }
        }
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public interface Listener extends InitializationListener, InterstitialListener, BannerListener, RewardedListener {
    }

    /** Stand-in for the renderer that Robolectric lacks: every page of a WebView with a client loads. */
    @Implements(WebView.class)
    public static class RenderingWebView extends ShadowWebView {

        @Implementation
        @Override
        protected void setWebViewClient(WebViewClient client) {
            super.setWebViewClient(client);
            performSuccessfulPageLoadClientCallbacks();
        }
    }
}
