/*
 * Immutable pair of an EngineStamp and a Command, compared and hashed by both fields.
 */
package app.dict2;

import kotlin.jvm.internal.Intrinsics;

/** A request: the stamp plus the command. */
public final class EngineRequest {
    public final EngineStamp stamp;
    public final Command command;

    public EngineRequest(final EngineStamp stamp, final Command command) {
        // Only stamp is required. command may be null: areEqual treats two nulls as equal, and
        // hashCode counts a null command as 0.
        Intrinsics.checkNotNullParameter(stamp, "stamp");
        this.stamp = stamp;
        this.command = command;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof EngineRequest)) return false;
        EngineRequest that = (EngineRequest) other;
        if (!Intrinsics.areEqual(this.stamp, that.stamp)) return false;
        return Intrinsics.areEqual(this.command, that.command);
    }

    @Override
    public int hashCode() {
        int result = stamp.hashCode();
        result = 31 * result + (command == null ? 0 : command.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "EngineRequest(stamp=" + stamp + ", command=" + command + ")";
    }
}
