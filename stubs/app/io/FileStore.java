// Replaces kotlin.io.FilesKt.readLines under the renamed name app.io.FileStore: the lines of a file
// read as UTF-8 (the charset left at its default); hands on to kotlin-stdlib.
package app.io;

import java.io.File;
import java.util.List;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

public final class FileStore {
    private FileStore() {
    }

    public static List readLines(File file) {
        return FilesKt.readLines(file, Charsets.UTF_8);
    }
}
