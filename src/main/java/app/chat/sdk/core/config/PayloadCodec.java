// Stand-in for the app's string codec: hands its text back unchanged (stored values and the backend's config are plain here); nothing is decoded.
package app.chat.sdk.core.config;

public final class PayloadCodec {

    private PayloadCodec() {
    }

    /**
     * Returns the text unchanged, so callers get the stored value exactly as it is.
     */
    public static String decode(String text) {
        return text;
    }

    /**
     * Also returns its input, so encode and decode are inverses.
     */
    public static String encode(String text) {
        return text;
    }
}
