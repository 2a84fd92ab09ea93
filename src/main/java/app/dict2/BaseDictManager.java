/*
 * Runs the base and flypy dictionary jobs as staged writes that are swapped into the engine's user
 * and build folders. Jobs run on the single-thread executor, and imports first claim the shared
 * installing flag. Files are written under a .import.part name or in a .staging folder, then moved
 * in with swapIn, which keeps the old file as .name.previous or marks a new one with .name.absent.
 * A failed job calls restoreBackup to undo those swaps, while cleanup and discardBackups delete
 * the markers and so make the job final. Progress and status live in static volatile fields shared
 * across threads, and the fuzzy variant is rebuilt from the active base's syllables whenever the
 * base or the fuzzy mask changes.
 */
package app.dict2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import app.dict.DictSupport;
import app.keyboard.PayloadDispatcher;
import app.keyboard.BackgroundTask;
import app.keyboard.DeferredTask;
import app.keyboard.DictionaryImportRewriter;
import app.keyboard.DispatchTask;
import app.keyboard.AssetFiles;
import app.keyboard.KeyboardActionTask;
import app.keyboard.ServiceActionRunnable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.io.FilesKt;

import org.json.JSONObject;

/**
 * The base pinyin dictionary and the flypy dictionary: import of a Rime {@code .dict.yaml} into a
 * slot, its compile, slot activation and deletion, revert to the built-in dictionary, the fuzzy
 * pinyin variant.
 *
 * What the engine (NativeSmoke.rimeInitialize(shared, user = files/rime-user, staging =
 * files/rime-user/build)) reads, a file of the user dir standing over the shipped one:
 * <ul>
 * <li>{@code rime-user/luna_pinyin.dict.yaml}: the custom base dictionary in Rime form (header
 * ending in "...", then {@code text<TAB>code<TAB>weight}, code = syllables split by spaces);
 * absent = the built-in one.</li>
 * <li>{@code rime-user/luna_pinyin_fuzzy.schema.yaml}, {@code luna_pinyin_t9_fuzzy.schema.yaml}:
 * the base schemas under the variant ids with the fuzzy derive rules added to their algebra;
 * present only while a fuzzy mask is set.</li>
 * <li>{@code rime-user/feelime_flypy.dict.yaml} and a copy of the flypy schema naming it.</li>
 * </ul>
 * The compile also writes {@code build/luna_pinyin.table.bin} (the same text form, sorted by code),
 * {@code luna_pinyin.prism.bin} and {@code luna_pinyin_t9.prism.bin} ({@code spelling<TAB>syllable}),
 * which the slot cache keeps. Slots: {@code files/base-dicts/<first 12 of sha>/source.dict.yaml}
 * and {@code cache/} (DictSupport.writeCache / loadVerifiedCache). Prefs {@code quickreply_base_dict}:
 * {@code source_sha}, {@code mode} (builtin|custom), {@code t9_skipped}, {@code fuzzy_mask}.
 */
public final class BaseDictManager {
    /**
     * Instance methods such as compile, restoreBackup and compileFuzzyVariant are reached through
     * this one object; all the state is kept in static fields.
     */
    public static final BaseDictManager INSTANCE = new BaseDictManager();

    public static final String PREFS = "quickreply_base_dict";
    public static final String BASE_DICT = "luna_pinyin";
    public static final String FLYPY_DICT = "feelime_flypy";
    // The built-in base under another name, for custom dictionaries that import it.
    public static final String BUILTIN_COPY = "luna_pinyin_builtin";

    // One claim for every dictionary job (import, activate, delete, revert): callers use three names.
    public static final AtomicBoolean installing = new AtomicBoolean();
    /**
     * These are the same object as installing, not copies: a compareAndSet through running also
     * blocks a job started through busy or installing.
     */
    public static final AtomicBoolean busy = installing;
    public static final AtomicBoolean running = installing;
    // Set while the engine files are being swapped in; the keyboard skips reloads meanwhile.
    public static final AtomicBoolean buildingFlag = new AtomicBoolean();
    /**
     * Set by startProgress and cleared by stopProgress, so it is true only while a dictionary is
     * being parsed.
     */
    public static final AtomicBoolean analyzing = new AtomicBoolean();
    /**
     * Claimed by reloadFuzzyPinyin before it queues a variant compile; while it is held, later
     * requests only set fuzzyPending.
     */
    public static final AtomicBoolean compiling = new AtomicBoolean();
    /**
     * True from the start of a progress thread until stopProgress.
     */
    public static final AtomicBoolean workerActive = new AtomicBoolean();

    /**
     * The last progress thread started; startProgress replaces it on each call that has a
     * listener.
     */
    public static volatile Thread worker;
    public static volatile Object activeTask;
    public static volatile Object activeSource;
    public static volatile Object activeListener;

    /**
     * Only importDict fills these four; finishInstall clears them.
     */
    public static volatile Uri pendingUri;
    public static volatile String pendingName;
    public static volatile PayloadDispatcher pendingCallback;
    public static volatile KeyboardActionTask pendingCompletion;

    /**
     * Install status: beginInstall and compile set it step by step (IMPORTING, ANALYZING,
     * COMPILING, DONE), setProgress fills installProgress, and cleanup resets all of it.
     */
    public static volatile String installSlot;
    public static volatile String installStep;
    public static volatile String installState;
    public static volatile JSONObject installProgress;
    public static volatile long installStartedAt;
    public static volatile String installName;

    /**
     * Written by startProgress and setProgress: operation is the step name and progress the latest
     * percent, done and total JSON.
     */
    public static volatile String operation;
    public static volatile Object progress;
    public static volatile long startedAt;

    // Caches of the active base dictionary: its words, a character to readings index, its syllables.
    public static volatile Set baseWords;
    /**
     * Each of these is filled lazily by readingIndex or activeSyllables and emptied by
     * dropBaseCaches after any change of base.
     */
    public static volatile Map baseIndex;
    public static volatile Set baseSyllables;
    // Parsed flypy table of the last import.
    public static volatile Object dictCache;
    // Fuzzy variant compile caches: the mask, spelling index and syllables it was built from.
    public static volatile Integer cachedVariant;
    /**
     * cachedTable holds the syllable set compileFuzzyVariant last read, so the next mask change
     * reuses it without rereading the prism; cachedIndex is the letter spelling index it last
     * wrote.
     */
    public static volatile Map cachedIndex;
    public static volatile Set cachedTable;

    /**
     * Tasks queued here run one at a time in submission order, so an import, a slot delete and a
     * fuzzy compile queued here never touch the files at once.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Same executor as above, so install tasks also wait behind queued fuzzy compiles and deletes.
     */
    public static final ExecutorService installExecutor = executor;

    // Set when the fuzzy mask changed while a variant compile was running.
    static volatile boolean fuzzyPending;

    /** One parsed dictionary line. */
    public static final class Entry {
        public final String text;
        /**
         * Lower-case letter syllables separated by single spaces as parseDict produces them, for
         * example "ni hao".
         */
        public final String code;
        /**
         * Zero when the source line has no weight, a percent weight or one that does not parse.
         */
        public final long weight;

        public Entry(String text, String code, long weight) {
            this.text = text;
            this.code = code;
            this.weight = weight;
        }
    }

    // ---- directories and prefs

