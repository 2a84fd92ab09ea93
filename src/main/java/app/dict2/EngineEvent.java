/*
 * Immutable record of one engine result, tagged with the stamp and revision it answers. It holds
 * the phase, the EngineSnapshot, whether the input was consumed, a status code and optional
 * degrade details. Two events are equal only when all eight fields match.
 */
package app.dict2;

import kotlin.jvm.internal.Intrinsics;

public final class EngineEvent {
    public final EngineStamp stamp;
    public final long revision;
    public final EngineState phase;
    public final EngineSnapshot state;
    public final boolean consumed;
    public final EngineStatus code;
    public final DegradeState degrade;
    public final boolean degradedActive;

    /**
     * The shorter form sets degrade to null and degradedActive to false, so events built either
     * way compare equal when those defaults match.
     */
    public EngineEvent(EngineStamp stamp, long revision, EngineState phase, EngineSnapshot state, boolean consumed, EngineStatus code) {
        this(stamp, revision, phase, state, consumed, code, null, false);
    }

    public EngineEvent(
            final EngineStamp stamp,
            final long revision,
            final EngineState phase,
            final EngineSnapshot state,
            final boolean consumed,
            final EngineStatus code,
            final DegradeState degrade,
            final boolean degradedActive) {
        // stamp, state and code must be non-null or the constructor throws. phase and degrade may
        // be null; hashCode gives them 0 in that case, and equals compares them null-safely.
        Intrinsics.checkNotNullParameter(stamp, "stamp");
        Intrinsics.checkNotNullParameter(state, "state");
        Intrinsics.checkNotNullParameter(code, "code");
        this.stamp = stamp;
        this.revision = revision;
        this.phase = phase;
        this.state = state;
        this.consumed = consumed;
        this.code = code;
        this.degrade = degrade;
        this.degradedActive = degradedActive;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof EngineEvent)) return false;
        EngineEvent that = (EngineEvent) other;
        if (!Intrinsics.areEqual(this.stamp, that.stamp)) return false;
        if (this.revision != that.revision) return false;
        if (this.phase != that.phase) return false;
        if (!Intrinsics.areEqual(this.state, that.state)) return false;
        if (this.consumed != that.consumed) return false;
        if (this.code != that.code) return false;
        if (!Intrinsics.areEqual(this.degrade, that.degrade)) return false;
        return this.degradedActive == that.degradedActive;
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31 in the same order that equals checks them, so equal
        // events always hash equally.
        int result = stamp.hashCode();
        result = 31 * result + Long.hashCode(revision);
        result = 31 * result + (phase == null ? 0 : phase.hashCode());
        result = 31 * result + state.hashCode();
        result = 31 * result + Boolean.hashCode(consumed);
        result = 31 * result + code.hashCode();
        result = 31 * result + (degrade == null ? 0 : degrade.hashCode());
        result = 31 * result + Boolean.hashCode(degradedActive);
        return result;
    }

    @Override
    public String toString() {
        return "EngineEvent(stamp=" + stamp + ", revision=" + revision + ", phase=" + phase + ", state=" + state + ", consumed=" + consumed + ", code=" + code + ", degrade=" + degrade + ", degradedActive=" + degradedActive + ")";
    }
}
