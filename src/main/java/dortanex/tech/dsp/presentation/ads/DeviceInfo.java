/*
 * Holds the device identifier used in ad requests. loadIfa reads the Android ID and hands it to
 * the callback synchronously without storing it; getIfa returns only what setIfa stored, null
 * before that.
 */
package dortanex.tech.dsp.presentation.ads;

import android.content.Context;
import android.provider.Settings;

import dortanex.tech.dsp.unfiled.AdCallback;

public final class DeviceInfo {
    private String ifa;

    public void loadIfa(Context context, AdCallback callback) {
        callback.onSuccess(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public void setIfa(String ifa) {
        this.ifa = ifa;
    }

    public String getIfa() {
        return ifa;
    }
}
