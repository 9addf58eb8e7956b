/*
 * Receives success, or failure as an AdException, for a SdkManager.initialize call.
 */
package dortanex.tech.core;

import dortanex.tech.unfiled.AdException;

public interface InitializationListener {
    void onInitializeSuccess();

    void onInitializeFailed(AdException e);
}
