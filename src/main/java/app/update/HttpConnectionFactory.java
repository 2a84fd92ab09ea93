package app.update;

import app.keyboard.HttpDownloadConnection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;

/**
 * Opens update connections. Kind 1 downloads packages (long read timeout), kind 3 checks (short);
 * a rangeFrom of 0 or more asks for the rest of a file from that byte.
 */
public final class HttpConnectionFactory {
    public final int kind;

    public HttpConnectionFactory(int kind) {
        this.kind = kind;
    }

    public final HttpDownloadConnection open(URI uri, long rangeFrom) throws IOException {
        HttpURLConnection http = (HttpURLConnection) uri.toURL().openConnection();
        http.setConnectTimeout(15000);
        http.setReadTimeout(kind == 1 ? 60000 : 15000);
        http.setInstanceFollowRedirects(true);
        http.setRequestProperty("User-Agent", "quickreply-update/1");
        if (rangeFrom >= 0L) {
            http.setRequestProperty("Range", "bytes=" + rangeFrom + "-");
        }
        http.connect();
        return new HttpDownloadConnection(http, kind);
    }
}
