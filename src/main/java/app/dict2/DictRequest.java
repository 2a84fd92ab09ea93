package app.dict2;

import android.net.Uri;

/**
 * What a base dictionary compile reads: a picked file (uri) or a stored slot (its name, the first
 * 12 characters of the source sha).
 */
public final class DictRequest {
    public final Uri uri;
    public final String slot;

    public DictRequest(Uri uri) {
        this.uri = uri;
        this.slot = null;
    }

    public DictRequest(String slot) {
        this.uri = null;
        this.slot = slot;
    }

    @Override
    public String toString() {
        return uri != null ? "DictRequest(uri=" + uri + ")" : "DictRequest(slot=" + slot + ")";
    }
}
