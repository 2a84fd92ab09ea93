/*
 * Stores and reads the keyboard's private files: size-capped trace dumps with .meta sidecars and
 * pruning, the keyboard font described by fonts/keyboard/meta.json, and the letter background,
 * whose version is held in preferences and feeds its URL. Trace handling is static. readLimited
 * caps the bytes, and writeTrace stores them through a .tmp rename, hashes them with sha256Hex and
 * prunes with listTraceFiles. The font and background methods are synchronized instance methods,
 * so calls through one instance run one at a time. Small helpers cover content types, a 404
 * WebView response and parsing of download-mode and model-source strings.
 */
package app.keyboard;

import android.content.Context;
import android.content.ContextWrapper;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

// Files the keyboard keeps in its private storage: trace dumps, the keyboard font and the letter background.
public final class AssetFiles {
    /**
     * These are three separate instances, and the instance methods lock on this, so work through
     * FONTS never waits on work through AVATARS or LETTER_BACKGROUNDS.
     */
    public static final AssetFiles FONTS = new AssetFiles();
    public static final AssetFiles AVATARS = new AssetFiles();
    public static final AssetFiles LETTER_BACKGROUNDS = new AssetFiles();

    /** Content type of a keyboard asset, chosen by the extension after the last dot. */
    public static String mimeType(String path) {
        // Only html, css and js get a specific type; every other extension value falls to the
        // octet-stream default.
        String extension = t0.j_2.L0(path, '.', "");
        switch (extension) {
            case "html":
                return "text/html";
            case "css":
                return "text/css";
            case "js":
                return "application/javascript";
            default:
                return "application/octet-stream";
        }
    }

    /** Lists the tb-*.bin trace files in dir, in the order used for pruning. */
    public static List listTraceFiles(File dir) {
        // listFiles returns null when dir does not exist or cannot be read; treating that as an
        // empty array yields an empty list instead of a crash.
        File[] listFiles = dir.listFiles();
        if (listFiles == null) {
            listFiles = new File[0];
        }
        ArrayList arrayList = new ArrayList();
        for (File file : listFiles) {
            if (file.isFile()) {
                String name = file.getName();
                // A file is kept only when it passes both of these name checks, which are the same
                // ones writeTrace applies to new names.
                if (t0.r_2.i0(name, false, "tb-")) {
                    String fileName = file.getName();
                    if (t0.r_2.c0(fileName, ".bin")) {
                        arrayList.add(file);
                    }
                }
            }
        }
        // The order of the sorted result decides which files writeTrace deletes, so changing the
        // comparator changes which traces survive.
        return Y.m_2.v0(arrayList, new FileOrderComparator(new SortComparator(1), 0));
    }

    public static WebResourceResponse notFoundResponse() {
        // Cache-Control: no-store asks that the miss not be cached, so an asset that appears later
        // is requested again.
        return new WebResourceResponse("text/plain", "UTF-8", 404, "Not Found", Y.C_2.S(new app.result.Pair("Cache-Control", "no-store")), new ByteArrayInputStream("Not found".getBytes(t0.a_2.a)));
    }

    public static String sha256Hex(byte[] bytes) {
        try {
            // Failures from the MessageDigest lookup or digest are rethrown as they are through
            // rethrowUnchecked instead of being wrapped; the digest is 32 bytes before Y.j_2.a0
            // formats it.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(bytes);
            return Y.j_2.a0(digest, new TextLambda(2));
        } catch (Throwable unexpected) {
            throw rethrowUnchecked(unexpected);
        }
    }

    public static SourceKind parseDownloadMode(String value) {
        // Lowercasing with Locale.ROOT keeps the match independent of the device language, so
        // "AUTO" and "Auto" both count; null input, like any unmatched value, yields null.
        String lowercase = value == null ? null : value.toLowerCase(Locale.ROOT);
        if (m0.g_2.a(lowercase, "auto")) {
            return SourceKind.AUTO;
        }
        if (m0.g_2.a(lowercase, "remote")) {
            return SourceKind.REMOTE;
        }
        return null;
    }

