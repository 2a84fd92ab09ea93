/*
 * Plain holder of an app update offer's fields, stored exactly as passed with no checks.
 */
package app.update;

/** An app update offered by the update server. */
public final class Offer {
    public final int versionCode;
    public final long bytes;
    public final String versionName;
    /**
     * Nothing here checks its format or case.
     */
    public final String sha256;
    public final String url;

    public Offer(int versionCode, long bytes, String versionName, String sha256, String url) {
        this.versionCode = versionCode;
        this.bytes = bytes;
        this.versionName = versionName;
        this.sha256 = sha256;
        this.url = url;
    }
}
