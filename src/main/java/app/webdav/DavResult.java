package app.webdav;

/**
 * Outcome of a WebDAV request: an R.DavSuccess carrying its value or an R.DavError.
 */
public abstract class DavResult {
}
