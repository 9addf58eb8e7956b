package dortanex.tech.unfiled.utils;

public final class SdkUtils {

    /**
     * True when current is older than version, the oldest one the back end still serves.
     */
    public static boolean isDeprecatedVersion(String version, String current) {
        return version != null && compare(current, version) < 0;
    }

    public static boolean isNewVersionAvailable(String latestVersion, String current) {
        return latestVersion != null && compare(latestVersion, current) > 0;
    }

    /**
     * Compares dotted numbers part by part, a missing part counting as 0: "1.10.0" is newer than "1.6.0".
     */
    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }
}
