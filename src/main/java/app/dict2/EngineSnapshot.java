/*
 * Immutable view of the engine's visible state: composing text, raw input, candidates, paging
 * flags, optional commit text and two carets. The masked constructor fills chosen fields with
 * defaults, and withCommit copies a snapshot with a different commit. equals and hashCode cover
 * all eight fields.
 */
package app.dict2;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class EngineSnapshot {
    public final String composing;
    public final String rawInput;
    public final List candidates;
    public final boolean hasPreviousPage;
    public final boolean hasNextPage;
    /**
     * May be null, which the masked constructor produces through bit 0x20.
     */
    public final String commit;
    /**
     * -1 when defaulted through mask bit 0x40.
     */
    public final int inputCaret;
    /**
     * -1 when defaulted through mask bit 0x80.
     */
    public final int preeditCaret;

    public EngineSnapshot(
            final String composing,
            final String rawInput,
            final List candidates,
            final boolean hasPreviousPage,
            final boolean hasNextPage,
            final String commit,
            final int inputCaret,
            final int preeditCaret) {
        // Only composing and rawInput are checked here; candidates is not checked in this
        // constructor.
        Intrinsics.checkNotNullParameter(composing, "composing");
        Intrinsics.checkNotNullParameter(rawInput, "rawInput");
        this.composing = composing;
        this.rawInput = rawInput;
        this.candidates = candidates;
        this.hasPreviousPage = hasPreviousPage;
        this.hasNextPage = hasNextPage;
        this.commit = commit;
        this.inputCaret = inputCaret;
        this.preeditCaret = preeditCaret;
    }

    // Mask bit 0x20 defaults commit to null; bits 0x40 and 0x80 default the carets to -1.
    public EngineSnapshot(
            final String composing,
            final String rawInput,
            final List candidates,
            final boolean hasPreviousPage,
            final boolean hasNextPage,
            final String commit,
            final int inputCaret,
            final int preeditCaret,
            final int mask) {
        // Only bits 0x20, 0x40 and 0x80 are read. For example, mask 0x60 yields a null commit and
        // inputCaret -1 but keeps the given preeditCaret, and mask 0x01 changes nothing.
        this(composing, rawInput, candidates, hasPreviousPage, hasNextPage,
                (mask & 0x20) != 0 ? null : commit,
                (mask & 0x40) != 0 ? -1 : inputCaret,
                (mask & 0x80) != 0 ? -1 : preeditCaret);
    }

    /**
     * Copies every field except commit, which becomes the given value. The copy throws if
     * composing, rawInput or candidates is null. Passing null as commit clears the commit; for
     * example, withCommit(s, "ni") differs from s only in commit.
     */
    public static EngineSnapshot withCommit(final EngineSnapshot s, final String commit) {
        String composing = s.composing;
        Intrinsics.checkNotNullParameter(composing, "composing");
        String rawInput = s.rawInput;
        Intrinsics.checkNotNullParameter(rawInput, "rawInput");
        List candidates = s.candidates;
        Intrinsics.checkNotNullParameter(candidates, "candidates");
        return new EngineSnapshot(composing, rawInput, candidates, s.hasPreviousPage, s.hasNextPage, commit, s.inputCaret, s.preeditCaret);
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof EngineSnapshot)) return false;
        EngineSnapshot that = (EngineSnapshot) other;
        if (!Intrinsics.areEqual(this.composing, that.composing)) return false;
        if (!Intrinsics.areEqual(this.rawInput, that.rawInput)) return false;
        // Candidates are compared with List.equals, element by element in order.
        if (!Intrinsics.areEqual(this.candidates, that.candidates)) return false;
        if (this.hasPreviousPage != that.hasPreviousPage) return false;
        if (this.hasNextPage != that.hasNextPage) return false;
        if (!Intrinsics.areEqual(this.commit, that.commit)) return false;
        if (this.inputCaret != that.inputCaret) return false;
        return this.preeditCaret == that.preeditCaret;
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31 in equals order; a null commit counts as 0.
        int result = composing.hashCode();
        result = 31 * result + rawInput.hashCode();
        result = 31 * result + candidates.hashCode();
        result = 31 * result + Boolean.hashCode(hasPreviousPage);
        result = 31 * result + Boolean.hashCode(hasNextPage);
        result = 31 * result + (commit == null ? 0 : commit.hashCode());
        result = 31 * result + Integer.hashCode(inputCaret);
        result = 31 * result + Integer.hashCode(preeditCaret);
        return result;
    }

    @Override
    public String toString() {
        return "EngineState(composing=" + composing + ", rawInput=" + rawInput + ", candidates=" + candidates + ", hasPreviousPage=" + hasPreviousPage + ", hasNextPage=" + hasNextPage + ", commit=" + commit + ", inputCaret=" + inputCaret + ", preeditCaret=" + preeditCaret + ")";
    }
}
