/*
 * Records which engine mode failed, the FailureReason and the sequence number it applies to, as a
 * value compared on all three fields.
 */
package app.dict2;

public final class DegradeState {
    public final EngineMode failedMode;
    public final FailureReason reason;
    public final long seq;

    public DegradeState(EngineMode failedMode, FailureReason reason, long seq) {
        this.failedMode = failedMode;
        this.reason = reason;
        this.seq = seq;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DegradeState)) {
            return false;
        }
        DegradeState degradeState = (DegradeState) obj;
        // Modes and reasons compare by identity as enum constants. seq must match exactly, so the
        // same failure at another sequence is a different state.
        return this.failedMode == degradeState.failedMode && this.reason == degradeState.reason && this.seq == degradeState.seq;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.seq) + ((this.reason.hashCode() + (this.failedMode.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "DegradeState(failedMode=" + this.failedMode + ", reason=" + this.reason + ", seq=" + this.seq + ')';
    }
}
