// Replaces kotlin.io.FilesKt under the renamed name app.io.Seq.FileStore; readLines is forEachLine.
package app.io.Seq;

import java.io.File;
import java.nio.charset.Charset;

import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;

public final class FileStore {
    private FileStore() {
    }

    public static byte[] readBytes(File file) {
        return FilesKt.readBytes(file);
    }

    public static void writeBytes(File file, byte[] array) {
        FilesKt.writeBytes(file, array);
    }

    public static void readLines(File file, Charset charset, Function1 action) {
        FilesKt.forEachLine(file, charset, action);
    }
}
