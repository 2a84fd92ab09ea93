package app.update;

/** Outcome of a keyboard page download: UpToDateResult or FailedResult. */
public interface DownloadResult extends InstallResult {
}
