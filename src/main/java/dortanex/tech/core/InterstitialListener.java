/*
 * Marker subtype of AdListener; SdkManager stores it under the interstitial ad type.
 */
package dortanex.tech.core;

public interface InterstitialListener extends AdListener {
}
