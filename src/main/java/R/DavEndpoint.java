package R;

/**
 * The configured WebDAV collection: the URL the user gave (origin() is it without trailing '/',
 * rootUrl() with one), the backup sub-folder under it (path, no leading or trailing '/') and the
 * basic-auth credentials.
 */
public final class DavEndpoint {
    public final String rawUrl;
    public final String path;
    public final String username;
    public final String password;

    public DavEndpoint(String url, String username, String password, String subdir) {
        this.rawUrl = url == null ? "" : url.trim();
        this.username = username == null ? "" : username;
        this.password = password == null ? "" : password;
        String sub = subdir == null ? "" : subdir.trim();
        this.path = sub.replaceAll("^/+", "").replaceAll("/+$", "");
    }

    public final String url() {
        return rawUrl;
    }

    public final String origin() {
        return rawUrl.replaceAll("/+$", "");
    }

    public final String rootUrl() {
        return origin() + "/";
    }
}
