/*
 * Orders dotted numeric version strings part by part, with a missing part counting as 0. Both
 * public checks return false when their first argument is null instead of comparing.
 */
package dortanex.tech.unfiled.utils;

public final class SdkUtils {

    public static boolean isDeprecatedVersion(String version, String current) {
        return version != null && compare(current, version) < 0;
    }

    public static boolean isNewVersionAvailable(String latestVersion, String current) {
        return latestVersion != null && compare(latestVersion, current) > 0;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // For "1.10.0" against "1.6", the first parts tie at 1, then 10 against 6 gives a
            // positive result; "1.0" equals "1". A non-numeric part makes parseInt throw
            // NumberFormatException.
            int diff = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }
}
