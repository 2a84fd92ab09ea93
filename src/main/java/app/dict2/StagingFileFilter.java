/*
 * A file filter with two modes chosen by kind. Kind 0 accepts directories. Any other kind passes
 * the file name and the ".staging-" marker to t0.r_2.i0 and returns that answer.
 */
package app.dict2;

import java.io.File;
import java.io.FileFilter;

public final class StagingFileFilter implements FileFilter {
    public final int kind;

    public StagingFileFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean accept(File file) {
        switch (this.kind) {
            case 0:
                return file.isDirectory();
            default:
                // The name is checked through m0.g_2.d before it reaches t0.r_2.i0.
                String name = file.getName();
                m0.g_2.d(name, "getName(...)");
                return t0.r_2.i0(name, false, ".staging-");
        }
    }
}
