/*
 * Immutable value record of one committed word: its text, the editor, engine session and mutation
 * generations it belonged to, its mode, start and end offsets, and an automaticSpace flag. equals,
 * hashCode and toString all cover the same eight fields, so two records are equal only when every
 * field matches.
 */
package app.dict2;

public final class LastWordCommit {
    public final String word;
    /**
     * Generations recorded at commit time; equality depends on them, so the same word committed in
     * a later generation is a different record.
     */
    public final long editorGeneration;
    public final long engineSessionGeneration;
    public final EngineMode mode;
    public final long mutationGeneration;
    public final int start;
    public final int end;
    public final boolean automaticSpace;

    public LastWordCommit(String word, long editorGeneration, long engineSessionGeneration, EngineMode mode, long mutationGeneration, int start, int end, boolean automaticSpace) {
        m0.g_2.e(mode, "mode");
        this.word = word;
        this.editorGeneration = editorGeneration;
        this.engineSessionGeneration = engineSessionGeneration;
        this.mode = mode;
        this.mutationGeneration = mutationGeneration;
        this.start = start;
        this.end = end;
        this.automaticSpace = automaticSpace;
    }

    /**
     * Fields are compared in declaration order and the first mismatch returns false; word goes
     * through a helper comparison and mode is compared by reference.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LastWordCommit)) {
            return false;
        }
        LastWordCommit that = (LastWordCommit) other;
        String thatWord = that.word;
        if (!m0.g_2.a(this.word, thatWord)) {
            return false;
        }
        if (this.editorGeneration != that.editorGeneration) {
            return false;
        }
        if (this.engineSessionGeneration != that.engineSessionGeneration) {
            return false;
        }
        if (this.mode != that.mode) {
            return false;
        }
        if (this.mutationGeneration != that.mutationGeneration) {
            return false;
        }
        if (this.start != that.start) {
            return false;
        }
        if (this.end != that.end) {
            return false;
        }
        return this.automaticSpace == that.automaticSpace;
    }

    @Override
    public final int hashCode() {
        // A 31-multiplier fold over the same fields as equals, so equal records hash alike; word
        // must be non-null here because its hashCode is called directly.
        int result = this.word.hashCode();
        result = (Long.hashCode(this.editorGeneration) + result * 31) * 31;
        result = (Long.hashCode(this.engineSessionGeneration) + result) * 31;
        result = (this.mode.hashCode() + result) * 31;
        result = (Long.hashCode(this.mutationGeneration) + result) * 31;
        result = B0.b.b(this.start, result, 31);
        result = B0.b.b(this.end, result, 31);
        return Boolean.hashCode(this.automaticSpace) + result;
    }

    @Override
    public final String toString() {
        // Lists every field by name, in declaration order.
        return "LastWordCommit(word=" + this.word + ", editorGeneration=" + this.editorGeneration + ", engineSessionGeneration=" + this.engineSessionGeneration + ", mode=" + this.mode + ", mutationGeneration=" + this.mutationGeneration + ", start=" + this.start + ", end=" + this.end + ", automaticSpace=" + this.automaticSpace + ")";
    }
}
