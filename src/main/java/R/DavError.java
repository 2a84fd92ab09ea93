package R;

import app.webdav.DavResult;

/** A failed WebDAV outcome: an error code (AUTH, NOT_FOUND, HTTP_500 ...) and a message. */
public final class DavError extends DavResult {
    public final String code;
    public final String message;

    public DavError(String code, String message) {
        this.code = code;
        this.message = message == null ? "" : message;
    }

    @Override
    public String toString() {
        return "DavError(code=" + code + ", message=" + message + ")";
    }
}
