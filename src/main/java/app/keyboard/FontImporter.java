/*
 * Copies a font chosen by URI into the app's private fonts directory, checks it and reports the
 * outcome to the host controller. The whole import runs while holding the lock of the shared FONTS
 * store: the source is streamed into a temp file while a SHA-256 digest and the first four bytes
 * are collected, then size, signature and Typeface checks pick an ImportResult. On success the
 * temp file is renamed to a name built from the digest, meta.json is replaced through its own temp
 * file, and the files listed by FontFileFilter are deleted. After the lock is released, success
 * sends a prefs-changed broadcast and a status event, and failure sends a status event with a
 * code. CONFIRM_LARGE keeps the URI and name pending so the import can be retried with allowLarge
 * set, and host.pushState runs after either outcome.
 */
package app.keyboard;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import org.json.JSONObject;

import result.ImportResult;

public final class FontImporter implements Runnable {
    public final BackupController host;
    public final Uri uri;
    public final String name;
    /**
     * When true, files larger than 20 MiB are accepted without asking; the 100 MiB hard cap still
     * applies.
     */
    public final boolean allowLarge;

    public FontImporter(BackupController assistantService, Uri uri, String str, boolean z) {
        this.host = assistantService;
        this.uri = uri;
        this.name = str;
        this.allowLarge = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            BackupController host = this.host;
            Uri uri = this.uri;
            String name = this.name;
            boolean allowLarge = this.allowLarge;
            // A closed host gets nothing: no file work, no event and no state push.
            if (host.closed) {
                return;
            }
            AssetFiles store = AssetFiles.FONTS;
            Context context = host.activity;
            ImportResult result;
            // Holding this lock keeps the import, including the loadKeyboardFont call below, from
            // interleaving with other code that synchronizes on the same store object.
            synchronized (store) {
                // Every failure sets result and leaves this labelled block, skipping the remaining
                // steps; the reporting code after the lock handles both outcomes.
                importing: {
                    m0.g_2.e(uri, "uri");
                    ContentResolver resolver = context.getContentResolver();
                    File dir = new File(context.getFilesDir(), "fonts/keyboard");
                    dir.mkdirs();
                    // The temp files share a directory with their targets, so renameTo never has
                    // to move across directories. FileOutputStream truncates any temp file left
                    // from an earlier run.
                    File tmpFile = new File(dir, ".import.tmp");
                    File metaTmpFile = new File(dir, ".meta.tmp");
                    byte[] magic = new byte[4];
                    MessageDigest sha = MessageDigest.getInstance("SHA-256");
                    // The running byte count is declared outside the copy so the size checks after
                    // it can use it.
                    long total = 0L;
                    Object copied;
                    try {
                        InputStream input = resolver.openInputStream(uri);
                        if (input == null) {
                            tmpFile.delete();
                            result = new ImportFailure("IO_ERROR");
                            break importing;
                        }
                        // Both streams are closed on every exit, also on the size-limit exit
                        try (InputStream in = input; FileOutputStream out = new FileOutputStream(tmpFile)) {
                            byte[] buffer = new byte[65536];
                            while (true) {
                                int read = in.read(buffer);
                                if (read < 0) {
                                    break;
                                }
                                total += read;
                                // The 100 MiB (104857600 bytes) cap is checked during the copy,
                                // whatever allowLarge is. For example, a 150 MiB source stops at
                                // the first read that passes the cap, and the partial temp file is
                                // deleted.
                                if (total > 104857600L) {
                                    tmpFile.delete();
                                    result = new ImportFailure("TOO_LARGE");
                                    break importing;
                                }
                                // Keep the first bytes of the file to detect the font format
                                if (total == read) {
                                    // Only the first read is sampled. If it returns fewer than
                                    // four bytes, the remaining magic bytes stay zero.
                                    System.arraycopy(buffer, 0, magic, 0, Math.min(read, 4));
                                }
                                sha.update(buffer, 0, read);
                                out.write(buffer, 0, read);
                            }
                        }
                        copied = app.result.Unit.INSTANCE;
                    } catch (Throwable e) {
                        // openInputStream sits inside this try, so a throw there also ends up here
                        // and is reported as IO_ERROR.
                        copied = new app.result.Failure(e);
                    }
                    long size = total;
                    if (app.result.ResultUtils.exceptionOrNull(copied) != null) {
                        tmpFile.delete();
                        result = new ImportFailure("IO_ERROR");
                    } else if (size == 0L) {
                        tmpFile.delete();
                        result = new ImportFailure("IO_ERROR");
                    } else if (size > 20971520L && !allowLarge) {
                        tmpFile.delete();
                        result = new ImportFailure(size, "CONFIRM_LARGE");
                    } else {
                        String magicText = new String(magic, 0, 4, t0.a_2.b);
                        String detected = "ttf";
                        // TrueType is recognised by the bytes 00 01 00 00 or the ASCII tag "true",
                        // and OpenType by "OTTO". Any other signature leaves detected null, which
                        // leads to BAD_MAGIC.
                        if ((magic[0] != 0 || magic[1] != 1 || magic[2] != 0 || magic[3] != 0) && !magicText.equals("true")) {
                            detected = magicText.equals("OTTO") ? "otf" : null;
                        }
                        String ext;
                        if (m0.g_2.a(detected, "ttf")) {
                            ext = "ttf";
                        } else if (m0.g_2.a(detected, "otf")) {
                            ext = "otf";
                        } else {
                            tmpFile.delete();
                            result = new ImportFailure("BAD_MAGIC");
                            break importing;
                        }
                        // The digest covers exactly the bytes written to the temp file, so
                        // identical content always gets the same target file name.
                        byte[] hash = sha.digest();
                        m0.g_2.d(hash, "digest(...)");
                        String digest = t0.j_2.N0(16, Y.j_2.a0(hash, new ByteFormatter(8)));
                        String label;
                        // Without an explicit name, the URI's last path segment is used, and an
                        // empty string if that is missing.
                        if (name == null) {
                            label = uri.getLastPathSegment();
                            if (label == null) {
                                label = "";
                            }
                        } else {
                            label = name;
                        }
                        String shortName = t0.j_2.N0(64, t0.j_2.L0(label, '/', label));
                        // An empty label falls back to a generic name, e.g. "font.otf" for an
                        // OpenType file.
                        String displayName = shortName.length() == 0 ? "font." + ext : shortName;
                        File target = new File(dir, "font-" + digest + "." + ext);
                        Object saved;
                        try {
                            Object typeface;
                            try {
                                // Loading the file as a Typeface rejects files that have a valid
                                // signature but cannot be used, before anything is renamed.
                                typeface = Typeface.createFromFile(tmpFile);
                            } catch (Throwable e) {
                                typeface = new app.result.Failure(e);
                            }
                            if (app.result.ResultUtils.exceptionOrNull(typeface) != null) {
                                tmpFile.delete();
                                result = new ImportFailure("BAD_FONT");
                                break importing;
                            }
                            // If the rename fails, the import still succeeds when the target file
                            // already exists and its digest matches the font the store currently
                            // reports. Otherwise it fails with IO_ERROR.
                            if (!tmpFile.renameTo(target)) {
                                // The same font may already be installed under this name
                                boolean alreadyImported = false;
                                if (target.isFile()) {
                                    UserFont current = store.loadKeyboardFont(context);
                                    if (digest.equals(current != null ? current.digest : null)) {
                                        tmpFile.delete();
                                        alreadyImported = true;
                                    }
                                }
                                if (!alreadyImported) {
                                    result = new ImportFailure("IO_ERROR");
                                    break importing;
                                }
                            }
                            String meta = new JSONObject().put("digest", digest).put("ext", ext)
                                    .put("name", displayName).toString();
                            m0.g_2.d(meta, "toString(...)");
                            // The metadata is written to a temp file and then renamed, so
                            // meta.json is replaced in one step instead of being written in place.
                            i0.m_2.X(metaTmpFile, meta);
                            if (!metaTmpFile.renameTo(new File(dir, "meta.json"))) {
                                result = new ImportFailure("IO_ERROR");
                                break importing;
                            }
                            saved = app.result.Unit.INSTANCE;
                        } catch (Throwable e) {
                            saved = new app.result.Failure(e);
                        }
                        // Exceptions from building the JSON or writing the metadata reach this
                        // point and are reported as IO_ERROR.
                        if (app.result.ResultUtils.exceptionOrNull(saved) != null) {
                            result = new ImportFailure("IO_ERROR");
                        } else {
                            // Deletion runs only after the font and the metadata are both in
                            // place; a null listing is skipped.
                            File[] stale = dir.listFiles(new FontFileFilter(target));
                            if (stale != null) {
                                for (File file : stale) {
                                    file.delete();
                                }
                            }
                            result = new ImportSuccess(new UserFont(digest, ext, displayName));
                        }
                    }
                }
            }
            // Reporting runs outside the lock, so event delivery never holds up the font store.
            if (result instanceof ImportSuccess) {
                host.pendingFontImport = null;
                // setPackage limits the broadcast to this app's own package.
                host.activity.sendBroadcast(new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED")
                        .setPackage(host.activity.getPackageName()));
                B0.b.q(new JSONObject().put("type", "fontImportStatus").put("ok", true), "name",
                        ((ImportSuccess) result).font.name, "put(...)", host);
            } else {
                if (!(result instanceof ImportFailure)) {
                    // Any result that is neither a success nor a failure is treated as impossible
                    // and throws.
                    throw new L.c_2();
                }
                ImportFailure failure = (ImportFailure) result;
                if (m0.g_2.a(failure.code, "CONFIRM_LARGE")) {
                    // Only CONFIRM_LARGE keeps the request pending for a retry; every other
                    // outcome clears it.
                    host.pendingFontImport = new app.result.Pair(uri, name);
                } else {
                    host.pendingFontImport = null;
                }
                JSONObject status = new JSONObject().put("type", "fontImportStatus").put("ok", false)
                        .put("code", failure.code).put("bytes", failure.bytes);
                m0.g_2.d(status, "put(...)");
                host.sendEvent(status);
            }
            host.pushState();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
