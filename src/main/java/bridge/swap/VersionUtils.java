/*
 * Converts version numbers between decimal strings and ints via Integer.
 */
package bridge.swap;

public class VersionUtils {
	public static int parseVersion(String version) {
        return Integer.parseInt(version);
    }

    public static String formatVersion(int version) {
        return Integer.toString(version);
    }
}
