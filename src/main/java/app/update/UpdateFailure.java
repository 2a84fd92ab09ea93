package app.update;

/** An app update download or hand-off that failed: code and a message for the user. */
public final class UpdateFailure implements InstallResult {
    public final String code;
    public final String message;

    public UpdateFailure(String code, String message) {
        this.code = code;
        this.message = message;
    }
}
