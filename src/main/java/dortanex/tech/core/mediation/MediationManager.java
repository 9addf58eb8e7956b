/*
 * Singleton that keeps mediation settings built from the latest init result and wraps them, with
 * an adapter class name, into parameters for each request.
 */
package dortanex.tech.core.mediation;

import dortanex.tech.core.ResponseParser;

public final class MediationManager {
    private static final MediationManager INSTANCE = new MediationManager();

    /**
     * Volatile so settings stored on one thread are seen on others; before onInitResult runs it is
     * null, and getAdapterParameters passes that null on.
     */
    private volatile MediationSettings settings;

    public static MediationManager getInstance() {
        return INSTANCE;
    }

    public void onInitResult(ResponseParser.InitResult result) {
        settings = new MediationSettings(result.serverParams);
    }

    public MediationAdapterParameters getAdapterParameters(String adapterClassName) {
        return new MediationAdapterParameters(settings, adapterClassName);
    }
}
