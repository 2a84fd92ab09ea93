package app.keyboard;

/** Session source kinds with their serialized labels. */
public enum SourceKind {
    AUTO("auto"),
    REMOTE("remote");

    public static final AssetFiles companion = new AssetFiles();
    public final String label;
    SourceKind(String label) { this.label = label; }

}
