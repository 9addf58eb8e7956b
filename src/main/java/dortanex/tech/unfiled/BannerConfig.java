package dortanex.tech.unfiled;

/**
 * Where a banner is placed in the activity's content, as an android.view.Gravity value.
 */
public final class BannerConfig {
    public final int gravity;

    public BannerConfig(int gravity) {
        this.gravity = gravity;
    }
}
