package app.update;

/** A keyboard page download that failed: code and detail. */
public final class FailedResult implements DownloadResult {
    public final String code;
    public final String detail;

    public FailedResult(String code, String detail) {
        this.code = code;
        this.detail = detail;
    }
}
