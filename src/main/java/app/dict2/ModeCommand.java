/*
 * Engine command that carries one EngineMode value. Enum constants are unique, so the == test in
 * equals is an exact comparison.
 */
package app.dict2;

public final class ModeCommand implements EngineCommand {
    public final EngineMode value;

    public ModeCommand(EngineMode engineMode) {
        this.value = engineMode;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof ModeCommand) && this.value == ((ModeCommand) obj).value;
    }

    public final int hashCode() {
        return this.value.hashCode();
    }

    public final String toString() {
        return "Mode(value=" + this.value + ")";
    }
}
