/*
 * Immutable value holding a dictionary list, an optional theme name and a map of boolean flags,
 * with equality and hashing over all three. theme may be null, and both equals and hashCode allow
 * for that; dictionary and booleans are used directly.
 */
package app.auth;

import java.util.ArrayList;
import java.util.Map;

public final class Snapshot {
    public final ArrayList dictionary;

    public final String theme;

    public final Map<String, Boolean> booleans;

    public Snapshot(ArrayList arrayList, String str, Map<String, Boolean> fVar) {
        this.dictionary = arrayList;
        this.theme = str;
        this.booleans = fVar;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof Snapshot) {
                Snapshot snapshot = (Snapshot) obj;
                if (!this.dictionary.equals(snapshot.dictionary)) {
                    return false;
                }
                // theme is compared through the null-aware check, while booleans uses its own
                // equals.
                if (m0.g_2.a(this.theme, snapshot.theme) && this.booleans.equals(snapshot.booleans)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        int hashCode = this.theme == null ? 0 : this.theme.hashCode();
        // Combines as (dictionary * 31 + theme) * 31 + booleans, with a null theme counting as 0,
        // in the same field order as equals.
        return this.booleans.hashCode() + ((hashCode + (this.dictionary.hashCode() * 31)) * 31);
    }

    public final String toString() {
        return "Snapshot(dictionary=" + this.dictionary + ", theme=" + this.theme + ", booleans=" + this.booleans + ")";
    }
}
