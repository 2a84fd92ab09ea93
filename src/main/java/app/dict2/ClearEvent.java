package app.dict2;

/** Deletes the first candidate from the user dictionary. */
public final class ClearEvent implements Command {
    public static final ClearEvent INSTANCE = new ClearEvent();

    public final String toString() {
        return "ClearEvent";
    }
}
