package app.auth;

/**
 * A reply style: its key, the name given to the model and the instruction that describes it.
 */
public final class ResultCallback {
    public final String key;
    public final String styleName;
    public final String styleInstruction;

    public ResultCallback(String key, String styleName, String styleInstruction) {
        this.key = key;
        this.styleName = styleName;
        this.styleInstruction = styleInstruction;
    }
}
