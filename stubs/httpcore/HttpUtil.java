// Replaces okhttp3.internal.Util's constants as read: emptyBytes = EMPTY_BYTE_ARRAY, threadNamePrefix
// = the name okhttp's threads start with.
package httpcore;

public final class HttpUtil {
    public static final byte[] emptyBytes = new byte[0];
    public static final String threadNamePrefix = "OkHttp";

    private HttpUtil() {
    }
}
