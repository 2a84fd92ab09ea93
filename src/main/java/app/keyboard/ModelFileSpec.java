/*
 * Immutable record of seven values describing a model file and how it is downloaded, compared and
 * hashed by value. equals, hashCode and toString all cover the same fields, so two specs with
 * identical fields behave as one key in maps and sets.
 */
package app.keyboard;

public final class ModelFileSpec {
    public final String path;
    public final String sha256;
    public final long bytes;
    public final String downloadPath;
    public final boolean gunzip;
    public final String downloadSha256;
    /**
     * Boxed so it can be null; a null here counts as 0 in hashCode.
     */
    public final Long downloadBytesOverride;

    public ModelFileSpec(String path, String sha256, long bytes, String downloadPath, boolean gunzip, String downloadSha256, Long downloadBytesOverride) {
        this.path = path;
        this.sha256 = sha256;
        this.bytes = bytes;
        this.downloadPath = downloadPath;
        this.gunzip = gunzip;
        this.downloadSha256 = downloadSha256;
        this.downloadBytesOverride = downloadBytesOverride;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ModelFileSpec)) {
            return false;
        }
        ModelFileSpec modelFileSpec = (ModelFileSpec) other;
        // Fields are compared in declaration order and the first difference returns false; bytes
        // and gunzip are primitives compared with !=.
        if (!m0.g_2.a(this.path, modelFileSpec.path)) {
            return false;
        }
        if (!m0.g_2.a(this.sha256, modelFileSpec.sha256)) {
            return false;
        }
        if (this.bytes != modelFileSpec.bytes) {
            return false;
        }
        if (!m0.g_2.a(this.downloadPath, modelFileSpec.downloadPath)) {
            return false;
        }
        if (this.gunzip != modelFileSpec.gunzip) {
            return false;
        }
        if (!m0.g_2.a(this.downloadSha256, modelFileSpec.downloadSha256)) {
            return false;
        }
        if (!m0.g_2.a(this.downloadBytesOverride, modelFileSpec.downloadBytesOverride)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // path is dereferenced directly, so hashCode needs a non-null path, while downloadSha256
        // and downloadBytesOverride below are null-checked and contribute 0 when null.
        int m = B0.b.c(this.path.hashCode() * 31, 31, this.sha256);
        int hashCode = Long.hashCode(this.bytes);
        // Each step adds the next field's hash and multiplies by 31, so field order affects the
        // result.
        int m2 = (m + hashCode) * 31;
        int m3 = B0.b.c(m2, 31, this.downloadPath);
        int hashCode2 = Boolean.hashCode(this.gunzip);
        int m4 = (m3 + hashCode2) * 31;
        int hashCode3 = this.downloadSha256 == null ? 0 : this.downloadSha256.hashCode();
        int m5 = (m4 + hashCode3) * 31;
        return m5 + (this.downloadBytesOverride == null ? 0 : this.downloadBytesOverride.hashCode());
    }

    public final String toString() {
        // Every field is printed by name, and null fields appear as "null", e.g.
        // "ModelFileSpec(path=a, ..., downloadSha256=null, downloadBytesOverride=null)".
        StringBuilder string = new StringBuilder().append("ModelFileSpec(path=").append(this.path).append(", sha256=").append(this.sha256).append(", bytes=").append(this.bytes).append(", downloadPath=").append(this.downloadPath).append(", gunzip=").append(this.gunzip).append(", downloadSha256=").append(this.downloadSha256).append(", downloadBytesOverride=").append(this.downloadBytesOverride).append(")");
        return string.toString();
    }
}
