/*
 * Opens a GET request for a model file, optionally resuming from a byte offset, and follows
 * redirects itself so every hop's scheme is checked. Connections come from connectionFactory. A
 * non-redirect response is returned wrapped in HttpDownloadConnection for the caller to close,
 * while each redirect response is disconnected before the next hop. Every error, checked or not,
 * leaves through sneakyThrow unchanged.
 */
package app.keyboard;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Locale;
import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;

/**
 * HTTP(S) downloader. Redirects are followed manually so that the scheme of
 * every hop is checked.
 */
public final class HttpDownloader implements ModelConnector {

    /**
     * Statuses 301, 302, 303, 307 and 308 trigger another hop; any other status, including 404 or
     * 500, is returned as the final response.
     */
    public static final Set REDIRECT_CODES = SetsKt.setOf(new Integer[]{
            HttpURLConnection.HTTP_MOVED_PERM,
            HttpURLConnection.HTTP_MOVED_TEMP,
            303,
            307,
            308
    });

    public final int connectTimeout;
    public final int readTimeout;
    public final Function1 connectionFactory;

    /**
     * Bit 1 selects a 10 s connect timeout instead of 8 s, and bit 2 selects a 30 s read timeout
     * instead of 8 s; mask 3 gives 10000/30000, mask 0 gives 8000/8000.
     */
    public HttpDownloader(int defaultsMask) {
        this.connectionFactory = new TextLambda(7);
        this.connectTimeout = (defaultsMask & 1) != 0 ? 10000 : 8000;
        this.readTimeout = (defaultsMask & 2) != 0 ? 30000 : 8000;
    }

    public final boolean isHttpUri(URI uri) {
        String scheme = uri.getScheme();
        String protocol;
        if (scheme != null) {
            Locale ROOT = Locale.ROOT;
            // The scheme is compared case-insensitively with Locale.ROOT, so "HTTPS" passes, while
            // a URI with no scheme fails.
            protocol = scheme.toLowerCase(ROOT);
        } else {
            protocol = null;
        }
        return "https".equals(protocol) || "http".equals(protocol);
    }

    @Override
    public final ModelStream open(URI startUri, long startOffset) {
        try {
            URI currentUri = startUri;
            int redirects = 0;
            while (true) {
                if (isHttpUri(currentUri)) {
                    URL url = currentUri.toURL();
                    HttpURLConnection connection = (HttpURLConnection) connectionFactory.invoke(url);
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(connectTimeout);
                    connection.setReadTimeout(readTimeout);
                    // Automatic following is off, so each Location passes through the scheme check
                    // in this loop.
                    connection.setInstanceFollowRedirects(false);
                    connection.setUseCaches(false);
                    if (startOffset > 0L) {
                        // Offset 1024 sends "Range: bytes=1024-"; offset 0 or less requests the
                        // whole file.
                        connection.setRequestProperty("Range", "bytes=" + startOffset + '-');
                    }
                    Integer status;
                    try {
                        status = connection.getResponseCode();
                    } catch (IOException | RuntimeException e) {
                        // The connection is dropped before the failure propagates.
                        connection.disconnect();
                        throw e;
                    }
                    if (!REDIRECT_CODES.contains(status)) return new HttpDownloadConnection(connection, 0);
                    String location = connection.getHeaderField("Location");
                    connection.disconnect();
                    if (location == null || location.length() == 0) throw new IOException("重定向缺少 Location：" + currentUri);
                    redirects++;
                    // The sixth redirect throws, so at most five are followed.
                    if (redirects > 5) throw new IOException("重定向次数过多：" + currentUri);
                    // Location is resolved against the current URI, so a relative value such as
                    // "/m.bin" keeps the current host.
                    currentUri = currentUri.resolve(location);
                    if (!isHttpUri(currentUri)) {
                        String scheme = currentUri.getScheme();
                        throw new IOException("模型下载重定向到不允许的协议：" + (scheme != null ? scheme : "unknown"));
                    }
                } else {
                    String scheme = currentUri.getScheme();
                    throw new IOException("不允许的模型下载协议：" + (scheme != null ? scheme : "unknown"));
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /** 不声明受检异常地原样重新抛出。 */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
