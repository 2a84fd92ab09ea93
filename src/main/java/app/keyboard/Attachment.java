/*
 * Holds a named byte payload with two string fields, sha256 and truncated, and gives it value
 * semantics. equals compares the bytes by content through Arrays.equals and the strings with a
 * null-tolerant check. hashCode folds the four fields with multiplier 31, using Arrays.hashCode so
 * arrays with equal contents hash alike. toString prints the bytes element by element.
 */
package app.keyboard;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class Attachment {
    public final String name;
    public final byte[] bytes;
    public final String sha256;
    public final String truncated;

    public Attachment(String name, byte[] bytes, String sha256, String truncated) {
        this.name = name;
        // The caller's array is kept, not copied, so later changes to it also change equals and
        // hashCode.
        this.bytes = bytes;
        this.sha256 = sha256;
        this.truncated = truncated;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Attachment)) {
            return false;
        }
        Attachment attachment = (Attachment) object;
        if (!Intrinsics.areEqual(name, attachment.name)) {
            return false;
        }
        if (!Arrays.equals(bytes, attachment.bytes)) {
            return false;
        }
        if (!Intrinsics.areEqual(sha256, attachment.sha256)) {
            return false;
        }
        if (!Intrinsics.areEqual(truncated, attachment.truncated)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int result = name.hashCode() * 31;
        result = ((Arrays.hashCode(bytes) + result) * 31 + sha256.hashCode()) * 31;
        return truncated.hashCode() + result;
    }

    @Override
    public final String toString() {
        String content = Arrays.toString(bytes);
        return "Attachment(name=" + name + ", bytes=" + content + ", sha256=" + sha256 + ", truncated=" + truncated + ")";
    }
}
