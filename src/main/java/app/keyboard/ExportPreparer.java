package app.keyboard;

import android.content.Context;

import java.io.File;

/**
 * Prepares the export area (cache/exports) before a user data export: creates it and drops
 * exports older than a day, so shared files do not pile up.
 */
public final class ExportPreparer {
    public static final ExportPreparer INSTANCE = new ExportPreparer();
    public static final long MAX_AGE_MS = 86400000L;

    public final synchronized File prepare(Context context) {
        File dir = new File(context.getCacheDir(), "exports");
        dir.mkdirs();
        File[] old = dir.listFiles();
        long now = System.currentTimeMillis();
        if (old != null) {
            for (File file : old) {
                if (file.isFile() && now - file.lastModified() > MAX_AGE_MS) {
                    file.delete();
                }
            }
        }
        return dir;
    }
}
