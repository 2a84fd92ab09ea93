package app.update;

/** Where the active keyboard page comes from. */
public enum ManifestSource {
    BUILT_IN,
    DOWNLOADED,
    LOCAL
}
