/*
 * Immutable value holding an id, a name and a byte count. Equality requires all three fields to
 * match, and hashCode combines them so equal values hash alike.
 */
package app.keyboard;

public final class ModelDownloadRequest {
    public final String id;
    public final String name;
    public final long bytes;

    /**
     * Parameters arrive as bytes, id, name, not in field order.
     */
    public ModelDownloadRequest(long bytes, String id, String name) {
        m0.g_2.e(name, "name");
        this.id = id;
        this.name = name;
        this.bytes = bytes;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ModelDownloadRequest)) {
            return false;
        }
        ModelDownloadRequest other = (ModelDownloadRequest) obj;
        if (m0.g_2.a(this.id, other.id) && m0.g_2.a(this.name, other.name) && this.bytes == other.bytes) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash is computed from id, then name, then bytes.
        return Long.hashCode(this.bytes) + B0.b.c(this.id.hashCode() * 31, 31, this.name);
    }

    @Override
    public final String toString() {
        return "ModelDownloadRequest(id=" + this.id + ", name=" + this.name + ", bytes=" + this.bytes + ")";
    }
}
