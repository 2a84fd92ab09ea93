/*
 * Value holder identifying a file by path, size in bytes and modification time. Equality and
 * hashing use all three fields.
 */
package app.keyboard;

import kotlin.jvm.internal.Intrinsics;

public final class FileFingerprint {

    public final String path;

    public final long bytes;

    public final long modifiedAt;

    /**
     * Parameters come in the order bytes, modifiedAt, path, which differs from the field order.
     */
    public FileFingerprint(long bytes, long modifiedAt, String path) {
        this.path = path;
        this.bytes = bytes;
        this.modifiedAt = modifiedAt;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FileFingerprint)) {
            return false;
        }
        FileFingerprint fileFingerprint = (FileFingerprint) obj;
        if (!Intrinsics.areEqual(this.path, fileFingerprint.path) || this.bytes != fileFingerprint.bytes || this.modifiedAt != fileFingerprint.modifiedAt) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds path, then bytes, then modifiedAt with multiplier 31. path is dereferenced here,
        // so a null path makes hashCode throw.
        return Long.hashCode(this.modifiedAt) + ((Long.hashCode(this.bytes) + (this.path.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "FileFingerprint(path=" + this.path + ", bytes=" + this.bytes + ", modifiedAt=" + this.modifiedAt + ")";
    }
}
