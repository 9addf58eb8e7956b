/*
 * Marker subtype of AdListener; SdkManager stores it under the rewarded ad type.
 */
package dortanex.tech.core;

public interface RewardedListener extends AdListener {
}
