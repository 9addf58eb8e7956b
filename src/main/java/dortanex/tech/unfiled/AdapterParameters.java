/*
 * Accessors for the consent flag, debug flag, server parameters and the two placement ids.
 */
package dortanex.tech.unfiled;

import java.util.HashMap;

public interface AdapterParameters {
    boolean hasUserConsent();

    boolean isDebugMode();

    HashMap<String, Object> getServerParameters();

    String getAdUnitId();

    String getThirdPartyAdPlacementId();
}
