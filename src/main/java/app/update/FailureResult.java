package app.update;

/** A keyboard package that was not installed: why, and a detail. */
public final class FailureResult implements InstallResult {
    public enum Reason { BUSY, BAD_ZIP, MISSING_FILE, IO_ERROR }

    public final Reason reason;
    public final String message;

    public FailureResult(Reason reason, String message) {
        this.reason = reason;
        this.message = message == null ? "" : message;
    }
}
