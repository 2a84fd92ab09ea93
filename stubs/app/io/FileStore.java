// Replaces kotlin.io.FilesKt under the renamed name app.io.FileStore; each member hands on to
// kotlin-stdlib (UTF-8 text).
package app.io;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;

import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.Charsets;

public final class FileStore {
    private FileStore() {
    }

    public static boolean deleteRecursively(File file) {
        return FilesKt.deleteRecursively(file);
    }

    public static byte[] readBytes(File file) {
        return FilesKt.readBytes(file);
    }

    public static List readLines(File file) {
        return FilesKt.readLines(file, Charsets.UTF_8);
    }

    public static void writeText(File file, String text) {
        FilesKt.writeText(file, text, Charsets.UTF_8);
    }

    public static void writeBytes(File file, byte[] array) {
        FilesKt.writeBytes(file, array);
    }

    /** forEachLine: action gets each line of file, read in charset. */
    public static void readLines(File file, Charset charset, Function1 action) {
        FilesKt.forEachLine(file, charset, action);
    }
}