    public static File userDir(Context context) {
        return new File(context.getFilesDir(), "rime-user");
    }

    public static File buildDir(Context context) {
        return new File(userDir(context), "build");
    }

    public static File slotsDir(Context context) {
        return new File(context.getFilesDir(), "base-dicts");
    }

    public static File slotDir(Context context, String slot) {
        return new File(slotsDir(context), slot);
    }

    static SharedPreferences prefs(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences(PREFS, 0);
    }

    public void prepareWorkspace(Context context) throws IOException {
        for (File dir : new File[]{userDir(context), buildDir(context), slotsDir(context)}) {
            // The keyboard's engine start makes the same folders at the same time.
            if (!dir.mkdirs() && !dir.isDirectory()) {
                throw new IOException("cannot create " + dir);
            }
        }
    }

    public static void clearStaging(Context context) {
        File[] staging = context.getFilesDir().listFiles(new StagingFileFilter(1));
        // listFiles gives null when the files folder cannot be listed, and nothing is removed
        // then.
        if (staging != null) {
            for (File dir : staging) {
                FilesKt.deleteRecursively(dir);
            }
        }
    }

    // ---- import entry points (settings page)

    public static void importDict(Context context, Uri uri, String name, PayloadDispatcher callback, KeyboardActionTask completion) {
        // A call made while any dictionary job holds the claim returns at once: no task is queued
        // and neither callback nor completion runs.
        if (!running.compareAndSet(false, true)) {
            return;
        }
        beginInstall("base", name);
        // Only the base import records these pending fields; importFlypyDict leaves them as they
        // are.
        pendingUri = uri;
        pendingName = name;
        pendingCallback = callback;
        pendingCompletion = completion;
        activeSource = uri;
        activeListener = callback;
        BackgroundTask task = new BackgroundTask((Object) context.getApplicationContext(), callback, completion, uri, name, 6);
        activeTask = task;
        installExecutor.execute(task);
    }

    public static void importFlypyDict(Context context, Uri uri, String name, PayloadDispatcher callback, KeyboardActionTask completion) {
        if (!running.compareAndSet(false, true)) {
            return;
        }
        beginInstall("flypy", name);
        activeSource = uri;
        activeListener = callback;
        BackgroundTask task = new BackgroundTask((Object) context.getApplicationContext(), callback, completion, uri, name, 7);
        activeTask = task;
        installExecutor.execute(task);
    }

    static void beginInstall(String step, String name) {
        installStep = step;
        installName = name;
        installState = "IMPORTING";
        installProgress = null;
        // elapsedRealtime counts from boot and is unaffected by wall-clock changes, so durations
        // measured from it cannot go negative.
        installStartedAt = SystemClock.elapsedRealtime();
    }

    // ---- base dictionary install and compile

    /** Imports a picked .dict.yaml: stores it as a slot, compiles it and makes it the active base. */
    public Option install(Context context, DictRequest request, String name, PayloadDispatcher callback) throws Exception {
        prepareWorkspace(context);
        clearStaging(context);
        activeSource = request.uri;
        activeListener = callback;
        byte[] bytes = readSource(context, request);
        // The slot name is the first 12 of the 64 hex digits of the file's SHA-256, so importing
        // the same bytes again lands in the same folder and overwrites the same source.
        String sha = AssetFiles.sha256Hex(bytes);
        String slot = sha.substring(0, 12);
        File slotDir = slotDir(context, slot);
        if (!slotDir.isDirectory() && !slotDir.mkdirs()) {
            throw new IOException("cannot create " + slotDir);
        }
        File source = new File(slotDir, "source.dict.yaml");
        // The source is stored before compiling because compile is handed only the slot and reads
        // the file back from here.
        writeAtomically(source, bytes);
        installSlot = slot;
        Option result;
        try {
            result = compile(context, new DictRequest(slot), name, callback);
        } catch (Throwable e) {
            // Any failure inside compile, including one after some files were swapped in, puts
            // back every file those swaps backed up before the error travels on.
            restoreBackup(context);
            throw e;
        }
        // compile returns a code only on paths that end before anything is staged; restoreBackup
        // still runs and undoes any backups or .import.part files left in the two folders.
        if (result.label != null) {
            restoreBackup(context);
            // A source that does not compile is not kept as a slot.
            if (!slot.equals(activeSlot(context))) {
                FilesKt.deleteRecursively(slotDir);
            }
        }
        return result;
    }

    /**
     * Compiles a stored slot into the engine files and makes it the active base dictionary.
     * Returns Option(enabled = engine files changed, label = error code or null).
     */
    public Option compile(Context context, DictRequest request, String name, PayloadDispatcher callback) throws Exception {
        prepareWorkspace(context);
        byte[] bytes;
        String slot = request.slot;
        // Without a slot the request carries a URI, whose bytes are stored under their hash slot
        // below; with a slot, a missing source is reported as a code rather than thrown.
        if (slot == null) {
            bytes = readSource(context, request);
        } else {
            File source = new File(slotDir(context, slot), "source.dict.yaml");
            if (!source.isFile()) {
                return new Option(false, "BASE_DICT_SLOT_NOT_FOUND");
            }
            bytes = FilesKt.readBytes(source);
        }
        // The hash is taken of the bytes just read, so source_sha always matches the text that was
        // compiled.
        String sha = AssetFiles.sha256Hex(bytes);
        if (slot == null) {
            slot = sha.substring(0, 12);
            File slotDir = slotDir(context, slot);
            // If the folder cannot be made, writeAtomically below fails with an IOException.
            slotDir.mkdirs();
            writeAtomically(new File(slotDir, "source.dict.yaml"), bytes);
        }
        installSlot = slot;
        installState = "ANALYZING";
        // With a callback this starts the progress thread; the finally clears analyzing even when
        // parsing throws.
        startProgress("parse", callback);
        List<Entry> entries;
        try {
            entries = parseDict(new String(bytes, StandardCharsets.UTF_8));
        } finally {
            stopProgress();
        }
        // Nothing has been staged yet, so an empty parse leaves the engine files as they were.
        if (entries.isEmpty()) {
            return new Option(false, "BASE_DICT_INVALID");
        }
        installState = "COMPILING";
        setProgress("compile", entries.size(), 0);
        // Each compile gets a fresh staging folder named by elapsed time; mkdirs returns false if
        // that name already exists, which is reported as an error.
        File staging = new File(context.getFilesDir(), ".staging-" + SystemClock.elapsedRealtime());
        if (!staging.mkdirs()) {
            throw new IOException("cannot create " + staging);
        }
        boolean t9Skipped;
        try {
            // The user-dir dictionary keeps the source's header imports, rewritten, with the slot
            // name as its version; the table below gets the same entries sorted and no imports.
            writeBaseYaml(context, new File(staging, BASE_DICT + ".dict.yaml"), slot, new String(bytes, StandardCharsets.UTF_8), entries);
            writeDictYaml(new File(staging, BASE_DICT + ".table.bin"), BASE_DICT, slot, entries, true, null);
            Set<String> syllables = syllablesOf(entries);
            // Mask 0 makes each syllable its own only spelling, so the code "ni hao" contributes
            // the lines ni to ni and hao to hao.
            writePrism(new File(staging, BASE_DICT + ".prism.bin"), syllables, 0, false);
            t9Skipped = false;
            // A t9 prism that cannot be written is logged and recorded as t9_skipped instead of
            // failing the compile; the swap below then moves any older t9 prism aside.
            try {
                writePrism(new File(staging, BASE_DICT + "_t9.prism.bin"), syllables, 0, true);
            } catch (IOException e) {
                Log.w("QuickReplyBaseDict", "t9 prism: " + e.getMessage());
                t9Skipped = true;
            }
            setProgress("install", entries.size(), entries.size());
            // buildingFlag covers only the swaps and is cleared in finally even if one of them
            // throws.
            buildingFlag.set(true);
            try {
                // If a swap throws, the swaps before it stay in with their backups; install's
                // catch then calls restoreBackup to put the old files back.
                swapIn(new File(staging, BASE_DICT + ".dict.yaml"), new File(userDir(context), BASE_DICT + ".dict.yaml"));
                swapIn(new File(staging, BASE_DICT + ".table.bin"), new File(buildDir(context), BASE_DICT + ".table.bin"));
                swapIn(new File(staging, BASE_DICT + ".prism.bin"), new File(buildDir(context), BASE_DICT + ".prism.bin"));
                File t9 = new File(staging, BASE_DICT + "_t9.prism.bin");
                if (t9.isFile()) {
                    swapIn(t9, new File(buildDir(context), BASE_DICT + "_t9.prism.bin"));
                } else {
                    backupAndDelete(new File(buildDir(context), BASE_DICT + "_t9.prism.bin"));
                }
            } finally {
                buildingFlag.set(false);
            }
        } finally {
            // Swapped files were already renamed out of the staging folder, so this removes only
            // what was not moved.
            FilesKt.deleteRecursively(staging);
        }
        // cachedResult later looks for state.t9_skipped and file.<name> keys in the properties
        // this cache yields.
        LinkedHashMap state = new LinkedHashMap();
        state.put("mode", "custom");
        state.put("t9_skipped", String.valueOf(t9Skipped));
        state.put("entries", String.valueOf(entries.size()));
        try {
            DictSupport.writeCache(new File(slotDir(context, slot), "cache"), buildDir(context), sha, state);
        } catch (Throwable e) {
            // The compiled files are in place; without a cache the slot compiles again next time.
            Log.w("QuickReplyBaseDict", "slot cache: " + e.getMessage());
        }
        // commit writes synchronously, so source_sha, which activeSlot reads, is on disk when
        // compile returns.
        prefs(context).edit().putString("source_sha", sha).putString("mode", "custom")
                .putBoolean("t9_skipped", t9Skipped).commit();
        // Dropping the caches makes readingIndex and activeSyllables read the new dictionary on
        // their next call.
        dropBaseCaches();
        // The swap backups stay until cleanup's discardBackups makes the change final or
        // restoreBackup undoes it.
        installState = "DONE";
        return new Option(true, null);
    }

