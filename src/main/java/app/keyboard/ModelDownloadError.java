/*
 * Value object pairing an error code with a detail string; equality, hashing and toString all use
 * both fields, and either may be null.
 */
package app.keyboard;

public final class ModelDownloadError {
    public final String code;
    public final String detail;

    public ModelDownloadError(String code, String detail) {
        this.code = code;
        this.detail = detail;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ModelDownloadError)) {
            return false;
        }
        ModelDownloadError other = (ModelDownloadError) obj;
        if (!m0.g_2.a(this.code, other.code)) {
            return false;
        }
        return m0.g_2.a(this.detail, other.detail);
    }

    public final int hashCode() {
        // A null field hashes as 0, so both null give 0; code is weighted by 31.
        return java.util.Objects.hashCode(this.detail) + java.util.Objects.hashCode(this.code) * 31;
    }

    public final String toString() {
        return "ModelDownloadError(code=" + this.code + ", detail=" + this.detail + ")";
    }
}
