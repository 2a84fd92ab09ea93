package app.update;

/** A keyboard package installed (and activated when asked): its version. */
public final class SuccessResult implements InstallResult {
    public final String version;

    public SuccessResult(String version) {
        this.version = version;
    }
}
