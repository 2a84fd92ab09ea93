/*
 * Finds, downloads, checks, imports and installs speech models described by a bundled catalog.
 * Downloads run one at a time on downloadExecutor: each file is fetched into a per-model staging
 * folder and checked for size and sha256. Only when every file has passed does commit, under lock,
 * move the files into modelDir() and record the version. Imports follow the same
 * staging-then-commit path through verify and installFile. findInstalled counts a model as present
 * when its recorded version matches the catalog and every file has its size, and otherwise falls
 * back to bundled assets.
 */
package app.keyboard;

import android.content.Context;
import android.content.SharedPreferences;

import app.dict.DictSupport;
import app.dict.SpeechHotwordUtilsKt;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kotlin.io.FilesKt;

/**
 * The speech model manager. The catalog (assets/asr-models.json, the format DictSupport.
 * parseModelManifest reads) names each model's files with their sha256 and size; a model is
 * installed under modelDir() at each file's path, and its version is recorded in the
 * quickreply_asr preferences as "model_installed.&lt;id&gt;". Downloads come from the model server's
 * /models/&lt;id&gt;/ (or the custom base), resume with Range, and are checked before they land.
 */
public final class SpeedTester {
    public static final String CATALOG_ASSET = "asr-models.json";

    public final Context context;
    /**
     * Held around commit, so a download and an import never move files into modelDir() at the same
     * time. The download's last cancellation check also runs under it.
     */
    public final Object lock = new Object();
    /**
     * When true, checkCancelled throws CancelledException between files and between chunks. It is
     * reset to false as each queued download starts.
     */
    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Set by commit when the model it installed is the one named by activeId.
     */
    public final AtomicBoolean dirty = new AtomicBoolean(false);
    public final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Ids of models queued for download. download removes an id only after a successful commit, so
     * a failed or cancelled download leaves its id here.
     */
    public final Set<String> pending = ConcurrentHashMap.newKeySet();
    /** The parsed catalog, read once. */
    public final AtomicReference<RoleLookup> valueRef = new AtomicReference<>();
    public final AtomicReference<ExecutorService> probeExecutor = new AtomicReference<>(Executors.newFixedThreadPool(2));
    public final AtomicReference<ExecutorService> doneExecutor = new AtomicReference<>(Executors.newSingleThreadExecutor());
    /**
     * This executor has a single thread, so queued downloads run strictly one after another.
     */
    public final ExecutorService downloadExecutor = Executors.newSingleThreadExecutor();
    public volatile String currentId;
    public volatile Object currentTask;
    public volatile Set currentState = Y.y_2.b;
    public volatile String activeId;
    /**
     * True while a queued download body runs. The wrapper in download sets it and clears it.
     */
    public volatile boolean busy;

    public SpeedTester(Context context) {
        // Uses the application context when one is available, otherwise the context given.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public final SharedPreferences prefs() {
        return (SharedPreferences) new PrefsSupplier(this, 2).invoke();
    }

    public final File modelDir() {
        return new File(context.getFilesDir(), "models");
    }

    /**
     * Parses the catalog on first use. If two threads race, compareAndSet keeps the first stored
     * value and both callers return it. An asset that cannot be read is passed to the parser as an
     * empty string.
     */
    public final RoleLookup roleLookup() {
        RoleLookup lookup = valueRef.get();
        if (lookup == null) {
            String json;
            try (InputStream in = context.getAssets().open(CATALOG_ASSET)) {
                json = new String(X.f.G(in), StandardCharsets.UTF_8);
            } catch (IOException e) {
                json = "";
            }
            lookup = DictSupport.parseModelManifest(json);
            valueRef.compareAndSet(null, lookup);
            lookup = valueRef.get();
        }
        return lookup;
    }

    public final ModelDownloadSourceConfig config() {
        SharedPreferences prefs = prefs();
        // A null custom base becomes an empty string.
        String custom = prefs.getString("model_download_custom", "");
        return new ModelDownloadSourceConfig(AssetFiles.parseModelSource(prefs.getString("model_download_source", null)),
                custom == null ? "" : custom);
    }

