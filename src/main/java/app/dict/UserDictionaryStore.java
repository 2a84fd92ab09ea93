/*
 * Copies the loose files of a finished import folder over same-named files in a target folder, one
 * at a time, keeping each old file as a backup so that a failure part way can put every earlier
 * file back. Backups are deleted only once every file is in. The import folder is deleted last, so
 * a later call finds no ready marker and returns false.
 */
package app.dict;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.io.FilesKt;

/**
 * Moves a restored user dictionary into place: files/<name>.import/ (complete once it holds
 * .ready) replaces the files of files/<target>/. Each file is copied to .<f>.import.part, the old
 * one kept as .<f>.previous until all are in, then the import folder goes.
 */
public class UserDictionaryStore {
    public final File filesDir;
    /**
     * Name of the marker file that must exist inside the import folder before anything is copied.
     */
    public final String readyName;
    public final String partSuffix;

    public UserDictionaryStore(File filesDir, String readyName, String partSuffix) {
        this.filesDir = filesDir;
        this.readyName = readyName;
        this.partSuffix = partSuffix;
    }

    /** Returns false when there is no complete import for the name. */
    public boolean importFile(String importName, String targetName) throws IOException {
        File source = new File(filesDir, importName);
        if (!source.isDirectory() || !new File(source, readyName).isFile()) {
            return false;
        }
        File target = new File(filesDir, targetName);
        if (!target.isDirectory() && !target.mkdirs()) {
            throw new IOException("cannot create " + target);
        }
        File[] files = source.listFiles();
        if (files == null) {
            files = new File[0];
        }
        java.util.ArrayList<File> moved = new java.util.ArrayList<>();
        try {
            for (File file : files) {
                // Subfolders and the ready marker itself are never copied into the target.
                if (!file.isFile() || file.getName().equals(readyName)) {
                    continue;
                }
                File part = new File(target, "." + file.getName() + partSuffix);
                copy(file, part);
                File dest = new File(target, file.getName());
                File previous = new File(target, "." + file.getName() + ".previous");
                // A stale backup from an interrupted run is cleared first, since File.renameTo
                // onto an existing file is not guaranteed to succeed.
                previous.delete();
                if (dest.exists() && !dest.renameTo(previous)) {
                    throw new IOException("cannot back up " + dest);
                }
                if (!part.renameTo(dest)) {
                    // Puts this file's old copy back itself, because the rollback below only
                    // covers files already added to moved.
                    previous.renameTo(dest);
                    throw new IOException("cannot replace " + dest);
                }
                moved.add(dest);
            }
        } catch (IOException e) {
            // Put back what was replaced so far.
            for (File dest : moved) {
                File previous = new File(target, "." + dest.getName() + ".previous");
                dest.delete();
                previous.renameTo(dest);
            }
            throw e;
        }
        // Reached only when every file is in place, so the backups are no longer needed.
        for (File dest : moved) {
            new File(target, "." + dest.getName() + ".previous").delete();
        }
        // Deleting the source also removes the ready marker, so a second call with the same name
        // returns false.
        FilesKt.deleteRecursively(source);
        return true;
    }

    static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[65536];
            int n;
            // read returns -1 at end of stream; a zero-length read just writes nothing.
            while ((n = in.read(buf)) >= 0) {
                out.write(buf, 0, n);
            }
        }
    }
}
