/*
 * Immutable value that pairs a recognized text with its score and supplies equality, hashing and a
 * readable string form.
 */
package app.keyboard;

import kotlin.jvm.internal.Intrinsics;

public final class InkCandidate {
    public final String text;
    public final float score;

    public InkCandidate(String text, float score) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.text = text;
        this.score = score;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof InkCandidate)) return false;
        InkCandidate other = (InkCandidate) obj;
        // Float.compare treats two NaN scores as equal and treats 0.0f and -0.0f as different,
        // unlike ==.
        return Intrinsics.areEqual(text, other.text) && Float.compare(score, other.score) == 0;
    }

    @Override
    public final int hashCode() {
        // The hash is text hash times 31 plus score hash, so equal candidates always hash alike.
        return Float.hashCode(score) + text.hashCode() * 31;
    }

    @Override
    public final String toString() {
        return "InkCandidate(text=" + text + ", score=" + score + ")";
    }

}
