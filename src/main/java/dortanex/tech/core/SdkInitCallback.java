/*
 * OkHttp callback for the initialization request, run on OkHttp's thread rather than the caller's.
 * A network failure or a parse error fails initialization, and so does a version that SdkUtils
 * flags as deprecated against 1.6.0. Otherwise it stores the app id, passes the parsed result to
 * MediationManager and reports success. Each path ends in exactly one listener call unless a step
 * throws.
 */
package dortanex.tech.core;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import dortanex.tech.core.mediation.MediationManager;
import dortanex.tech.unfiled.AdException;
import dortanex.tech.unfiled.utils.SdkUtils;

public final class SdkInitCallback implements Callback {

    final SdkManager core;
    final String appId;
    final InitializationListener listener;

    public SdkInitCallback(SdkManager core, InitializationListener listener, String appId) {
        this.core = core;
        this.listener = listener;
        this.appId = appId;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("dortanex-core", "SDK not initialized. " + e.getMessage());
        listener.onInitializeFailed(new AdException(10, e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) {
        ResponseParser.InitResult result = ResponseParser.InitResult.parse(response);
        if (result.errorMessage != null) {
            Log.e("dortanex-core", "SDK not initialized. " + result.errorMessage);
            listener.onInitializeFailed(new AdException(2, result.errorMessage));
            return;
        }

        // The deprecation check runs before the upgrade notice, so a rejected version gets only
        // the error log, not the info log.
        if (SdkUtils.isDeprecatedVersion(result.version, "1.6.0")) {
            Log.e("dortanex-core", "SDK not initialized. You use SDK 1.6.0 which is deprecated. Please upgrade to SDK ".concat(result.latestVersion));
            listener.onInitializeFailed(new AdException(10));
            return;
        }

        if (SdkUtils.isNewVersionAvailable(result.latestVersion, "1.6.0")) {
            Log.i("dortanex-core", "You use SDK 1.6.0. Please upgrade to SDK ".concat(result.latestVersion));
        }

        // Reached only after both checks pass, so a rejected initialization records no app id.
        SdkManager.storeAppId(core, appId);

        // Runs before onInitializeSuccess, so mediation has the result by the time the listener
        // hears of success.
        MediationManager.getInstance().onInitResult(result);

        Log.i("dortanex-core", "SDK initialized (" + core.getSdkVersion() + ")");

        listener.onInitializeSuccess();
    }
}
