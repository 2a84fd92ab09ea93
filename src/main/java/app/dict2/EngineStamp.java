/*
 * Identifies the editor generation, engine session generation and mode that a request or event
 * belongs to. Two stamps are equal only when all three values match.
 */
package app.dict2;

import kotlin.jvm.internal.Intrinsics;

public final class EngineStamp {
    public final long editorGeneration;
    public final long engineSessionGeneration;
    public final EngineMode mode;

    public EngineStamp(
            final long editorGeneration,
            final long engineSessionGeneration,
            final EngineMode mode) {
        // mode must be non-null, because hashCode calls mode.hashCode() without a null check.
        Intrinsics.checkNotNullParameter(mode, "mode");
        this.editorGeneration = editorGeneration;
        this.engineSessionGeneration = engineSessionGeneration;
        this.mode = mode;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof EngineStamp)) return false;
        EngineStamp that = (EngineStamp) other;
        if (this.editorGeneration != that.editorGeneration) return false;
        if (this.engineSessionGeneration != that.engineSessionGeneration) return false;
        return this.mode == that.mode;
    }

    @Override
    public int hashCode() {
        // Example: generations 1 and 2 fold to 31 * 1 + 2 = 33 before the mode's hash is added.
        int result = Long.hashCode(editorGeneration);
        result = 31 * result + Long.hashCode(engineSessionGeneration);
        result = 31 * result + mode.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "EngineStamp(editorGeneration=" + editorGeneration + ", engineSessionGeneration=" + engineSessionGeneration + ", mode=" + mode + ")";
    }
}
