// Replaces kotlin.io.FilesKt's text functions under the renamed name app.fileio.FileText (UTF-8).
package app.fileio;

import java.io.File;
import java.util.List;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

public final class FileText {
    private FileText() {
    }

    public static List readLines(File file) {
        return FilesKt.readLines(file, Charsets.UTF_8);
    }

    public static void writeText(File file, String text) {
        FilesKt.writeText(file, text, Charsets.UTF_8);
    }
}
