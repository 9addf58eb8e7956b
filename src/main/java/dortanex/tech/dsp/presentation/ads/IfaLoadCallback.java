/*
 * Stores a loaded ifa string in the DeviceInfo holder, logs it, and then passes the same string to
 * the wrapped callback. This order means the holder is already set when that callback runs.
 */
package dortanex.tech.dsp.presentation.ads;

import android.util.Log;

import dortanex.tech.dsp.unfiled.AdCallback;

public final class IfaLoadCallback extends AdCallback {

    final DeviceInfo ifaHolder;
    final AdCallback callback;

    public IfaLoadCallback(DeviceInfo ifaHolder, AdCallback callback) {
        this.ifaHolder = ifaHolder;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object body) {
        onIfaLoaded((String) body);
    }

    public void onIfaLoaded(String body) {
        ifaHolder.setIfa(body);

        Log.i("dortanex-dsp", "Ifa loaded successfully");
        callback.onSuccess(body);
    }
}
