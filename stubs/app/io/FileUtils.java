// Replaces kotlin.io.FilesKt.deleteRecursively under the renamed name app.io.FileUtils.
package app.io;

import java.io.File;

import kotlin.io.FilesKt;

public final class FileUtils {
    private FileUtils() {
    }

    public static boolean deleteRecursively(File file) {
        return FilesKt.deleteRecursively(file);
    }
}
