package app.update;

/** An app update check that failed: code and a message for the user. */
public final class UpdateError implements CheckResult {
    public final String code;
    public final String detail;

    public UpdateError(String code, String detail) {
        this.code = code;
        this.detail = detail;
    }
}
