/*
 * Value that pairs a sha256 string with a byte count. Two entries are equal only when both fields
 * match.
 */
package app.dict2;

public final class ContentEntry {
    public final String sha256;
    public final long bytes;

    /**
     * The arguments come in (bytes, sha256) order, the reverse of the order in which toString
     * prints them.
     */
    public ContentEntry(long bytes, String sha256) {
        this.sha256 = sha256;
        this.bytes = bytes;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ContentEntry)) {
            return false;
        }
        ContentEntry contentEntry = (ContentEntry) obj;
        return m0.g_2.a(this.sha256, contentEntry.sha256) && this.bytes == contentEntry.bytes;
    }

    public final int hashCode() {
        // The hash is the sha256 hash times 31 plus the hash of bytes, so sha256 must be non-null.
        return Long.hashCode(this.bytes) + (this.sha256.hashCode() * 31);
    }

    public final String toString() {
        return "Entry(sha256=" + this.sha256 + ", bytes=" + this.bytes + ")";
    }
}
