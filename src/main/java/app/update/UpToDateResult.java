package app.update;

/** The keyboard page is current (nothing to download, or the download was installed). */
public final class UpToDateResult implements DownloadResult {
    public static final UpToDateResult INSTANCE = new UpToDateResult();
}
