package app.keyboard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies a picked model file into its ".import.part" file, reporting progress and stopping with
 * CancelledException once the cancel check says so.
 */
public final class ModelImporter {
    public final l0.a_2 cancelCheck;

    public ModelImporter(l0.a_2 cancelCheck) {
        this.cancelCheck = cancelCheck;
    }

    public final void copy(InputStream input, ModelSpec spec, File target, ProgressReporter reporter) throws IOException {
        target.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[65536];
            long copied = 0;
            // What is being read: a picked file (a zip of the model's files, say), not the download.
            long total = input instanceof java.io.FileInputStream ? ((java.io.FileInputStream) input).getChannel().size() : -1;
            for (int n; (n = input.read(buffer)) > 0; ) {
                if (Boolean.TRUE.equals(cancelCheck.a())) {
                    throw new CancelledException();
                }
                out.write(buffer, 0, n);
                copied += n;
                try {
                    reporter.report(copied, total);
                } catch (org.json.JSONException e) {
                    throw new IOException(e);
                }
            }
            out.getFD().sync();
        }
    }
}
