package app.update;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.keyboard.AssetFiles;
import app.keyboard.UpdateStateEditor;

import R.EmojiConfigFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kotlin.io.FilesKt;
import okio.BufferedSource;
import okio.Okio;

/**
 * The keyboard page updater. Its named constants are also the plain outcomes of the app update
 * (IDLE: nothing newer; INSTALL_STARTED: installer launched; DOWNLOADING/VERIFYING: malformed and
 * empty answers while parsing); getUpdater gives the one updater of the app, which installs
 * keyboard page packages (zip files of ManifestFiles.webFiles) under files/keyboard/.
 */
public final class KeyboardUpdater implements CheckResult, InstallResult {
    public static final KeyboardUpdater FAILED = new KeyboardUpdater("FAILED", null);
    public static final KeyboardUpdater DOWNLOADING = new KeyboardUpdater("DOWNLOADING", null);
    public static final KeyboardUpdater VERIFYING = new KeyboardUpdater("VERIFYING", null);
    public static final KeyboardUpdater IDLE = new KeyboardUpdater("IDLE", null);
    public static final KeyboardUpdater INSTALL_STARTED = new KeyboardUpdater("INSTALL_STARTED", null);
    public static final KeyboardUpdater CHECKING = INSTALL_STARTED;
    /** Largest keyboard package accepted: 5 MiB. */
    public static final int MAX_PACKAGE_BYTES = 5242880;

    private static KeyboardUpdater instance;

    public final String name;
    public final Context context;
    public final UpdateStateEditor editor;
    private final AtomicBoolean busy = new AtomicBoolean(false);

    private KeyboardUpdater(String name, Context context) {
        this.name = name;
        this.context = context;
        this.editor = context == null ? null : new UpdateStateEditor(context.getSharedPreferences("keyboard_update", 0));
    }

    @Override
    public String toString() {
        return name;
    }

    /** The app's keyboard page updater (one per application context). */
    public final KeyboardUpdater getUpdater(Context ctx) {
        synchronized (KeyboardUpdater.class) {
            if (instance == null || instance.context != ctx.getApplicationContext()) {
                instance = new KeyboardUpdater("UPDATER", ctx.getApplicationContext());
            }
            return instance;
        }
    }

    /** Takes the updater for one job; false while another job holds it. */
    public final boolean tryAcquire(Object owner) {
        return busy.compareAndSet(false, true);
    }

    /** Drops downloaded and local packages so the built-in page is active again, and frees the updater. */
    public final void reset() {
        try {
            SharedPreferences prefs = context.getSharedPreferences("keyboard_update", 0);
            prefs.edit().remove("active_dir").remove("active_version").remove("kb_offer").commit();
            FilesKt.deleteRecursively(new File(context.getFilesDir(), "keyboard/packages"));
        } finally {
            busy.set(false);
        }
    }

    /** Checks for a newer keyboard page in the background. */
    public final void start() {
        final Context ctx = context;
        UpdateChecker.executor.execute(() -> UpdateChecker.checkForUpdate(ctx, false));
    }

