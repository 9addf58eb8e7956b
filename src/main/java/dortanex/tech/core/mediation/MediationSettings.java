/*
 * MediationConfig that holds the init response's server parameter map by reference and reads
 * consent and debug live from SdkManager, so later setter calls there show up here without
 * rebuilding these settings.
 */
package dortanex.tech.core.mediation;

import java.util.HashMap;

import dortanex.tech.core.MediationConfig;
import dortanex.tech.core.SdkManager;

public final class MediationSettings implements MediationConfig {
    private final HashMap<String, Object> serverParams;

    public MediationSettings(HashMap<String, Object> serverParams) {
        this.serverParams = serverParams;
    }

    public HashMap<String, Object> getServerParams() {
        return serverParams;
    }

    public boolean hasUserConsent() {
        return SdkManager.getInstance().hasUserConsent();
    }

    public boolean isDebugMode() {
        return SdkManager.getInstance().isDebugMode();
    }
}