    public static ModelDownloadSource parseModelSource(String value) {
        String lowercase = value == null ? null : value.toLowerCase(Locale.ROOT);
        // Anything that does not match "custom", including null, falls back to SERVER.
        return m0.g_2.a(lowercase, "custom") ? ModelDownloadSource.CUSTOM : ModelDownloadSource.SERVER;
    }

    /** Reads at most 2 MiB; the result tells whether more data followed. */
    public static Trace2 readLimited(InputStream inputStream) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The chunk size works out to 16384 bytes, and each read asks for no more than what is
            // left under the 2097152-byte cap, so the output never grows past 2 MiB.
            int min = Math.min(2097152, 16384);
            byte[] buffer = new byte[min];
            boolean truncated = false;
            while (byteArrayOutputStream.size() < 2097152) {
                int read = inputStream.read(buffer, 0, Math.min(min, 2097152 - byteArrayOutputStream.size()));
                if (read < 0) {
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    return new Trace2(byteArray, false);
                }
                // A zero-length read is not taken as end of stream; a single blocking read()
                // decides whether more data is coming.
                if (read != 0) {
                    byteArrayOutputStream.write(buffer, 0, read);
                } else {
                    int single = inputStream.read();
                    if (single < 0) {
                        byte[] byteArray = byteArrayOutputStream.toByteArray();
                        return new Trace2(byteArray, false);
                    }
                    byteArrayOutputStream.write(single);
                }
            }
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            // Reaching the cap only shows that the limit was hit; this extra read tells a stream
            // of exactly 2 MiB (it returns -1, so not truncated) apart from a longer one. The
            // probed byte is not added to the data.
            if (inputStream.read() >= 0) {
                truncated = true;
            }
            return new Trace2(byteArray, truncated);
        } catch (Throwable unexpected) {
            throw rethrowUnchecked(unexpected);
        }
    }

    /** Writes a trace and its .meta file, then deletes all but the first three trace files. */
    public static void writeTrace(File dir, String name, Trace2 trace) {
        // The name must pass the same two checks listTraceFiles uses plus a test on '/', so a
        // written trace is one the listing will find; any other name throws before anything is
        // written.
        if (!t0.r_2.i0(name, false, "tb-") || !t0.r_2.c0(name, ".bin") || t0.j_2.l0(name, '/')) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        dir.mkdirs();
        File file = new File(dir, name);
        // The data goes to name.tmp first, and only the rename gives it the final name, so that
        // name never holds a partly written trace; a failed rename throws and leaves the .tmp
        // behind.
        File tempFile = new File(dir, name.concat(".tmp"));
        byte[] data = trace.data;
        i0.m_2.W(tempFile, data);
        if (!tempFile.renameTo(file)) {
            throw new IllegalStateException("trace rename failed");
        }
        File metaFile = new File(dir, name.concat(".meta"));
        String hash = sha256Hex(data);
        // The hash covers the stored bytes, which after readLimited may be a cut-off prefix; the
        // sidecar then reads "truncated=true\nsha256=<digest>\n".
        i0.m_2.X(metaFile, "truncated=" + trace.truncated + "\nsha256=" + hash + "\n");
        for (File traceFile : (List<File>) Y.m_2.i0(listTraceFiles(dir), 3)) {
            traceFile.delete();
            // Each pruned trace also loses its .meta companion, so sidecars do not outlive their
            // data.
            new File(dir, traceFile.getName() + ".meta").delete();
        }
    }

    public AssetFiles() {
    }

    /**
     * Returns null unless meta.json parses, names a non-empty digest and an ext of ttf or otf, and
     * the matching font file exists; any read or parse error becomes null rather than an
     * exception.
     */
    public synchronized UserFont loadKeyboardFont(Context context) {
        File filesDir = context.getFilesDir();
        File file = new File(new File(filesDir, "fonts/keyboard"), "meta.json");
        Object resultFailure;
        try {
            resultFailure = new JSONObject(i0.m_2.V(file));
        } catch (Throwable th) {
            resultFailure = new app.result.Failure(th);
        }
        if (resultFailure instanceof app.result.Failure) {
            resultFailure = null;
        }
        JSONObject jSONObject = (JSONObject) resultFailure;
        if (jSONObject == null) {
            return null;
        }
        // optString gives "" for a missing key, so a missing digest and an empty one are both
        // rejected.
        String digest = jSONObject.optString("digest");
        if (digest.length() <= 0) {
            digest = null;
        }
        if (digest == null) {
            return null;
        }
        String extension = jSONObject.optString("ext");
        if (!m0.g_2.a(extension, "ttf") && !m0.g_2.a(extension, "otf")) {
            extension = null;
        }
        if (extension == null) {
            return null;
        }
        // For digest "ab12" and ext "ttf", this checks for fonts/keyboard/font-ab12.ttf under the
        // files directory.
        if (!(new File(context.getFilesDir(), "fonts/keyboard/font-" + digest + "." + extension)).isFile()) {
            return null;
        }
        // The name is not validated and is empty when the key is missing.
        String fontName = jSONObject.optString("name");
        return new UserFont(digest, extension, fontName);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }

    public synchronized void clearLetterBackground(ContextWrapper context) {
        new File(context.getFilesDir(), "letter_bg.jpg").delete();
        // commit writes synchronously, so once this returns, letterBackgroundUrl finds no file and
        // returns the empty string.
        context.getSharedPreferences("quickreply_keyboard", 0).edit().remove("letter_bg_version").commit();
    }

    // Written to a .tmp file and renamed into place; the version changes only after a successful rename.
    public synchronized void saveLetterBackground(ContextWrapper context, byte[] bytes) throws IOException {
        try {
            File file = new File(context.getFilesDir(), "letter_bg.jpg");
            // The temp file sits next to the target, so renameTo stays within one directory.
            File tempFile = new File(file.getParentFile(), file.getName() + ".tmp");
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                try {
                    fileOutputStream.write(bytes);
                } catch (Throwable th) {
                    Y.b.k(fileOutputStream, th);
                    throw th;
                }
                fileOutputStream.close();
                // The stream is closed before the rename so the final file holds all the bytes; if
                // the rename fails, the stored version is left untouched.
                if (!tempFile.renameTo(file)) {
                    throw new IllegalStateException("Check failed.");
                }
                // A new random UUID on every save means even identical bytes produce a new URL.
                // The delete after it finds no temp file once the rename has succeeded.
                context.getSharedPreferences("quickreply_keyboard", 0).edit().putString("letter_bg_version", UUID.randomUUID().toString()).commit();
                tempFile.delete();
            } catch (Throwable th) {
                // Any failure, including the rename check, removes the temp file before the error
                // is rethrown.
                tempFile.delete();
                throw th;
            }
        } catch (Throwable unexpected) {
            throw rethrowUnchecked(unexpected);
        }
    }

    // Empty when no background is set; the version in the path changes whenever the image does.
    public synchronized String letterBackgroundUrl(Context context) {
        File file = new File(context.getFilesDir(), "letter_bg.jpg");
        if (!file.isFile()) {
            return "";
        }
        String string = context.getSharedPreferences("quickreply_keyboard", 0).getString("letter_bg_version", null);
        if (string == null) {
            // Without a stored version, for example when the file exists but the preference was
            // never written, the modification time and length form one, such as "123-456", which
            // differs whenever either value changes.
            string = file.lastModified() + "-" + file.length();
        }
        return "https://quickreply.local/keyboard/letterbg/" + string + ".jpg";
    }
}
