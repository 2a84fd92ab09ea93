package app.update;

import java.io.File;

/** The active keyboard page: the folder holding its files, its source and version. */
public final class KeyboardPackage {
    public final File file;
    public final ManifestSource source;
    public final String version;

    public KeyboardPackage(File file, ManifestSource source, String version) {
        this.file = file;
        this.source = source;
        this.version = version;
    }

    /** Changes whenever another package becomes active. */
    public final String getLabel() {
        return source.name() + ":" + version + ":" + file.getName();
    }
}
