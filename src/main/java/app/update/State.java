package app.update;

/** Outcome of a keyboard page update check: VersionInfo2, Unavailable or ErrorState2. */
public interface State {
}