    /** Activates a slot from its verified compile cache; null when there is no usable cache. */
    public static Option cachedResult(Context context, String slot) throws Exception {
        File source = new File(slotDir(context, slot), "source.dict.yaml");
        if (!source.isFile()) {
            return null;
        }
        // The cache is checked against the hash of the slot source as it is now; a null from the
        // check means the caller has to compile.
        String sha = AssetFiles.sha256Hex(FilesKt.readBytes(source));
        File cacheDir = new File(slotDir(context, slot), "cache");
        Properties properties = DictSupport.loadVerifiedCache(cacheDir, sha);
        if (properties == null) {
            return null;
        }
        INSTANCE.prepareWorkspace(context);
        buildingFlag.set(true);
        try {
            // Each file.<name> key names one cached build file; for example
            // file.luna_pinyin.prism.bin is copied from cache/ to
            // build/.luna_pinyin.prism.bin.import.part and then swapped over
            // build/luna_pinyin.prism.bin.
            for (String key : properties.stringPropertyNames()) {
                if (key.startsWith("file.")) {
                    String fileName = key.substring("file.".length());
                    File staged = new File(buildDir(context), "." + fileName + ".import.part");
                    copyFile(new File(cacheDir, fileName), staged);
                    swapIn(staged, new File(buildDir(context), fileName));
                }
            }
            // The user-dir dictionary is not taken from the cache: it is rebuilt from the slot
            // source, which also recreates or removes the built-in copy.
            File yaml = new File(userDir(context), "." + BASE_DICT + ".dict.yaml.import.part");
            String sourceText = new String(FilesKt.readBytes(source), StandardCharsets.UTF_8);
            writeBaseYaml(context, yaml, slot, sourceText, parseDict(sourceText));
            swapIn(yaml, new File(userDir(context), BASE_DICT + ".dict.yaml"));
        } finally {
            buildingFlag.set(false);
        }
        // A missing state.t9_skipped property reads as false.
        prefs(context).edit().putString("source_sha", sha).putString("mode", "custom")
                .putBoolean("t9_skipped", "true".equals(properties.getProperty("state.t9_skipped"))).commit();
        dropBaseCaches();
        return new Option(true, null);
    }

    public static String activeSlot(Context context) {
        String sha = prefs(context).getString("source_sha", "");
        // No source_sha gives "", hence null; otherwise the result is the same 12-character prefix
        // install and compile use as the slot name.
        return sha == null || sha.length() < 12 ? null : sha.substring(0, 12);
    }

    /** Puts back the files a failed compile or install replaced. */
    public void restoreBackup(Context context) {
        for (File dir : new File[]{userDir(context), buildDir(context)}) {
            File[] files = dir.listFiles();
            if (files == null) {
                continue;
            }
            for (File f : files) {
                String n = f.getName();
                // For example .luna_pinyin.prism.bin.previous becomes luna_pinyin.prism.bin again,
                // after the newer file of that name is deleted.
                if (n.startsWith(".") && n.endsWith(".previous")) {
                    File target = new File(dir, n.substring(1, n.length() - ".previous".length()));
                    target.delete();
                    f.renameTo(target);
                } else if (n.startsWith(".") && n.endsWith(".absent")) {
                    new File(dir, n.substring(1, n.length() - ".absent".length())).delete();
                    f.delete();
                } else if (n.endsWith(".import.part")) {
                    f.delete();
                }
            }
        }
        dropBaseCaches();
    }

    static void discardBackups(Context context) {
        for (File dir : new File[]{userDir(context), buildDir(context)}) {
            File[] files = dir.listFiles();
            if (files == null) {
                continue;
            }
            for (File f : files) {
                String n = f.getName();
                // Deleting the markers makes the current files final: after this, restoreBackup
                // has nothing left to undo.
                if (n.startsWith(".") && (n.endsWith(".previous") || n.endsWith(".absent") || n.endsWith(".import.part"))) {
                    f.delete();
                }
            }
        }
    }

    // ---- after a job

    public static void cleanup(Context context) {
        // Commits a finished job: staging folders go, swap backups are deleted rather than
        // restored, and the install status is reset.
        clearStaging(context);
        discardBackups(context);
        installSlot = null;
        installStep = null;
        installState = null;
        installProgress = null;
        installStartedAt = 0L;
        installName = null;
    }

    public static void cleanupFlypy(Context context) {
        // Unlike cleanup this rolls back: any .previous and .absent markers in the user and build
        // folders are restored, whichever job left them.
        INSTANCE.restoreBackup(context);
        clearStaging(context);
        dictCache = null;
    }

