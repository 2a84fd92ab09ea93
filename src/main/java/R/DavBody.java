package R;

import java.util.Map;

/** An HTTP answer of the WebDAV server: status, status message, body bytes and headers. */
public final class DavBody {
    public final int status;
    public final String message;
    public final byte[] bytes;
    public final Map headers;

    public DavBody(int status, String message, byte[] bytes, Map headers) {
        this.status = status;
        this.message = message == null ? "" : message;
        this.bytes = bytes;
        this.headers = headers;
    }
}
