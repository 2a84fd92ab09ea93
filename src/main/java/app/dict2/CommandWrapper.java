/*
 * Lifts a plain Command into the EngineCommand type, so both kinds can be handled as one type.
 * Equality, the hash and the text all forward to the wrapped value.
 */
package app.dict2;

public final class CommandWrapper implements EngineCommand {
    public final Command value;

    public CommandWrapper(Command command) {
        this.value = command;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof CommandWrapper) && m0.g_2.a(this.value, ((CommandWrapper) obj).value);
    }

    /**
     * The wrapped value must be non-null, because its hashCode is called directly.
     */
    public final int hashCode() {
        return this.value.hashCode();
    }

    public final String toString() {
        return "Command(value=" + this.value + ")";
    }
}
