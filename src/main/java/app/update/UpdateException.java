package app.update;

/** A manifest that fails to parse or is not canonical. */
public final class UpdateException extends Exception {
    public final int code;

    public UpdateException(String message, int code) {
        super(message);
        this.code = code;
    }
}
