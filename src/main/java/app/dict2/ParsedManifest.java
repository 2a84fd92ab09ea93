/*
 * Result of reading a manifest: a version string and an insertion-ordered files map. Both the
 * equals and hashCode methods take both fields into account.
 */
package app.dict2;

import java.util.LinkedHashMap;

public final class ParsedManifest {
    /**
     * Iteration follows insertion order, but Map equality ignores order, so two manifests with the
     * same entries in a different order compare equal.
     */
    public final LinkedHashMap files;
    public final String version;

    public ParsedManifest(String version, LinkedHashMap files) {
        this.version = version;
        this.files = files;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof ParsedManifest) && this.version.equals(((ParsedManifest) obj).version) && this.files.equals(((ParsedManifest) obj).files);
    }

    public final int hashCode() {
        return this.files.hashCode() + (this.version.hashCode() * 31);
    }

    public final String toString() {
        return "ParsedManifest(version=" + this.version + ", files=" + this.files + ")";
    }
}
