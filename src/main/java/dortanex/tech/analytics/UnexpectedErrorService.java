/*
 * Holds one shared instance that writes any throwable it is given to the Android error log under a
 * fixed tag.
 */
package dortanex.tech.analytics;

import android.util.Log;

public final class UnexpectedErrorService {
    private static final UnexpectedErrorService INSTANCE = new UnexpectedErrorService();

    public static UnexpectedErrorService getInstance() {
        return INSTANCE;
    }

    public void createUnexpectedEvent(Throwable t) {
        Log.e("dortanex-core", "Unexpected error", t);
    }
}