    /**
     * Installs a package zip: every file of ManifestFiles.webFiles that it holds, index.html and
     * VERSION required; a package with an expectedSha counts as downloaded; activated when activate is true.
     */
    public final InstallResult install(byte[] zip, String expectedSha, boolean activate) {
        if (!busy.compareAndSet(false, true)) {
            return new FailureResult(FailureResult.Reason.BUSY, "");
        }
        try {
            if (zip == null || zip.length == 0) {
                return new FailureResult(FailureResult.Reason.BAD_ZIP, "empty");
            }
            String sha = AssetFiles.sha256Hex(zip);
            Map<String, byte[]> files = new LinkedHashMap<>();
            try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
                ZipEntry entry;
                while ((entry = in.getNextEntry()) != null) {
                    if (entry.isDirectory()) {
                        continue;
                    }
                    String name = entry.getName();
                    int slash = name.lastIndexOf('/');
                    String base = slash >= 0 ? name.substring(slash + 1) : name;
                    if (!ManifestFiles.webFiles.contains(base)) {
                        continue;
                    }
                    files.put(base, X.f.G(in));
                }
            } catch (IOException e) {
                return new FailureResult(FailureResult.Reason.BAD_ZIP, e.getClass().getSimpleName());
            }
            if (!files.containsKey("index.html") || !files.containsKey("VERSION")) {
                return new FailureResult(FailureResult.Reason.MISSING_FILE, files.containsKey("index.html") ? "VERSION" : "index.html");
            }
            String version = new String(files.get("VERSION"), StandardCharsets.UTF_8).trim();
            if (version.length() == 0) {
                return new FailureResult(FailureResult.Reason.MISSING_FILE, "VERSION");
            }
            File dir = new File(context.getFilesDir(), "keyboard/packages/" + sha.substring(0, 16));
            try {
                FilesKt.deleteRecursively(dir);
                if (!dir.mkdirs()) {
                    throw new IOException("mkdirs " + dir);
                }
                for (Map.Entry<String, byte[]> e : files.entrySet()) {
                    Files.write(new File(dir, e.getKey()).toPath(), e.getValue());
                }
            } catch (IOException e) {
                return new FailureResult(FailureResult.Reason.IO_ERROR, e.getMessage());
            }
            if (activate) {
                context.getSharedPreferences("keyboard_update", 0).edit().putString("active_dir", dir.getPath())
                        .putString("active_version", version)
                        .putString("source_type", expectedSha != null ? "DOWNLOADED" : "LOCAL").commit();
            }
            return new SuccessResult(version);
        } finally {
            busy.set(false);
        }
    }

    /**
     * The active keyboard page; the built-in one is copied out of the assets when needed. One caller
     * at a time: the service and the page's requests resolve it from different threads, and a second
     * copy would delete the first one's files while it writes them.
     */
    public final KeyboardPackage resolveActive(Context ctx) {
        synchronized (KeyboardUpdater.class) {
            return resolveActiveLocked(ctx);
        }
    }

    private KeyboardPackage resolveActiveLocked(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("keyboard_update", 0);
        String activeDir = prefs.getString("active_dir", null);
        if (activeDir != null) {
            File dir = new File(activeDir);
            if (new File(dir, "index.html").isFile()) {
                ManifestSource source = "LOCAL".equals(prefs.getString("source_type", "")) ? ManifestSource.LOCAL : ManifestSource.DOWNLOADED;
                return new KeyboardPackage(dir, source, prefs.getString("active_version", ""));
            }
        }
        EmojiConfigFactory assets = new EmojiConfigFactory(ctx, false);
        String version = assets.readVersion().trim();
        File dir = new File(ctx.getFilesDir(), "keyboard/builtin");
        File versionFile = new File(dir, "VERSION");
        try {
            boolean current = versionFile.isFile() && new String(Files.readAllBytes(versionFile.toPath()), StandardCharsets.UTF_8).trim().equals(version);
            if (!current) {
                FilesKt.deleteRecursively(dir);
                dir.mkdirs();
                for (Object o : assets.loadKeyboardAssets().entrySet()) {
                    Map.Entry e = (Map.Entry) o;
                    Files.write(new File(dir, (String) e.getKey()).toPath(), (byte[]) e.getValue());
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return new KeyboardPackage(dir, ManifestSource.BUILT_IN, version);
    }

    /** Reads a package body of at most MAX_PACKAGE_BYTES: a BytesResult or TooLargeResult. */
    public static Object readBody(InputStream stream) throws IOException {
        try (BufferedSource in = Okio.buffer(Okio.source(stream))) {
            return in.request(MAX_PACKAGE_BYTES + 1L) ? TooLargeResult.INSTANCE : new BytesResult(in.readByteArray());
        }
    }

    /** Tells the keyboard that its page changed. */
    public static void notifyKeyboardUpdated(Context ctx) {
        ctx.sendBroadcast(new Intent("com.quickreply.ime.KEYBOARD_UPDATED").setPackage(ctx.getPackageName()));
    }
}