    /** Where the model of this role can be read: an installed copy, else the app's assets, else null. */
    public final ModelLocation findInstalled(String role) {
        // The catalog spec for the role is tried first, through resolve.
        ModelSpec spec = roleLookup().findByRole(role);
        if (spec != null) {
            ModelLocation location = resolve(spec);
            if (location != null) {
                return location;
            }
        }
        // With no installed copy, the two bundled roles are probed by opening one known asset
        // file. If it opens, the shared DefaultInstance is returned, otherwise null. Other roles
        // have no bundled fallback.
        String probe = role.equals("asr-streaming") ? "asr-model/tokens.txt"
                : role.equals("punctuation") ? "punctuation/model.int8.onnx" : null;
        if (probe != null) {
            try (InputStream in = context.getAssets().open(probe)) {
                return DefaultInstance.INSTANCE;
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    /** The installed copy of a model, when its version is recorded and every file has its size. */
    public final ModelLocation resolve(ModelSpec spec) {
        // For example, a catalog version of 3 needs the stored string "3". A missing entry, a
        // different version or an empty file list counts as not installed. Files are compared here
        // by size only, not by hash.
        String version = prefs().getString("model_installed." + spec.id, null);
        if (version == null || !version.equals(String.valueOf(spec.version)) || spec.files.isEmpty()) {
            return null;
        }
        File root = modelDir();
        for (ModelFileSpec file : spec.files) {
            File target = new File(root, file.path);
            if (!target.isFile() || target.length() != file.bytes) {
                return null;
            }
        }
        // Returns the models root rather than a per-model folder, because each file path is
        // relative to it.
        return new RootDirectory(root.getAbsolutePath());
    }

    /** The roles of AsrModelSnapshot.CAPABILITIES that can be read now, with where from. */
    public final AsrModelSnapshot snapshot() {
        // A null result from parsing the backend preference falls back to AUTO.
        SourceKind backend = AssetFiles.parseDownloadMode(prefs().getString("model_backend", null));
        if (backend == null) {
            backend = SourceKind.AUTO;
        }
        ArrayList roles = new ArrayList();
        // Roles with no readable copy are left out. For a role served only from bundled assets,
        // the id and version are null and the file list is empty.
        for (String role : AsrModelSnapshot.CAPABILITIES) {
            ModelLocation location = findInstalled(role);
            if (location != null) {
                ModelSpec spec = roleLookup().findByRole(role);
                roles.add(new Role(role, location, spec != null ? spec.id : null, spec != null ? spec.version : null,
                        spec != null ? spec.files : new ArrayList()));
            }
        }
        return new AsrModelSnapshot(backend, roles);
    }

    public final void removeModel(String id) {
        // commit() writes synchronously, so the model no longer counts as installed once this
        // returns.
        prefs().edit().remove("model_installed." + id).remove("model_download_error." + id).commit();
    }

    public final void reportError(String id, String code, String message) {
        // Stores the code and the message on two lines. apply writes in the background.
        prefs().edit().putString("model_download_error." + id, code + "\n" + (message == null ? "" : message)).apply();
    }

    public static boolean isHttpUrl(String url) {
        try {
            // Accepts only http or https URLs with a non-empty host. Malformed input makes
            // URI.create throw IllegalArgumentException, which is answered with false.
            URI uri = URI.create(url.trim());
            String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.ROOT);
            return (scheme.equals("http") || scheme.equals("https")) && uri.getHost() != null && !uri.getHost().isEmpty();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Base URLs to try for a model, the configured source first, then the catalog's own urls. */
    public final List<String> baseUrls(ModelSpec spec) {
        ArrayList<String> bases = new ArrayList<>();
        ModelDownloadSourceConfig config = config();
        // Only one of the custom base or the model server is used. A custom source whose URL is
        // invalid falls back to the server. The custom base gets "/<id>/" appended.
        if (config.source == ModelDownloadSource.CUSTOM && isHttpUrl(config.customBase)) {
            bases.add(t0.j_2.S0(config.customBase.trim(), '/') + "/" + spec.id + "/");
        } else {
            String server = DictSupport.modelBaseUrl(spec.id);
            // An empty server URL is skipped.
            if (server.length() > 0) {
                bases.add(server);
            }
        }
        // Catalog URLs come after it, each made to end with a slash. Otherwise URI.resolve would
        // replace the last segment of the base instead of resolving file paths below it.
        if (spec.urls != null) {
            for (Object url : spec.urls) {
                if (url instanceof String && isHttpUrl((String) url)) {
                    String base = (String) url;
                    bases.add(base.endsWith("/") ? base : base + "/");
                }
            }
        }
        return bases;
    }

    /** Queues a download of one model through the client bound to its network, reported to the callback. */
    public final void download(ModelSpec spec, InstallCallback callback, NetworkModelClient client) {
        // The id is marked pending before the download is queued.
        pending.add(spec.id);
        final BackgroundTask task = new BackgroundTask(this, spec, callback, client.watchdog,
                new ServiceCallAction(0, client, NetworkModelClient.class, "check", "check()V", 1), 1);
        // The wrapper clears any earlier cancel and keeps busy true while the task runs. busy is
        // reset even if the task throws.
        Runnable run = () -> {
            busy = true;
            cancelled.set(false);
            try {
                task.run();
            } finally {
                busy = false;
            }
        };
        // Only the most recently queued wrapper is remembered.
        currentTask = run;
        downloadExecutor.execute(run);
    }

    /**
     * Downloads every file of a model through the connector into a staging folder, resuming a
     * partial file with Range, checks sizes and sha256 (the download's own when it is gzipped, then
     * the unpacked file's), and installs the model. The check runs before each request and chunk.
     */
    public final void download(ModelSpec spec, InstallCallback listener, ModelConnector connector, l0.a_2 check)
            throws IOException, org.json.JSONException {
        // A spec that fails hasValidFiles, or has no files, is rejected before any network use.
        if (!spec.hasValidFiles() || spec.files.isEmpty()) {
            throw new IOException("模型清单缺少 sha256 校验值");
        }
        List<String> bases = baseUrls(spec);
        if (bases.isEmpty()) {
            throw new IOException("没有可用的模型下载地址");
        }
        // The staging folder is kept between attempts, not wiped, so a .part file left by an
        // earlier run is resumed.
        File staging = new File(modelDir(), ".staging-" + spec.id);
        staging.mkdirs();
        // done counts each finished file's download-size override when there is one, and otherwise
        // its installed size.
        long total = spec.totalSize();
        long done = 0;
        for (ModelFileSpec file : spec.files) {
            checkCancelled();
            // A file can be fetched from a different remote path than the one it is installed at.
            String remote = file.downloadPath != null && !file.downloadPath.isEmpty() ? file.downloadPath : file.path;
            // A gzipped file is checked against its own download size and hash; its size is -1,
            // meaning unchecked, when no override is given. A plain file uses its installed size
            // and hash.
            long expectedBytes = file.gunzip ? (file.downloadBytesOverride != null ? file.downloadBytesOverride : -1L) : file.bytes;
            String expectedSha = file.gunzip ? file.downloadSha256 : file.sha256;
            if (file.gunzip && expectedSha == null) {
                throw new IOException("压缩模型文件缺少下载校验值：" + file.path);
            }
            // Flattening the path puts every partial file directly inside the staging folder.
            File part = new File(staging, safeName(file.path) + ".part");
            IOException last = null;
            boolean fetched = false;
            // Bases are tried in order, and the first successful fetch wins. A cancel stops at
            // once. Any other IOException moves on to the next base, and the last one is rethrown
            // if every base fails.
            for (String base : bases) {
                try {
                    fetch(connector, URI.create(base).resolve(remote), part, expectedBytes, listener, spec.id, done, total, check);
                    fetched = true;
                    break;
                } catch (CancelledException e) {
                    throw e;
                } catch (IOException e) {
                    last = e;
                }
            }
            if (!fetched) {
                throw last != null ? last : new IOException("模型下载失败：" + file.path);
            }
            // A part that fails the size or hash check is deleted, so the next attempt starts from
            // zero instead of resuming bad data.
            if ((expectedBytes >= 0 && part.length() != expectedBytes) || !expectedSha.equalsIgnoreCase(SpeechHotwordUtilsKt.fileSha256Quiet(part))) {
                part.delete();
                throw new IOException("模型文件校验失败：" + file.path);
            }
            File target = new File(staging, file.path);
            target.getParentFile().mkdirs();
            // A gzipped part is unpacked into place, capped at the file's installed size, and then
            // removed. A plain part is just renamed.
            if (file.gunzip) {
                try (InputStream in = new GZIPInputStream(new FileInputStream(part)); OutputStream out = new FileOutputStream(target)) {
                    copy(in, out, file.bytes);
                }
                part.delete();
            } else if (!part.renameTo(target)) {
                throw new IOException("无法保存模型文件：" + file.path);
            }
            // Each file is checked again for size and hash in staging, so nothing reaches commit
            // unchecked.
            checkFile(file, target);
            done += file.downloadBytesOverride != null ? file.downloadBytesOverride : file.bytes;
            listener.onProgress(done, total, spec.id);
        }
        // Cancellation is checked once more under the lock, so a cancel that arrives after the
        // last file still leaves the installed model untouched.
        synchronized (lock) {
            checkCancelled();
            commit(spec, staging);
        }
        // The pending entry is dropped only after a successful commit.
        pending.remove(spec.id);
    }

    void fetch(ModelConnector connector, URI uri, File part, long expectedBytes, InstallCallback listener, String id, long done, long total,
            l0.a_2 check) throws IOException, org.json.JSONException {
        // The caller's check runs before the request, and again for every chunk.
        check.a();
        // The resume point is the length of the partial file. A part that already reaches the
        // expected size is discarded and fetched fresh: with 1000 bytes expected and 1000 on disk,
        // the fetch starts again at 0.
        long offset = part.isFile() ? part.length() : 0L;
        if (expectedBytes >= 0 && offset >= expectedBytes) {
            part.delete();
            offset = 0L;
        }
        ModelStream stream = connector.open(uri, offset);
        try {
            int status = stream.read();
            boolean append;
            // Status 206 means the server honoured the range, so bytes are appended. Status 200
            // means it sent the whole file, so the part is overwritten from offset 0. Any other
            // status fails this base.
            if (status == 206) {
                append = offset > 0;
            } else if (status == 200) {
                append = false;
                offset = 0L;
            } else {
                throw new IOException("模型下载失败：HTTP " + status);
            }
            part.getParentFile().mkdirs();
            try (InputStream in = stream.openStream(); OutputStream out = new FileOutputStream(part, append)) {
                byte[] buffer = new byte[65536];
                // written counts from the resume offset, so progress and the size limit include
                // the bytes already on disk.
                long written = offset;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    checkCancelled();
                    check.a();
                    out.write(buffer, 0, n);
                    written += n;
                    // A stream longer than expected is stopped as soon as it passes the size.
                    if (expectedBytes >= 0 && written > expectedBytes) {
                        throw new IOException("模型文件大小不符：" + uri);
                    }
                    listener.onProgress(done + written, total, id);
                }
            }
        } finally {
            // The stream is closed in every case, including a bad status.
            stream.close();
        }
    }

    final void checkCancelled() throws CancelledException {
        if (cancelled.get()) {
            throw new CancelledException();
        }
    }

    /**
     * Checks an imported file against a model: a one-file model takes the file itself, a model of
     * several files takes a zip holding each of them at its path.
     */
    public static void verify(ModelSpec spec, File file) throws IOException, java.security.GeneralSecurityException {
        if (spec.files.isEmpty()) {
            throw new IOException("模型清单没有文件");
        }
        // A one-file model accepts a bare file. A zip is recognised by its four leading bytes, so
        // a one-file model may also come zipped.
        if (spec.files.size() == 1 && !isZip(file)) {
            checkFile(spec.files.get(0), file);
            return;
        }
        ArrayList<String> seen = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            // Directories and entries that match no catalog path are skipped. Each matching entry
            // is hashed while it streams, and it fails as soon as it grows past its expected size.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                ModelFileSpec match = fileAt(spec, entry.getName());
                if (match == null || entry.isDirectory()) {
                    continue;
                }
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                long size = 0;
                byte[] buffer = new byte[65536];
                for (int n; (n = zip.read(buffer)) > 0; ) {
                    size += n;
                    if (size > match.bytes) {
                        throw new IOException("模型文件大小不符：" + match.path);
                    }
                    digest.update(buffer, 0, n);
                }
                // The size must match exactly, and the digest must equal the catalog hash,
                // ignoring case.
                if (size != match.bytes || !match.sha256.equalsIgnoreCase(Y.j_2.a0(digest.digest(), new TextLambda(2)))) {
                    throw new IOException("模型文件校验失败：" + match.path);
                }
                seen.add(match.path);
            }
        }
        // Every catalog file must appear in the zip; one missing file fails the import even when
        // all the others passed.
        for (ModelFileSpec f : spec.files) {
            if (!seen.contains(f.path)) {
                throw new IOException("模型文件缺失：" + f.path);
            }
        }
    }

    /** Installs a checked import (see verify) into modelDir() and records it. */
    public final void installFile(ModelSpec spec, File file) throws IOException {
        // Unlike the download staging folder, the import folder is wiped first, so leftovers from
        // an earlier import are never reused.
        File staging = new File(modelDir(), ".import-" + spec.id);
        FilesKt.deleteRecursively(staging);
        staging.mkdirs();
        if (spec.files.size() == 1 && !isZip(file)) {
            File target = new File(staging, spec.files.get(0).path);
            target.getParentFile().mkdirs();
            try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
                copy(in, out, spec.files.get(0).bytes);
            }
        } else {
            try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)))) {
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    ModelFileSpec match = fileAt(spec, entry.getName());
                    if (match == null || entry.isDirectory()) {
                        continue;
                    }
                    File target = new File(staging, match.path);
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        // Reading from the zip stream stops at the end of the current entry. copy
                        // fails once the entry grows past its expected size.
                        copy(zip, out, match.bytes);
                    }
                }
            }
        }
        // Checking every catalog file in staging also catches files that were absent from the zip.
        for (ModelFileSpec f : spec.files) {
            checkFile(f, new File(staging, f.path));
        }
        synchronized (lock) {
            commit(spec, staging);
        }
    }

    /** Moves the staged files over the installed ones and records the version. */
    final void commit(ModelSpec spec, File staging) throws IOException {
        // Files are moved one at a time, and an existing copy is deleted first. If a move fails
        // part way, the files moved so far stay moved and the version is not recorded.
        File root = modelDir();
        for (ModelFileSpec f : spec.files) {
            File from = new File(staging, f.path);
            File to = new File(root, f.path);
            to.getParentFile().mkdirs();
            if (to.exists() && !to.delete()) {
                throw new IOException("无法替换模型文件：" + f.path);
            }
            if (!from.renameTo(to)) {
                throw new IOException("无法安装模型文件：" + f.path);
            }
        }
        // The version is recorded only once every file is in place, and any stored download error
        // is removed at the same time.
        FilesKt.deleteRecursively(staging);
        prefs().edit().putString("model_installed." + spec.id, String.valueOf(spec.version))
                .remove("model_download_error." + spec.id).commit();
        // dirty marks that the model currently in use has been replaced.
        if (spec.id.equals(activeId)) {
            dirty.set(true);
        }
    }

    static ModelFileSpec fileAt(ModelSpec spec, String name) {
        // A leading slash is dropped from the entry name, so "/a/b" matches the catalog path
        // "a/b". Otherwise paths must match exactly.
        String path = name.startsWith("/") ? name.substring(1) : name;
        for (ModelFileSpec f : spec.files) {
            if (f.path.equals(path)) {
                return f;
            }
        }
        return null;
    }

    static void checkFile(ModelFileSpec spec, File file) throws IOException {
        // The size is checked before hashing, so a file of the wrong size fails without being
        // read.
        if (!file.isFile() || file.length() != spec.bytes) {
            throw new IOException("模型文件大小不符：" + spec.path);
        }
        if (!spec.sha256.equalsIgnoreCase(SpeechHotwordUtilsKt.fileSha256Quiet(file))) {
            throw new IOException("模型文件校验失败：" + spec.path);
        }
    }

    static boolean isZip(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            // Reads at most four bytes; a file shorter than that is not taken as a zip.
            return in.read() == 'P' && in.read() == 'K' && in.read() == 3 && in.read() == 4;
        }
    }

    static String safeName(String path) {
        // For example, "dir/model.onnx" becomes "dir_model.onnx".
        return path.replace('/', '_');
    }

    static void copy(InputStream in, OutputStream out, long limit) throws IOException {
        // A negative limit means no cap. Otherwise the copy fails once the running total passes
        // the limit: with a limit of 100, the chunk that takes the total to 150 fails before it is
        // written.
        byte[] buffer = new byte[65536];
        long total = 0;
        for (int n; (n = in.read(buffer)) > 0; ) {
            total += n;
            if (limit >= 0 && total > limit) {
                throw new IOException("模型文件过大");
            }
            out.write(buffer, 0, n);
        }
    }
}
