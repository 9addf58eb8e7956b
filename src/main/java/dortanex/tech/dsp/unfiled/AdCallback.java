/*
 * Result callback for DSP requests; subclasses must handle success, while errors are logged by
 * default.
 */
package dortanex.tech.dsp.unfiled;

import android.util.Log;

public abstract class AdCallback {

    public abstract void onSuccess(Object body);

    public void onError(Throwable t) {
        Log.e("dortanex-dsp", "Request failed: " + t.getMessage());
    }
}
