package app.dict2;

/** Opens the engine for the request's stamp. */
public final class ActionStale implements Command {
    public static final ActionStale INSTANCE = new ActionStale();

    public final String toString() {
        return "ActionStale";
    }
}
