/*
 * Immutable description of a downloadable model: id, title, role, version, its files and a list of
 * URLs. It has value equality over all six fields, plus helpers for a file name, the total
 * download size and a check of the file list.
 */
package app.keyboard;

import java.util.List;

public final class ModelSpec {
    public final String id;
    public final List<ModelFileSpec> files;
    public final String title;
    public final String version;
    public final List urls;
    public final String role;

    public ModelSpec(String str, String str2, String str3, String str4, List<ModelFileSpec> list, List list2) {
        this.id = str;
        this.title = str2;
        this.role = str3;
        this.version = str4;
        this.files = list;
        this.urls = list2;
    }

    public final String firstFileName() {
        // The name is taken from one file's path, split on '/'.
        String path = ((ModelFileSpec) Y.m_2.k0(this.files)).path;
        return t0.j_2.M0(path, '/', path);
    }

    public final long totalSize() {
        long j = 0;
        for (ModelFileSpec element : this.files) {
            // A file's downloadBytesOverride, when set, replaces its bytes. For example, files of
            // 100 and 200 bytes, where the second has an override of 150, total 250.
            Long l = element.downloadBytesOverride;
            j += l != null ? l.longValue() : element.bytes;
        }
        return j;
    }

    public final boolean hasValidFiles() {
        // An empty file list counts as valid. Otherwise each file needs a 64-character sha256 (the
        // length of a hex SHA-256) and a positive size.
        if (this.files != null && this.files.isEmpty()) {
            return true;
        }
        for (ModelFileSpec f : this.files) {
            if (f.sha256.length() != 64 || f.bytes <= 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ModelSpec)) {
            return false;
        }
        ModelSpec modelSpec = (ModelSpec) other;
        if (!m0.g_2.a(this.id, modelSpec.id)) {
            return false;
        }
        if (!m0.g_2.a(this.title, modelSpec.title)) {
            return false;
        }
        if (!m0.g_2.a(this.role, modelSpec.role)) {
            return false;
        }
        if (!m0.g_2.a(this.version, modelSpec.version)) {
            return false;
        }
        if (!m0.g_2.a(this.files, modelSpec.files)) {
            return false;
        }
        if (!m0.g_2.a(this.urls, modelSpec.urls)) {
            return false;
        }
        return true;
    }

    /**
     * Combines the same six fields that equals compares, using the multiplier 31, so equal specs
     * get equal hashes.
     */
    public final int hashCode() {
        int iHashCode = this.id.hashCode() * 31;
        return this.urls.hashCode() + ((this.files.hashCode() + B0.b.c(B0.b.c(B0.b.c(iHashCode, 31, this.title), 31, this.role), 31, this.version)) * 31);
    }

    public final String toString() {
        return "ModelSpec(id=" + this.id + ", title=" + this.title + ", role=" + this.role + ", version=" + this.version + ", files=" + this.files + ", urls=" + this.urls + ")";
    }
}
