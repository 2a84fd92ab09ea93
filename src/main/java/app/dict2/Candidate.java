/*
 * Immutable value pairing a candidate id with its display text; equality, hashing and the string
 * form all use both fields.
 */
package app.dict2;

import kotlin.jvm.internal.Intrinsics;

public final class Candidate {
    public final String id;
    public final String text;

    public Candidate(String str, String str2) {
        // Only the text is null-checked; the id is stored as given.
        Intrinsics.checkNotNullParameter(str2, "text");
        this.id = str;
        this.text = str2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Candidate)) {
            return false;
        }
        Candidate candidate = (Candidate) obj;
        return Intrinsics.areEqual(this.id, candidate.id) && Intrinsics.areEqual(this.text, candidate.text);
    }

    @Override
    public final int hashCode() {
        // The hash is 31 times the id hash plus the text hash, which fits equals comparing both
        // fields.
        return this.text.hashCode() + (this.id.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Candidate(id=" + this.id + ", text=" + this.text + ")";
    }
}
