// Replaces kotlin.io.FilesKt (shrunk name i0.m_2); each member hands on to kotlin-stdlib. P is
// copyTo's "$default" form: mask bits 2 and 4 leave overwrite and bufferSize at their defaults.
package i0;

import java.io.File;
import java.util.List;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

public final class m_2 {
    public static File P(File source, File target, int mask) {
        return FilesKt.copyTo(source, target, false, 8192);
    }

    public static boolean Q(File file) {
        return FilesKt.deleteRecursively(file);
    }

    public static String V(File file) {
        return FilesKt.readText(file, Charsets.UTF_8);
    }

    public static List readLines(File file) {
        return FilesKt.readLines(file, Charsets.UTF_8);
    }

    public static void W(File file, byte[] array) {
        FilesKt.writeBytes(file, array);
    }

    public static void X(File file, String text) {
        FilesKt.writeText(file, text, Charsets.UTF_8);
    }
}
