/*
 * A stateless singleton Command whose only shown behaviour is its fixed toString label.
 */
package app.dict2;

/** Closes the engine. */
public final class ActionNoop implements Command {
    public static final ActionNoop INSTANCE = new ActionNoop();

    public final String toString() {
        return "ActionNoop";
    }
}
