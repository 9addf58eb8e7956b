/*
 * Adapter parameters for one adapter class. Consent and debug mode come straight from the shared
 * MediationSettings. Server parameters, ad unit id and placement id are chosen by testing the
 * adapter class name for known substrings and reading the matching key from the server parameter
 * map.
 */
package dortanex.tech.core.mediation;

import java.util.HashMap;

import dortanex.tech.unfiled.AdapterParameters;

public final class MediationAdapterParameters implements AdapterParameters {

    /**
     * config supplies consent, debug mode and the server map; adapterClassName selects which keys
     * apply.
     */
    final MediationSettings config;
    final String adapterClassName;

    public MediationAdapterParameters(MediationSettings config, String adapterClassName) {
        this.config = config;
        this.adapterClassName = adapterClassName;
    }

    @Override
    public boolean hasUserConsent() {
        return config.hasUserConsent();
    }

    @Override
    public boolean isDebugMode() {
        return config.isDebugMode();
    }

    @Override
    public HashMap<String, Object> getServerParameters() {
        // Only the Dortanex adapter gets the server parameter map; every other adapter gets a new
        // empty map.
        if (adapterClassName.contains("dortanex.tech.adapters.dortanex.DortanexAdapter")) {
            return config.getServerParams();
        }

        return new HashMap<>();
    }

    /**
     * Tests run in order and the first substring match wins; for example
     * "dortanex.tech.adapters.yandex.YandexAdapter" returns the value under
     * "yandexRewardedUnitID". A name matching none, including IronSource, gets null. A value that
     * is not a String makes the cast throw ClassCastException.
     */
    @Override
    public String getAdUnitId() {
        if (adapterClassName.contains("dortanex.tech.adapters.dortanex.DortanexAdapter")) {
            return (String) config.getServerParams().get("coreRewardedUnitId");
        }

        if (adapterClassName.contains("dortanex.tech.adapters.yandex.YandexAdapter")) {
            return (String) config.getServerParams().get("yandexRewardedUnitID");
        }

        if (adapterClassName.contains("dortanex.tech.adapters.mintegral.MintegralAdapter")) {
            return (String) config.getServerParams().get("mintegralRewardedUnitId");
        }

        if (adapterClassName.contains("dortanex.tech.adapters.applovin.ApplovinAdapter")) {
            return (String) config.getServerParams().get("applovinRewardedUnitID");
        }

        if (adapterClassName.contains("dortanex.tech.adapters.appnext.AppnextAdapter")) {
            return (String) config.getServerParams().get("appnextRewardedUnitID");
        }

        return null;
    }

    /**
     * Only Mintegral and IronSource names have a placement key; every other adapter gets null,
     * even one that has an ad unit id above.
     */
    @Override
    public String getThirdPartyAdPlacementId() {
        if (adapterClassName.contains("dortanex.tech.adapters.mintegral.MintegralAdapter")) {
            return (String) config.getServerParams().get("mintegralRewardedPlacementId");
        }

        if (adapterClassName.contains("dortanex.tech.adapters.ironsource.IronSourceAdapter")) {
            return (String) config.getServerParams().get("ironSourceRewardedPlacementID");
        }

        return null;
    }
}
