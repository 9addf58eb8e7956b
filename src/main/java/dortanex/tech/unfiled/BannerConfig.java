/*
 * Holds the Gravity value used to place a banner inside its parent frame.
 */
package dortanex.tech.unfiled;

public final class BannerConfig {
    public final int gravity;

    public BannerConfig(int gravity) {
        this.gravity = gravity;
    }
}
