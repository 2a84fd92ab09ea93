package app.dict2;

/** Deletes one key of the composition. */
public final class BackspaceCommand implements Command {
    public static final BackspaceCommand INSTANCE = new BackspaceCommand();

    public final String toString() {
        return "BackspaceCommand";
    }
}
