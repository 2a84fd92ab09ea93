package app.result;

/** A keyboard page update found by the last check: its version and package URL. */
public final class UpdateInfo {
    public final String version;
    public final String url;

    public UpdateInfo(String version, String url) {
        this.version = version;
        this.url = url;
    }
}
