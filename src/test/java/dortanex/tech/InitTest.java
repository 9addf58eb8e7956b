package dortanex.tech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import dortanex.tech.core.DortanexCore;
import dortanex.tech.core.InitializationListener;
import dortanex.tech.core.mediation.MediationManager;
import dortanex.tech.unfiled.AdapterParameters;
import dortanex.tech.unfiled.utils.SdkUtils;

public class InitTest extends Backend {

    @Test
    public void initSendsTheSettingsAndHandsServerParamsToAdapters() throws Exception {
        DortanexCore.enableDebug(true);
        DortanexCore.setUserConsent(true);
        DortanexCore.setCustomParams("age", "30");
        DortanexCore.setMetaData("screen", "menu");
        settle();

        init();

        JSONObject body = new JSONObject(requests.get("/init"));
        assertEquals("app-1", body.getString("appId"));
        assertEquals("1.6.0", body.getString("sdkVersion"));
        assertTrue(body.getBoolean("consent"));
        assertTrue(body.getBoolean("debug"));
        assertEquals("30", body.getJSONObject("customParams").getString("age"));
        assertEquals("menu", body.getJSONObject("metaData").getString("screen"));
        assertTrue(DortanexCore.isInitialized());
        assertTrue(DortanexCore.isInitialized("app-1"));
        assertFalse(DortanexCore.isInitialized("app-2"));

        AdapterParameters parameters = MediationManager.getInstance().getAdapterParameters("dortanex.tech.adapters.yandex.YandexAdapter");
        assertEquals("yandex-unit", parameters.getAdUnitId());
        assertTrue(parameters.hasUserConsent());
        DortanexCore.setUserConsent(false);
        settle();
        assertFalse(parameters.hasUserConsent());
    }

    @Test
    public void initFailsOnAnErrorAnOldSdkOrNoBackend() throws Exception {
        answers.put("/init", "{\"error\": \"Unknown app\"}");
        DortanexCore.initialize("app-1", (InitializationListener) recorder);
        await(() -> events.contains("onInitializeFailed 2 Unknown app"));

        answers.put("/init", "{\"version\": \"1.10.0\", \"latestVersion\": \"1.10.0\"}");
        DortanexCore.initialize("app-1", (InitializationListener) recorder);
        await(() -> events.contains("onInitializeFailed 10 null"));

        server.shutdown();
        DortanexCore.initialize("app-1", (InitializationListener) recorder);
        await(() -> events.size() == 3);
        assertTrue(events.get(2).startsWith("onInitializeFailed 10 "));
        assertFalse(DortanexCore.isInitialized());
    }

    @Test
    public void versionsCompareAsNumbersPartByPart() {
        assertTrue(SdkUtils.isDeprecatedVersion("1.10.0", "1.6.0"));
        assertFalse(SdkUtils.isDeprecatedVersion("1.6.0", "1.6.0"));
        assertFalse(SdkUtils.isDeprecatedVersion(null, "1.6.0"));
        assertTrue(SdkUtils.isNewVersionAvailable("1.6.1", "1.6.0"));
        assertFalse(SdkUtils.isNewVersionAvailable("1.5.12", "1.6.0"));
    }

    @Test
    public void aFailingTaskIsReported() throws Exception {
        DortanexCore.setCustomParams(null, "30");
        settle();
        assertTrue(ShadowLog.getLogsForTag("dortanex-core").stream().anyMatch(log -> log.throwable instanceof NullPointerException));
    }
}
