/*
 * Compares dot-separated version strings segment by segment as integers, stopping at the first
 * segment that differs.
 */
package appupdate;

import app.net.DebugLog;

public class VersionComparer {
    /**
     * Returns 1 when version1 is newer than version0, -1 when it is older or either is null, otherwise 0.
     */
    public static int compareVersions(String version0, String version1) {
        if (version0 == null || version1 == null)
            return -1;

        if (version0.equals(version1))
            return 0;

        // Non-digits are stripped from each segment before parsing, so "2b" counts as 2; a segment
        // with no digits becomes empty, and parseInt throws NumberFormatException.
        final String[] version0Array = version0.split("\\.");
        final String[] version1Array = version1.split("\\.");

        final int length = Math.min(version0Array.length, version1Array.length);

        for (int i = 0; i < length; i++) {
            int v0 = Integer.parseInt(version0Array[i].replaceAll("[^0-9]", ""));
            int v1 = Integer.parseInt(version1Array[i].replaceAll("[^0-9]", ""));

            if (v0 > v1) {
                DebugLog.isEnabled();
                return -1;
            } else if (v0 < v1) {
                return 1;
            }
        }

        // Only a longer second string counts as newer, so "1.2" against "1.2.1" gives 1, while
        // "1.2.1" against "1.2" gives 0.
        if (version0Array.length < version1Array.length) {
            return 1;
        }

        return 0;
    }
}
