package app.dict2;

/** The request was taken; its results arrive as events. */
public final class EmptyResponse implements EngineResponse {
    public static final EmptyResponse INSTANCE = new EmptyResponse();

    public final String toString() {
        return "Empty";
    }
}
