package dortanex.tech.unfiled;

import java.util.HashMap;

/**
 * What a mediation adapter reads from the SDK.
 */
public interface AdapterParameters {
    boolean hasUserConsent();

    boolean isDebugMode();

    HashMap<String, Object> getServerParameters();

    String getAdUnitId();

    String getThirdPartyAdPlacementId();
}
