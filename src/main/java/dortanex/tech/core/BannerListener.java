/*
 * Marker subtype of AdListener; SdkManager stores it under the banner ad type.
 */
package dortanex.tech.core;

public interface BannerListener extends AdListener {
}
