package app.dict2;

/** Drops the composition without committing it. */
public final class ResetInput implements Command {
    public static final ResetInput INSTANCE = new ResetInput();

    public final String toString() {
        return "ResetInput";
    }
}