    public static void finishInstall(Context context) {
        cleanup(context);
        pendingUri = null;
        pendingName = null;
        pendingCallback = null;
        pendingCompletion = null;
        operation = null;
        progress = null;
    }

    public static void onInstalled(Context context) {
        onBaseDictInstalled(context);
    }

    /** A new base dictionary is active: the fuzzy variant is rebuilt from its syllables. */
    public static void onBaseDictInstalled(Context context) {
        dropBaseCaches();
        if (fuzzyMask(context) != 0) {
            // Storing -1, which fuzzyMask never returns, makes the stored and wanted masks differ,
            // so reloadFuzzyPinyin queues a fresh variant compile instead of returning early.
            prefs(context).edit().putInt("fuzzy_mask", -1).commit();
            reloadFuzzyPinyin(context);
        }
    }

    // ---- slots and revert

    /** Deletes the active slot: the built-in dictionary comes back, then the slot folder goes. */
    public static void deleteBase(Context context, PayloadDispatcher callback, DeferredTask onDeleted) {
        // Runs on the shared single-thread executor after any job queued before it; no claim on
        // installing is taken.
        executor.execute(() -> {
            String code;
            try {
                revertBaseFiles(context);
                // With the custom prism and dictionary gone, a set fuzzy mask is rebuilt from the
                // shipped dictionary's syllables.
                INSTANCE.reloadBaseDict(context);
                code = null;
            } catch (Throwable e) {
                Log.w("QuickReplyBaseDict", "delete base: " + e);
                code = "BASE_DICT_REVERT_FAILED";
            }
            try {
                JSONObject event;
                if (code == null) {
                    // setPackage limits the broadcast to this app's own receivers.
                    context.sendBroadcast(new Intent("com.quickreply.ime.BASE_DICT_CHANGED").setPackage(context.getPackageName()));
                    event = new JSONObject().put("type", "dictBaseDone").put("code", "SLOT_DELETED")
                            .put("message", statusMessage(context, "SLOT_DELETED"));
                    // On success onDeleted runs; on failure only the KeyboardActionTask held in
                    // its argument runs. The callback gets the event either way.
                    onDeleted.a();
                } else {
                    event = new JSONObject().put("type", "dictBaseError").put("code", code)
                            .put("message", errorMessage(context, code));
                    ((KeyboardActionTask) onDeleted.argument).a();
                }
                callback.invoke(event);
            } catch (Throwable e) {
                // A failure while building or delivering the report is only logged; the revert
                // itself stays done.
                Log.w("QuickReplyBaseDict", "delete base report: " + e);
            }
        });
    }

    /** Removes the custom base dictionary files: the shipped one is used again. */
    public static void revertBaseFiles(Context context) throws IOException {
        buildingFlag.set(true);
        try {
            File user = userDir(context);
            File build = buildDir(context);
            // These deletes keep no backups, so restoreBackup cannot bring a reverted dictionary
            // back; a file that exists but cannot be deleted stops the revert with an IOException.
            deleteChecked(new File(user, BASE_DICT + ".dict.yaml"));
            deleteChecked(new File(user, BUILTIN_COPY + ".dict.yaml"));
            File[] files = build.listFiles();
            if (files != null) {
                for (File f : files) {
                    String n = f.getName();
                    // Prefix match: luna_pinyin.table.bin and luna_pinyin_t9.prism.bin go, while
                    // luna_pinyin_fuzzy.prism.bin and luna_pinyin_t9_fuzzy.prism.bin stay for the
                    // fuzzy variant.
                    if (n.startsWith(BASE_DICT) && !n.startsWith(BASE_DICT + "_fuzzy") && !n.startsWith(BASE_DICT + "_t9_fuzzy")) {
                        deleteChecked(f);
                    }
                }
            }
        } finally {
            buildingFlag.set(false);
        }
        // Removing source_sha makes activeSlot return null.
        prefs(context).edit().remove("source_sha").putString("mode", "builtin").putBoolean("t9_skipped", false).commit();
        dropBaseCaches();
    }

    /** After a change of base: caches dropped and the fuzzy variant rebuilt for the new syllables. */
    public void reloadBaseDict(Context context) {
        dropBaseCaches();
        // dropBaseCaches also cleared cachedTable, so the variant compile reads the new base's
        // syllables; a failure is only logged and the caller still reports success.
        int mask = fuzzyMask(context);
        if (mask != 0) {
            String error = compileFuzzyVariant(context, mask);
            if (error != null) {
                Log.w("QuickReplyBaseDict", "fuzzy variant after base change: " + error);
            }
        }
    }

    static void dropBaseCaches() {
        baseWords = null;
        baseIndex = null;
        baseSyllables = null;
        cachedVariant = null;
        cachedIndex = null;
        cachedTable = null;
    }

    // ---- flypy

    public Option installFlypy(Context context, Uri uri, String name, PayloadDispatcher callback) throws Exception {
        prepareWorkspace(context);
        clearStaging(context);
        activeSource = uri;
        activeListener = callback;
        byte[] bytes = readSource(context, new DictRequest(uri));
        startProgress("parse", callback);
        List<Entry> entries;
        try {
            entries = parseDict(new String(bytes, StandardCharsets.UTF_8));
        } finally {
            stopProgress();
        }
        if (entries.isEmpty()) {
            return new Option(false, "FLYPY_INVALID");
        }
        // The version is the first 12 hex digits of the SHA-256, as for base slots; the full hash
        // goes to flypy_sha below.
        String version = AssetFiles.sha256Hex(bytes).substring(0, 12);
        // Leading-dot .import.part names are the ones restoreBackup and discardBackups recognise,
        // so an unfinished import can be cleaned up.
        File yaml = new File(userDir(context), "." + FLYPY_DICT + ".dict.yaml.import.part");
        File table = new File(buildDir(context), "." + FLYPY_DICT + ".table.bin.import.part");
        File schema = new File(userDir(context), "." + FLYPY_DICT + ".schema.yaml.import.part");
        // The dictionary keeps file order; the compiled table is sorted by code, then weight.
        writeDictYaml(yaml, FLYPY_DICT, version, entries, false, null);
        writeDictYaml(table, FLYPY_DICT, version, entries, true, null);
        // The shipped flypy schema spells over the base dictionary; the user's copy names the import.
        String schemaText = schemaText(context, FLYPY_DICT);
        // Multiline regex: each indented dictionary: line gets feelime_flypy as its value, so "
        // dictionary: luna_pinyin" becomes "  dictionary: feelime_flypy". schemaText prefers the
        // user copy, so a repeat import rewrites an already rewritten schema to the same text.
        writeAtomically(schema, schemaText.replaceAll("(?m)^(\\s+dictionary:).*$", "$1 " + FLYPY_DICT)
                .getBytes(StandardCharsets.UTF_8));
        buildingFlag.set(true);
        try {
            swapIn(yaml, new File(userDir(context), FLYPY_DICT + ".dict.yaml"));
            swapIn(table, new File(buildDir(context), FLYPY_DICT + ".table.bin"));
            swapIn(schema, new File(userDir(context), FLYPY_DICT + ".schema.yaml"));
        } finally {
            buildingFlag.set(false);
        }
        // Keeps the parsed entries of this import; cleanupFlypy clears them.
        dictCache = entries;
        prefs(context).edit().putString("flypy_sha", AssetFiles.sha256Hex(bytes)).commit();
        return new Option(true, null);
    }

