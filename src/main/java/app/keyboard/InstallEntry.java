/*
 * Value pair of a sha256 string and a byte count, with equality and hashing over both fields.
 */
package app.keyboard;

import kotlin.jvm.internal.Intrinsics;

public final class InstallEntry {

    public final String sha256;

    public final long bytes;

    /**
     * The byte count comes first and sha256 second, the reverse of the field order.
     */
    public InstallEntry(long bytes, String sha256) {
        this.sha256 = sha256;
        this.bytes = bytes;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InstallEntry)) {
            return false;
        }
        InstallEntry installEntry = (InstallEntry) obj;
        if (!Intrinsics.areEqual(this.sha256, installEntry.sha256) || this.bytes != installEntry.bytes) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Multiplies the sha256 string's hash by 31 and adds the hash of bytes. sha256 must be
        // non-null, because it is dereferenced here.
        return Long.hashCode(this.bytes) + (this.sha256.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "InstallEntry(sha256=" + this.sha256 + ", bytes=" + this.bytes + ")";
    }
}
