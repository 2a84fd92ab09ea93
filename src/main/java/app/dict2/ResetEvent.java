package app.dict2;

/** The space key: commits the composition or a space. */
public final class ResetEvent implements Command {
    public static final ResetEvent INSTANCE = new ResetEvent();

    public final String toString() {
        return "ResetEvent";
    }
}
