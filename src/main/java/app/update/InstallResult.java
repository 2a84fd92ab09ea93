package app.update;

/**
 * Outcome of an install: of the app update (UpdateFailure or KeyboardUpdater.INSTALL_STARTED),
 * of a keyboard package (SuccessResult or FailureResult), or of a keyboard download (DownloadResult).
 */
public interface InstallResult {
}
