/*
 * Immutable value holding a role's name, optional source, model id, version and file list, with
 * field-by-field equals, hashCode and toString.
 */
package app.keyboard;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * A role: its name, optional source, model id and version, and its files.
 */
public final class Role {
    public final String name;
    public final ModelLocation source;
    public final String modelId;
    public final String version;
    public final List files;

    public Role(String n, ModelLocation source, String modelId, String version, List files) { this.name = n; this.source = source; this.modelId = modelId; this.version = version; this.files = files; }

    @Override public final boolean equals(Object o) {
        // All five fields are compared with null-safe equality, so two roles with null sources or
        // versions still count as equal.
        if (this == o) return true; if (!(o instanceof Role)) return false; var other = (Role) o;
        if (!(Intrinsics.areEqual(this.name, other.name))) return false; if (!(Intrinsics.areEqual(this.source, other.source))) return false; if (!(Intrinsics.areEqual(this.modelId, other.modelId))) return false; if (!(Intrinsics.areEqual(this.version, other.version))) return false; if (!(Intrinsics.areEqual(this.files, other.files))) return false;
        return true;
    }
    @Override public final int hashCode() {
        // Null source, modelId or version each add 0, but name and files are dereferenced
        // directly, so both must be non-null or hashing throws a NullPointerException.
        int result = name.hashCode(); result = 31 * result + (source != null ? source.hashCode() : 0); result = 31 * result + (modelId != null ? modelId.hashCode() : 0); result = 31 * result + (version != null ? version.hashCode() : 0); result = 31 * result + files.hashCode();
        return result;
    }
    @Override public final String toString() {
        return "Role(name=" + name + ", source=" + source + ", modelId=" + modelId + ", version=" + version + ", files=" + files + ")";
    }
}
