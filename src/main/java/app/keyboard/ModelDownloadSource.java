/*
 * Lists two model download sources, each with a lowercase base string, and one shared AssetFiles
 * instance.
 */
package app.keyboard;

public enum ModelDownloadSource {
    SERVER("server"),
    CUSTOM("custom");

    public static final AssetFiles defaults = new AssetFiles();
    public final String base;

    ModelDownloadSource(String str) {
        this.base = str;
    }
}