    public static void revertFlypyFiles(Context context) throws IOException {
        buildingFlag.set(true);
        try {
            // No backups are kept, and a file that cannot be deleted stops the revert with an
            // IOException before flypy_sha is removed.
            deleteChecked(new File(userDir(context), FLYPY_DICT + ".schema.yaml"));
            deleteChecked(new File(userDir(context), FLYPY_DICT + ".dict.yaml"));
            deleteChecked(new File(buildDir(context), FLYPY_DICT + ".table.bin"));
        } finally {
            buildingFlag.set(false);
        }
        prefs(context).edit().remove("flypy_sha").commit();
    }

    // ---- fuzzy pinyin

    static int fuzzyMask(Context context) {
        int mask = context.getSharedPreferences("quickreply_engine", 0).getInt("fuzzy_pinyin_mask", 0);
        // Five bits are defined, so only 0 to 31 are accepted; any other stored value, such as 40
        // or -1, means fuzzy pinyin is off.
        return mask < 0 || mask >= 32 ? 0 : mask;
    }

    /** Starts a variant compile for the stored fuzzy mask unless the compiled one already matches. */
    public static void reloadFuzzyPinyin(Context context) {
        int mask = fuzzyMask(context);
        // Nothing to do when the compiled mask equals the wanted one and, for a nonzero mask, its
        // prism exists; both at 5 with the prism present returns here, while a stored -1 never
        // does.
        if (prefs(context).getInt("fuzzy_mask", 0) == mask && (mask == 0 || new File(buildDir(context), BASE_DICT + "_fuzzy.prism.bin").isFile())) {
            return;
        }
        // Only one variant compile is queued at a time; a request during one is remembered in
        // fuzzyPending for reload.
        if (!compiling.compareAndSet(false, true)) {
            fuzzyPending = true;
            return;
        }
        fuzzyPending = false;
        executor.execute(new ServiceActionRunnable(context.getApplicationContext(), mask, 2));
    }

    /** After a variant compile: a mask changed meanwhile gets its own compile. */
    public static void reload(Context context) {
        // Either a request arrived during the compile or the stored mask still differs from the
        // wanted one; in both cases another compile starts for the current mask.
        if (fuzzyPending || prefs(context).getInt("fuzzy_mask", 0) != fuzzyMask(context)) {
            fuzzyPending = false;
            reloadFuzzyPinyin(context);
        }
    }

    // Fuzzy mask bits: 1 z=zh, 2 c=ch, 4 s=sh, 8 n=l, 16 an=ang en=eng in=ing.
    static final String[][] FUZZY_INITIALS = {{"zh", "z"}, {"ch", "c"}, {"sh", "s"}};

    /** Writes the fuzzy variant of the active base for the mask; returns an error text or null. */
    public String compileFuzzyVariant(Context context, int variant) {
        try {
            prepareWorkspace(context);
            File user = userDir(context);
            File build = buildDir(context);
            String[] schemas = {BASE_DICT + "_fuzzy", BASE_DICT + "_t9_fuzzy"};
            // Mask 0 removes both variant schemas and prisms outright, with no backups, and
            // records 0.
            if (variant == 0) {
                for (String schema : schemas) {
                    deleteChecked(new File(user, schema + ".schema.yaml"));
                    deleteChecked(new File(build, schema + ".prism.bin"));
                }
                prefs(context).edit().putInt("fuzzy_mask", 0).commit();
                cachedVariant = 0;
                return null;
            }
            // cachedTable survives between variant compiles until dropBaseCaches clears it on a
            // change of base.
            Set<String> syllables = cachedTable;
            if (syllables == null) {
                syllables = activeSyllables(context);
                cachedTable = syllables;
            }
            // An empty syllable set is reported before anything is written.
            if (syllables.isEmpty()) {
                return "BASE_DICT_INVALID";
            }
            File prism = new File(build, "." + schemas[0] + ".prism.bin.import.part");
            File t9Prism = new File(build, "." + schemas[1] + ".prism.bin.import.part");
            // Only the letter index is cached; the t9 index is written and discarded.
            Map<String, Set<String>> index = writePrism(prism, syllables, variant, false);
            cachedIndex = index;
            writePrism(t9Prism, syllables, variant, true);
            File schema = new File(user, "." + schemas[0] + ".schema.yaml.import.part");
            File t9Schema = new File(user, "." + schemas[1] + ".schema.yaml.import.part");
            // The letter variant copies luna_pinyin's schema and the t9 variant copies
            // luna_pinyin_t9's, each under its _fuzzy id.
            writeFuzzySchema(context, schema, BASE_DICT, schemas[0], variant);
            writeFuzzySchema(context, t9Schema, BASE_DICT + "_t9", schemas[1], variant);
            buildingFlag.set(true);
            try {
                swapIn(prism, new File(build, schemas[0] + ".prism.bin"));
                swapIn(t9Prism, new File(build, schemas[1] + ".prism.bin"));
                swapIn(schema, new File(user, schemas[0] + ".schema.yaml"));
                swapIn(t9Schema, new File(user, schemas[1] + ".schema.yaml"));
            } finally {
                buildingFlag.set(false);
            }
            // This commits at once and deletes every backup in both folders, not only those of
            // this compile.
            discardBackups(context);
            prefs(context).edit().putInt("fuzzy_mask", variant).commit();
            cachedVariant = variant;
            return null;
        } catch (Throwable e) {
            // Any failure rolls back whatever swaps were made and comes back as text, never as an
            // exception.
            restoreBackup(context);
            return "BASE_DICT_INTERNAL: " + e.getMessage();
        }
    }

