package R;

import app.webdav.DavResult;

/** A successful WebDAV outcome; value is a DavBody, a backup list, a name or bytes. */
public final class DavSuccess extends DavResult {
    public final Object value;

    public DavSuccess(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "DavSuccess(value=" + value + ")";
    }
}
