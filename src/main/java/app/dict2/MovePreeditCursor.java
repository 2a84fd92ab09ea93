/*
 * Command that moves the preedit cursor by steps. Equality and the hash depend on that int alone,
 * so two MovePreeditCursor(1) instances are equal.
 */
package app.dict2;

public final class MovePreeditCursor implements Command {
    public final int steps;

    public MovePreeditCursor(int steps) {
        this.steps = steps;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof MovePreeditCursor) && this.steps == ((MovePreeditCursor) obj).steps;
    }

    public final int hashCode() {
        return Integer.hashCode(this.steps);
    }

    public final String toString() {
        return "MovePreeditCursor(steps=" + this.steps + ")";
    }
}
