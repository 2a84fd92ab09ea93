/*
 * Engine command that holds one callback, after, of type l0.a_2. Equality, the hash and the
 * Accept(after=...) text all depend on that callback alone.
 */
package app.dict2;

public final class AcceptCommand implements EngineCommand {
    public final l0.a_2 after;

    public AcceptCommand(l0.a_2 task) {
        this.after = task;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AcceptCommand)) {
            return false;
        }
        AcceptCommand acceptCommand = (AcceptCommand) obj;
        return m0.g_2.a(this.after, acceptCommand.after);
    }

    /**
     * after must be non-null here, because its own hashCode is called directly.
     */
    public final int hashCode() {
        return this.after.hashCode();
    }

    public final String toString() {
        return "Accept(after=" + this.after + ")";
    }
}
