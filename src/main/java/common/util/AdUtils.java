package common.util;

/**
 * The clock and string-builder helpers the ads code calls.
 */
public final class AdUtils {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }
}
