package app.dict2;

/** The enter key: commits the composition as it stands. */
public final class CommitComposing implements Command {
    public static final CommitComposing INSTANCE = new CommitComposing();

    public final String toString() {
        return "CommitComposing";
    }
}
