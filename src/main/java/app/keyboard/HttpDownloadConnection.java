/*
 * Wraps an HttpURLConnection as a ModelStream: openStream returns the response body, read returns
 * the HTTP status code rather than a data byte, and close disconnects. Both mode values close the
 * same way.
 */
package app.keyboard;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class HttpDownloadConnection implements ModelStream {
    public final int mode;
    public final HttpURLConnection connection;

    public HttpDownloadConnection(HttpURLConnection connection, int mode) {
        this.mode = mode;
        this.connection = connection;
    }

    @Override
    public final void close() {
        switch (mode) {
            case 0:
                connection.disconnect();
                return;
            default:
                connection.disconnect();
                return;
        }
    }

    @Override
    public InputStream openStream() throws IOException {
        InputStream input = connection.getInputStream();
        return input;
    }

    /**
     * Returns the response status, for example 200 or 206, not a byte of the body.
     */
    @Override
    public int read() throws IOException {
        return connection.getResponseCode();
    }
}
