/*
 * Holds one ASR model configuration: a backend kind plus a raw list of Role entries, compared by
 * value. equals and hashCode both use backend and roles, so two snapshots with the same backend
 * and equal role lists behave as the same map key. findRole walks the roles in order and returns
 * the ModelLocation of the first Role whose name matches, or null. CAPABILITIES is a constant list
 * of three capability tags shared by all instances.
 */
package app.keyboard;

import java.util.ArrayList;
import java.util.List;

public final class AsrModelSnapshot {
    public static final List<String> CAPABILITIES = Y.n_2.Z(new String[]{"asr-streaming", "asr-final", "punctuation"});
    public final SourceKind backend;
    /**
     * findRole casts every element to Role, so the list must hold only Role objects; equality
     * relies on each element's own equals.
     */
    public final ArrayList roles;

    public AsrModelSnapshot(SourceKind backend, ArrayList roles) {
        this.backend = backend;
        this.roles = roles;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AsrModelSnapshot)) {
            return false;
        }
        AsrModelSnapshot snapshot = (AsrModelSnapshot) other;
        if (this.backend != snapshot.backend) {
            return false;
        }
        if (!this.roles.equals(snapshot.roles)) {
            return false;
        }
        return true;
    }

    /**
     * Linear scan: with roles [a, b] and role "b" it checks a, then b, and returns b.source. An
     * empty list or no match leaves item null and yields null; a Role with a null name throws when
     * reached.
     */
    public final ModelLocation findRole(String role) {
        ArrayList roles = this.roles;
        int size = roles.size();
        int index = 0;
        Object item;
        do {
            if (index >= size) {
                item = null;
                break;
            }
            item = roles.get(index);
            index++;
        } while (!((Role) item).name.equals(role));
        Role match = (Role) item;
        if (match != null) {
            return match.source;
        }
        return null;
    }

    @Override
    public final int hashCode() {
        // Backend is weighted by 31 and roles added, e.g. backend hash 2 and roles hash 5 give 67;
        // int overflow wraps silently.
        return this.roles.hashCode() + this.backend.hashCode() * 31;
    }

    @Override
    public final String toString() {
        return "AsrModelSnapshot(backend=" + this.backend + ", roles=" + this.roles + ")";
    }
}
