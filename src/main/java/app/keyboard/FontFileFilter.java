/*
 * Accepts files whose name passes t0.r_2.i0 with "font-", except a file whose name equals
 * currentFile's name; only names are compared, not paths.
 */
package app.keyboard;

import java.io.File;
import java.io.FileFilter;

import kotlin.jvm.internal.Intrinsics;

public final class FontFileFilter implements FileFilter {
    public final File currentFile;

    public FontFileFilter(File file) {
        this.currentFile = file;
    }

    @Override
    public final boolean accept(File file) {
        String name = file.getName();
        Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
        return t0.r_2.i0(name, false, "font-") && !Intrinsics.areEqual(file.getName(), this.currentFile.getName());
    }
}