    /**
     * The base schema (user copy, else the shipped one) under the variant's id, with the fuzzy
     * spelling rules added in front of its algebra.
     */
    static void writeFuzzySchema(Context context, File file, String baseId, String schemaId, int mask) throws IOException {
        StringBuilder rules = new StringBuilder();
        for (int i = 0; i < FUZZY_INITIALS.length; i++) {
            // Row i of FUZZY_INITIALS belongs to bit 1 << i and adds two derive rules; mask 1
            // gives derive/^zh/z/ and derive/^z([^h])/zh$1/, where [^h] keeps zh itself from
            // turning into zhh.
            if ((mask & (1 << i)) != 0) {
                rules.append("    - derive/^").append(FUZZY_INITIALS[i][0]).append("/").append(FUZZY_INITIALS[i][1]).append("/\n");
                rules.append("    - derive/^").append(FUZZY_INITIALS[i][1]).append("([^h])/").append(FUZZY_INITIALS[i][0]).append("$1/\n");
            }
        }
        // Bit 8 makes n and l derive each other; bit 16 swaps an/ang, en/eng and in/ing at the end
        // of a syllable.
        if ((mask & 8) != 0) {
            rules.append("    - derive/^n/l/\n    - derive/^l/n/\n");
        }
        if ((mask & 16) != 0) {
            rules.append("    - derive/([aei])n$/$1ng/\n    - derive/([aei])ng$/$1n/\n");
        }
        StringBuilder out = new StringBuilder();
        out.append("# fuzzy pinyin variant of ").append(baseId).append(", fuzzy_mask ").append(mask).append('\n');
        boolean added = false;
        for (String line : schemaText(context, baseId).split("\n", -1)) {
            // The schema_id line keeps its indentation and gets the variant id, so the copy does
            // not clash with the base schema.
            if (line.trim().startsWith("schema_id:")) {
                line = line.substring(0, line.indexOf("schema_id:")) + "schema_id: " + schemaId;
            }
            out.append(line).append('\n');
            // Rules go right after the first line whose trimmed text is algebra:, at a fixed
            // four-space indent, ahead of the base's own rules.
            if (!added && line.trim().equals("algebra:")) {
                out.append(rules);
                added = true;
            }
        }
        // A schema with no algebra: line gets a speller block appended at the end.
        if (!added) {
            out.append("speller:\n  algebra:\n").append(rules);
        }
        writeAtomically(file, out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A schema's text: the user's copy, else the engine data, else the asset. */
    static String schemaText(Context context, String schemaId) throws IOException {
        String name = schemaId + ".schema.yaml";
        File user = new File(userDir(context), name);
        if (user.isFile()) {
            return new String(FilesKt.readBytes(user), StandardCharsets.UTF_8);
        }
        // The shipped data folder comes before the asset copy; locateDataDir may give null, which
        // goes straight to the asset.
        File shared = DictionaryLocator.locateDataDir(context, "rime");
        File file = shared == null ? null : new File(new File(shared, "rime"), name);
        if (file != null && file.isFile()) {
            return new String(FilesKt.readBytes(file), StandardCharsets.UTF_8);
        }
        try (InputStream in = context.getAssets().open("engine-data/rime/" + name)) {
            return new String(X.f.G(in), StandardCharsets.UTF_8);
        }
    }

    /** The spellings a syllable answers to under the fuzzy mask (itself first). */
    static Set<String> fuzzySpellings(String syllable, int mask) {
        LinkedHashSet<String> out = new LinkedHashSet<>();
        out.add(syllable);
        for (int i = 0; i < FUZZY_INITIALS.length; i++) {
            if ((mask & (1 << i)) == 0) {
                continue;
            }
            String retro = FUZZY_INITIALS[i][0];
            String flat = FUZZY_INITIALS[i][1];
            // Each bit works on a snapshot of the set built so far, since adding while iterating
            // it would throw ConcurrentModificationException; later bits also act on earlier
            // results, so zhang with mask 17 gives zhang, zang, zhan, zan.
            for (String s : new ArrayList<>(out)) {
                if (s.startsWith(retro)) {
                    out.add(flat + s.substring(retro.length()));
                } else if (s.startsWith(flat) && !s.startsWith(flat + "h")) {
                    out.add(retro + s.substring(flat.length()));
                }
            }
        }
        if ((mask & 8) != 0) {
            for (String s : new ArrayList<>(out)) {
                // ng is left alone; a syllable such as ni gains li, and lan gains nan.
                if (s.startsWith("n") && !s.equals("ng")) {
                    out.add("l" + s.substring(1));
                } else if (s.startsWith("l")) {
                    out.add("n" + s.substring(1));
                }
            }
        }
        if ((mask & 16) != 0) {
            for (String s : new ArrayList<>(out)) {
                // The ng endings are tested first and lose their g, so xiang gives xian; an, en
                // and in endings gain one, so xian gives xiang.
                if (s.endsWith("ang") || s.endsWith("eng") || s.endsWith("ing")) {
                    out.add(s.substring(0, s.length() - 1));
                } else if (s.endsWith("an") || s.endsWith("en") || s.endsWith("in")) {
                    out.add(s + "g");
                }
            }
        }
        return out;
    }

    // Standard phone keypad.
    static final String T9_KEYS = "22233344455566677778889999";

    /**
     * Each letter maps through T9_KEYS by its offset from 'a', so zhang gives 94264; anything
     * outside a to z throws.
     */
    static String toT9(String spelling) {
        StringBuilder sb = new StringBuilder(spelling.length());
        for (int i = 0; i < spelling.length(); i++) {
            char c = spelling.charAt(i);
            if (c < 'a' || c > 'z') {
                throw new IllegalArgumentException("not a letter: " + spelling);
            }
            sb.append(T9_KEYS.charAt(c - 'a'));
        }
        return sb.toString();
    }

    /** Writes spelling-to-syllable lines; returns the spelling index it wrote. */
    static Map<String, Set<String>> writePrism(File file, Set<String> syllables, int mask, boolean t9) throws IOException {
        // Sorted maps make the output ordered by key, then by syllable.
        TreeMap<String, Set<String>> index = new TreeMap<>();
        for (String syllable : syllables) {
            for (String spelling : fuzzySpellings(syllable, mask)) {
                String key;
                try {
                    key = t9 ? toT9(spelling) : spelling;
                } catch (IllegalArgumentException e) {
                    // Converted to IOException so that compile's t9 fallback catches it.
                    throw new IOException(e.getMessage());
                }
                Set<String> set = index.get(key);
                if (set == null) {
                    set = new TreeSet<>();
                    index.put(key, set);
                }
                // Several syllables can share a key: in t9 both ba and ca become 22, so key 22
                // lists both.
                set.add(syllable);
            }
        }
        StringBuilder sb = new StringBuilder();
        // The header line starts with #, which activeSyllables skips when reading a prism back.
        sb.append("# QuickReply prism ").append(t9 ? "t9 " : "").append("mask=").append(mask).append('\n');
        for (Map.Entry<String, Set<String>> e : index.entrySet()) {
            for (String syllable : e.getValue()) {
                sb.append(e.getKey()).append('\t').append(syllable).append('\n');
            }
        }
        writeAtomically(file, sb.toString().getBytes(StandardCharsets.UTF_8));
        return index;
    }

    /** Syllables of the active base: the compiled prism, else the shipped dictionary. */
    static Set<String> activeSyllables(Context context) throws IOException {
        Set<String> cached = baseSyllables;
        if (cached != null) {
            return cached;
        }
        TreeSet<String> out = new TreeSet<>();
        File prism = new File(buildDir(context), BASE_DICT + ".prism.bin");
        if (prism.isFile()) {
            // The base prism is written with mask 0, so the text after each tab is exactly one
            // syllable of the base.
            for (String line : new String(FilesKt.readBytes(prism), StandardCharsets.UTF_8).split("\n")) {
                int tab = line.indexOf('\t');
                if (!line.startsWith("#") && tab > 0) {
                    out.add(line.substring(tab + 1));
                }
            }
        } else {
            // Without a compiled prism the syllables come from the dictionary entries themselves.
            out.addAll(syllablesOf(activeEntries(context)));
        }
        baseSyllables = out;
        return out;
    }

    /** Entries of the active base dictionary: the custom one, else the shipped one. */
    public static List<Entry> activeEntries(Context context) throws IOException {
        File custom = new File(userDir(context), BASE_DICT + ".dict.yaml");
        // The returned list comes from parseDict and is extended in place with the built-in copy's
        // entries when a custom base sits beside that copy.
        List<Entry> entries = parseDict(custom.isFile() ? new String(FilesKt.readBytes(custom), StandardCharsets.UTF_8) : builtinDictText(context));
        File copy = new File(userDir(context), BUILTIN_COPY + ".dict.yaml");
        if (custom.isFile() && copy.isFile()) {
            entries.addAll(parseDict(new String(FilesKt.readBytes(copy), StandardCharsets.UTF_8)));
        }
        return entries;
    }

    /** Character to readings index of the active base (single-character entries), cached. */
    public static Map<String, List<String>> readingIndex(Context context) throws IOException {
        Map cached = baseIndex;
        if (cached != null) {
            return cached;
        }
        HashMap<String, List<String>> index = new HashMap<>();
        HashMap<String, Long> best = new HashMap<>();
        LinkedHashSet<String> words = new LinkedHashSet<>();
        List<Entry> entries = activeEntries(context);
        for (Entry e : entries) {
            words.add(e.text);
            // Every word goes into the word set, but only one-character words with a one-syllable
            // code give readings; codePointCount counts a character outside the BMP as one.
            if (e.text.codePointCount(0, e.text.length()) != 1 || e.code.indexOf(' ') >= 0) {
                continue;
            }
            List<String> readings = index.get(e.text);
            if (readings == null) {
                readings = new ArrayList<>();
                index.put(e.text, readings);
            }
            if (!readings.contains(e.code)) {
                // The most used reading goes first.
                Long top = best.get(e.text);
                // A reading heavier than every one seen so far goes to the front, others to the
                // back: 行 with xing 100, then hang 300, then heng 50 gives [hang, xing, heng].
                if (top == null || e.weight > top) {
                    readings.add(0, e.code);
                    best.put(e.text, e.weight);
                } else {
                    readings.add(e.code);
                }
            }
        }
        // baseWords is filled as a side effect of building the index.
        baseWords = words;
        baseIndex = index;
        return index;
    }

    // ---- parse and write

    /**
     * Parses a Rime .dict.yaml (or a bare TSV): text, code, optional weight; codes are pinyin
     * syllables split by spaces.
     */
    public static List<Entry> parseDict(String text) {
        // Splits on CRLF, LF or CR; the -1 keeps trailing empty lines, which the loop skips
        // anyway.
        String[] lines = text.split("\r\n|\n|\r", -1);
        int start = 0;
        boolean hasHeader = false;
        for (int i = 0; i < lines.length; i++) {
            // The first line reading ... ends the YAML header, and entries start after it.
            if (lines[i].trim().equals("...")) {
                start = i + 1;
                hasHeader = true;
                break;
            }
        }
        // A header opened by --- but never closed yields no entries; text with neither marker is
        // read as a bare TSV from its first line.
        if (!hasHeader && lines.length > 0 && lines[0].trim().equals("---")) {
            return new ArrayList<>();
        }
        ArrayList<Entry> out = new ArrayList<>();
        for (int i = start; i < lines.length; i++) {
            String line = lines[i];
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\t");
            if (parts.length < 2) {
                continue;
            }
            String word = parts[0].trim();
            // Codes are lower-cased and runs of spaces collapsed, so "Ni  Hao" becomes "ni hao";
            // then only letter syllables pass, and lines coded "lv3" or "nü" are dropped.
            String code = parts[1].trim().toLowerCase(java.util.Locale.ROOT).replaceAll(" +", " ");
            // Words longer than 64 UTF-16 units are dropped.
            if (word.isEmpty() || code.isEmpty() || word.length() > 64) {
                continue;
            }
            if (!code.matches("[a-z]+( [a-z]+)*")) {
                continue;
            }
            long weight = 0L;
            if (parts.length >= 3) {
                String w = parts[2].trim();
                try {
                    // Percent weights count as 0; other numbers go through double and are
                    // truncated, so "12.7" gives 12 and "1e3" gives 1000.
                    weight = w.endsWith("%") ? 0L : (long) Double.parseDouble(w);
                } catch (NumberFormatException e) {
                    weight = 0L;
                }
            }
            out.add(new Entry(word, code, weight));
            // Every 4096 accepted entries the progress is refreshed, with the line index as done
            // and the line count as total.
            if ((out.size() & 4095) == 0) {
                setProgress(operation, lines.length, i);
            }
        }
        return out;
    }

    static Set<String> syllablesOf(List<Entry> entries) {
        TreeSet<String> out = new TreeSet<>();
        for (Entry e : entries) {
            Collections.addAll(out, e.code.split(" "));
        }
        return out;
    }

    /** Rime .dict.yaml form; the compiled table has its entries sorted by code then weight. */
    /**
     * The custom base in the user dir. Its import_tables go through DictionaryImportRewriter: an
     * import of the base's own name (a dictionary that extends the built-in one) is pointed at a
     * copy of the built-in dictionary, luna_pinyin_builtin, written beside it.
     */
    static void writeBaseYaml(Context context, File file, String version, String sourceText, List<Entry> entries) throws IOException {
        HashMap<String, String> renames = new HashMap<>();
        renames.put(BASE_DICT, BUILTIN_COPY);
        DictionaryImportRewriter rewriter = new DictionaryImportRewriter(renames);
        ArrayList<String> imports = new ArrayList<>();
        // Only header lines are scanned; each is rewritten, and the lines the rewriter reports as
        // inside import_tables are kept in their rewritten form.
        for (String line : sourceText.split("\r\n|\n|\r")) {
            if (line.trim().equals("...")) {
                break;
            }
            String out = rewriter.rewriteLine(line);
            if (rewriter.inImportTables) {
                imports.add(out);
            }
        }
        File copy = new File(userDir(context), BUILTIN_COPY + ".dict.yaml");
        boolean needsCopy = false;
        // The copy is needed when any kept import line names luna_pinyin_builtin after the rename.
        for (String line : imports) {
            needsCopy |= line.contains(BUILTIN_COPY);
        }
        if (needsCopy) {
            // The shipped text is reused with its name: line changed, so it loads as a dictionary
            // of its own.
            String builtin = builtinDictText(context).replaceFirst("(?m)^name:.*$", "name: " + BUILTIN_COPY);
            File staged = new File(userDir(context), "." + BUILTIN_COPY + ".dict.yaml.import.part");
            writeAtomically(staged, builtin.getBytes(StandardCharsets.UTF_8));
            swapIn(staged, copy);
        } else {
            // Otherwise a copy left by an earlier custom base is moved aside with a backup, so
            // restoreBackup can still bring it back.
            backupAndDelete(copy);
        }
        // The kept import lines become header lines of the written dictionary.
        writeDictYaml(file, BASE_DICT, version, entries, false, imports);
    }

    static String builtinDictText(Context context) throws IOException {
        // Shipped data folder first and the asset copy otherwise, the same order schemaText uses.
        File shared = DictionaryLocator.locateDataDir(context, "rime");
        File shipped = shared == null ? null : new File(new File(shared, "rime"), BASE_DICT + ".dict.yaml");
        if (shipped != null && shipped.isFile()) {
            return new String(FilesKt.readBytes(shipped), StandardCharsets.UTF_8);
        }
        try (InputStream in = context.getAssets().open("engine-data/rime/" + BASE_DICT + ".dict.yaml")) {
            return new String(X.f.G(in), StandardCharsets.UTF_8);
        }
    }

    static void writeDictYaml(File file, String name, String version, List<Entry> entries, boolean sorted, List<String> header) throws IOException {
        List<Entry> list = entries;
        if (sorted) {
            // Sorting works on a copy, so the caller's list keeps file order.
            list = new ArrayList<>(entries);
            list.sort((a, b) -> {
                int c = a.code.compareTo(b.code);
                // Code ascending, then weight descending: "a" weight 10, then "a" weight 5, then
                // "ai" weight 20.
                return c != 0 ? c : Long.compare(b.weight, a.weight);
            });
        }
        // Written beside the target as name.tmp, then renamed over it; a failed rename deletes the
        // tmp file and throws.
        File tmp = new File(file.getParentFile(), file.getName() + ".tmp");
        try (Writer w = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8)) {
            // Header: name, quoted version and sort: by_weight, then the optional header lines and
            // the ... line that parseDict looks for.
            w.write("# QuickReply " + (sorted ? "compiled table" : "dictionary") + "\n---\nname: " + name
                    + "\nversion: \"" + version + "\"\nsort: by_weight\n");
            if (header != null) {
                for (String line : header) {
                    w.write(line);
                    w.write('\n');
                }
            }
            w.write("...\n");
            for (Entry e : list) {
                w.write(e.text);
                w.write('\t');
                w.write(e.code);
                w.write('\t');
                w.write(Long.toString(e.weight));
                w.write('\n');
            }
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new IOException("cannot write " + file);
        }
    }

    // ---- progress (read by DispatchTask kind 4 while analyzing)

    static void startProgress(String op, PayloadDispatcher listener) {
        operation = op;
        progress = null;
        startedAt = SystemClock.elapsedRealtime();
        analyzing.set(true);
        if (listener != null) {
            // The thread is a daemon, so it never keeps the process alive; a new one starts on
            // each call that has a listener.
            Thread thread = new Thread(new DispatchTask(4, listener), "QuickReplyDictProgress");
            thread.setDaemon(true);
            workerActive.set(true);
            worker = thread;
            thread.start();
        }
    }

    static void stopProgress() {
        // Clearing the flags is the only stop signal here; the thread is neither joined nor
        // interrupted.
        analyzing.set(false);
        workerActive.set(false);
    }

    static void setProgress(String op, long total, long done) {
        try {
            // Percent is clamped to 100 and is 0 for a total of zero or less; 2048 done of 8192
            // gives 25.
            int percent = total <= 0 ? 0 : (int) Math.min(100L, done * 100L / total);
            // JSONObject.put declares JSONException, which is swallowed, and the previous progress
            // then stays.
            JSONObject json = new JSONObject().put("percent", percent).put("done", done).put("total", total);
            operation = op;
            progress = json;
            installProgress = json;
        } catch (Throwable ignored) {
        }
    }

    // ---- messages

    public static String messageFor(Context context, String code) {
        if (code == null) {
            // A null code is reported as success.
            code = "OK";
        }
        switch (code) {
            case "OK":
                return DictSupport.localize(context, "词库已启用", "Dictionary activated");
            case "SLOT_DELETED":
                return DictSupport.localize(context, "词库已删除", "Dictionary deleted");
            case "REVERTED":
                return DictSupport.localize(context, "已恢复内置词库", "Built-in dictionary restored");
            case "FLYPY_OK":
                return DictSupport.localize(context, "小鹤词库已导入", "Flypy dictionary imported");
            case "FLYPY_REVERTED":
                return DictSupport.localize(context, "已恢复内置小鹤词库", "Built-in flypy dictionary restored");
            case "BASE_DICT_SLOT_NOT_FOUND":
                return DictSupport.localize(context, "找不到该词库", "Dictionary not found");
            case "BASE_DICT_REVERT_FAILED":
                return DictSupport.localize(context, "恢复内置词库失败", "Could not restore the built-in dictionary");
            case "BASE_DICT_INVALID":
            case "FLYPY_INVALID":
                return DictSupport.localize(context, "词库格式错误：需为 .dict.yaml（词\t编码\t权重）", "Invalid dictionary: a .dict.yaml with word, code, weight");
            default:
                // Any other code appears verbatim in the message.
                return DictSupport.localize(context, "词库处理失败（" + code + "）", "Dictionary failed (" + code + ")");
        }
    }

    public static String statusMessage(Context context, String code) {
        return messageFor(context, code);
    }

    public static String successMessage(Context context) {
        return messageFor(context, "OK");
    }

    public static String doneMessage(Context context) {
        return messageFor(context, "OK");
    }

    public static String errorMessage(Context context, String code) {
        return messageFor(context, code);
    }

    // ---- files

    static byte[] readSource(Context context, DictRequest request) throws IOException {
        // A request without a URI reads the stored slot source.
        if (request.uri == null) {
            File source = new File(slotDir(context, request.slot), "source.dict.yaml");
            return FilesKt.readBytes(source);
        }
        InputStream in = context.getContentResolver().openInputStream(request.uri);
        // openInputStream may return null, and that is turned into an IOException.
        if (in == null) {
            throw new IOException("cannot open " + request.uri);
        }
        try {
            return X.f.G(in);
        } finally {
            // The stream is closed in finally whether or not reading succeeds.
            in.close();
        }
    }

    static void writeAtomically(File file, byte[] bytes) throws IOException {
        // The temporary file sits in the same folder, so the rename stays within one file system.
        File tmp = new File(file.getParentFile(), file.getName() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(bytes);
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new IOException("cannot write " + file);
        }
    }

    static void copyFile(File from, File to) throws IOException {
        // Reads the whole source into memory, then writes it through writeAtomically.
        writeAtomically(to, FilesKt.readBytes(from));
    }

    /** Moves a staged file over its target, keeping the old one as .name.previous (or .name.absent). */
    static void swapIn(File staged, File target) throws IOException {
        File dir = target.getParentFile();
        File previous = new File(dir, "." + target.getName() + ".previous");
        File absent = new File(dir, "." + target.getName() + ".absent");
        // A backup or absent marker is made only on the first swap of a target; later swaps in the
        // same job keep it, so restoreBackup returns to the state before the job, not to the state
        // before the last swap.
        if (!previous.exists() && !absent.exists()) {
            if (target.exists()) {
                if (!target.renameTo(previous)) {
                    throw new IOException("cannot back up " + target);
                }
            } else if (!absent.createNewFile()) {
                throw new IOException("cannot mark " + target);
            }
        }
        // When a backup already existed, the current target is still here and is deleted so that
        // the rename has a free name.
        target.delete();
        if (!staged.renameTo(target)) {
            // If the rename fails, for instance across file systems, the bytes are copied instead
            // and the staged file removed.
            copyFile(staged, target);
            staged.delete();
        }
    }

    static void backupAndDelete(File target) throws IOException {
        if (!target.exists()) {
            return;
        }
        File previous = new File(target.getParentFile(), "." + target.getName() + ".previous");
        // An existing backup is kept as the older state; the current target is then simply
        // deleted.
        if (!previous.exists() && !target.renameTo(previous)) {
            throw new IOException("cannot back up " + target);
        }
        target.delete();
    }

    static void deleteChecked(File file) throws IOException {
        // A missing file is not an error; only one that exists and cannot be deleted throws.
        if (file.exists() && !file.delete()) {
            throw new IOException("cannot delete " + file);
        }
    }
}
