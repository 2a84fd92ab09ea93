/*
 * Runs one settings operation against a document Uri through the activity's ContentResolver,
 * chosen by mode: 0 imports a user-data backup, 1 imports a word list into the phrase store, 2
 * installs a custom key sound, 3 exports a backup, and any other value applies a keyboard package.
 * Each branch works on the shared BackupController and wraps its reading and writing steps so that
 * errors become Result.Failure values. Outcomes are reported through the controller's sendEvent,
 * reportDict, reportInstallError and pushState calls. All branches except the word-list import
 * return at once when the controller is closed, and anything still thrown is rethrown unchanged
 * from run.
 */
package app.keyboard;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import app.backup.UserDataBackup;
import R.EmojiConfigFactory;
import app.dict.DictSupport;
import app.dict2.ConvertResult;
import app.dict2.ImeState;
import app.dict2.PhraseManager;
import app.dict2.WordListParser;
import app.update.BytesResult;
import app.update.KeyboardUpdater;
import app.update.TooLargeResult;
import app.result.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.io.CloseableKt;
import kotlin.text.Charsets;

public final class SettingsJob implements Runnable {
    /**
     * Read only by run's switch: values 0 to 3 select the four named operations, and every other
     * value, negative ones included, selects the package branch.
     */
    public final int mode;
    public final BackupController settingsController;
    public final Uri uri;

    public SettingsJob(BackupController settingsController, Uri uri, int mode) {
        this.mode = mode;
        this.settingsController = settingsController;
        this.uri = uri;
    }

    @Override
    public final void run() {
        try {
            switch (this.mode) {
                case 0: {
                    // Import a user data backup of at most 64 MB.
                    if (!settingsController.closed) {
                        // Ends up as importBackup's return value or a Result.Failure. Only the
                        // Failure case is examined afterwards, so a successful import sends no
                        // event from this branch.
                        Object importResult;
                        try {
                            InputStream stream = settingsController.activity.getContentResolver().openInputStream(uri);
                            if (stream == null) {
                                throw new IOException("selected document has no readable stream");
                            }
                            byte[] bytes;
                            try {
                                ByteArrayOutputStream output = new ByteArrayOutputStream();
                                // Reads in 64 KiB chunks into memory, because importBackup takes
                                // the whole backup as one byte array.
                                byte[] buffer = new byte[65536];
                                long total = 0L;
                                while (true) {
                                    int read = stream.read(buffer);
                                    if (read < 0) {
                                        break;
                                    }
                                    total += (long) read;
                                    // The check runs before the write and fails only when the
                                    // total passes 67108864 bytes. A file of exactly 64 MiB is
                                    // accepted after 1024 full chunks, while one more byte throws
                                    // and aborts the import.
                                    if (total > 67108864L) {
                                        throw new IOException("backup too large");
                                    }
                                    output.write(buffer, 0, read);
                                }
                                bytes = output.toByteArray();
                            } catch (Throwable error) {
                                // On a read error the stream is closed, any close failure is kept
                                // as suppressed, and the original error is rethrown to the outer
                                // catch.
                                CloseableKt.closeFinally(stream, error);
                                throw error;
                            }
                            // Closing happens before the import starts, and an exception from
                            // close also lands in the outer catch, where it is reported as an
                            // import failure.
                            stream.close();
                            importResult = settingsController.importBackup(bytes);
                        } catch (Throwable error) {
                            importResult = new Result.Failure(error);
                        }
                        Throwable failure = importResult instanceof Result.Failure
                                ? ((Result.Failure) importResult).exception : null;
                        // Open, read, size-limit and importBackup exceptions all end here as one
                        // IO_ERROR backupStatus event, with the cause only in the log.
                        if (failure != null) {
                            Log.w("QuickReplySettings", "userdata import failed", failure);
                            settingsController.sendEvent(new JSONObject().put("type", "backupStatus")
                                    .put("direction", "import").put("ok", false).put("code", "IO_ERROR"));
                        }
                    }
                    return;
                }
                case 1: {
                    // Import a word list into the custom phrase dictionary.
                    Object dictResult;
                    try {
                        InputStream stream = settingsController.activity.getContentResolver().openInputStream(uri);
                        // A provider that returns no stream reports DICT_READ_FAILED with zero
                        // counts and stops before any parsing.
                        if (stream == null) {
                            settingsController.reportDict(0, 0, "DICT_READ_FAILED");
                            return;
                        }
                        // Word lists are decoded as UTF-8 through an 8192-char buffer.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, Charsets.UTF_8), 8192);
                        try {
                            // The parser receives the items already stored, as a set, together
                            // with the reader. A load or parse error closes the reader and becomes
                            // a Result.Failure.
                            ImeState loaded = PhraseManager.INSTANCE.load(settingsController.activity);
                            dictResult = WordListParser.parse(reader, CollectionsKt.toSet((Iterable) loaded.items), 4);
                        } catch (Throwable error) {
                            CloseableKt.closeFinally(reader, error);
                            throw error;
                        }
                        reader.close();
                    } catch (Throwable error) {
                        dictResult = new Result.Failure(error);
                    }
                    Throwable failure = dictResult instanceof Result.Failure
                            ? ((Result.Failure) dictResult).exception : null;
                    if (failure == null) {
                        // Without a failure, dictResult holds the parser's ConvertResult with the
                        // new items, the skipped and truncated counts and the ranks.
                        ConvertResult dict = (ConvertResult) dictResult;
                        List items = dict.items;
                        int skipped = dict.skipped;
                        // Nothing importable leaves the stored phrases untouched and reports
                        // DICT_EMPTY with the parser's skipped count.
                        if (items.isEmpty()) {
                            settingsController.reportDict(0, skipped, "DICT_EMPTY");
                        } else {
                            // The state is loaded a second time for the merge. This load and the
                            // save below sit outside the Result wrapping, so their errors
                            // propagate out of run.
                            ImeState current = PhraseManager.INSTANCE.load(settingsController.activity);
                            Iterable currentItems = (Iterable) current.items;
                            ArrayList words = new ArrayList(CollectionsKt.collectionSizeOrDefault(currentItems, 10));
                            for (Pair item : (Iterable<Pair>) currentItems) {
                                words.add((String) item.getSecond());
                            }
                            // Collects the second element of each stored pair; a rank survives
                            // only if its symbol key appears in this set.
                            Set phraseWords = CollectionsKt.toSet(words);
                            // Keep only the ranks of symbols that are still phrases.
                            Map existingRanks = new LinkedHashMap();
                            for (Map.Entry entry : (Set<Map.Entry>) current.symbolRanks.entrySet()) {
                                if (phraseWords.contains((String) entry.getKey())) {
                                    existingRanks.put(entry.getKey(), entry.getValue());
                                }
                            }
                            Map ranks = dict.ranks;
                            Map symbolRanks = new LinkedHashMap(existingRanks);
                            // Imported ranks override surviving ones with the same key while
                            // keeping first-insertion order: surviving {a=1} plus imported {a=5,
                            // c=3} gives {a=5, c=3}.
                            symbolRanks.putAll(ranks);
                            // Rank keys are recorded as declared only when the file declared
                            // ranks; otherwise an empty set is saved.
                            Set declaredRanks = dict.rankDeclared ? CollectionsKt.toSet(ranks.keySet()) : EmptySet.INSTANCE;
                            Context context = settingsController.activity;
                            // Saves the merged ranks, keeping the current enabled flag, items,
                            // user, English and frequency-sort settings, and passes the parsed
                            // items alongside.
                            PhraseManager.save(PhraseManager.INSTANCE, context, current.enabled, current.items, dict.items,
                                    current.user, current.englishEnabled, symbolRanks, declaredRanks, current.symbolFreqSort, 32);
                            // setPackage limits the change broadcast to this app's own package.
                            context.sendBroadcast(new Intent("com.quickreply.ime.CUSTOM_PHRASES_CHANGED")
                                    .setPackage(context.getPackageName()));
                            int imported = items.size();
                            int truncated = dict.truncated;
                            // Truncated entries are counted as skipped: 3 skipped and 2 truncated
                            // report 5 skipped with DICT_TRUNCATED, while zero truncated sends a
                            // null code.
                            int skippedTotal = skipped + truncated;
                            String code = null;
                            if (truncated > 0) {
                                code = "DICT_TRUNCATED";
                            }
                            settingsController.reportDict(imported, skippedTotal, code);
                            settingsController.pushState();
                        }
                    } else {
                        // Open, load and parse errors all map to DICT_READ_FAILED with zero
                        // counts, and the cause goes only to the log.
                        Log.w("QuickReplySettings", "dict import read failed", failure);
                        settingsController.reportDict(0, 0, "DICT_READ_FAILED");
                    }
                    return;
                }
                case 2: {
                    // Install a custom key sound of at most 2 MB.
                    if (!settingsController.closed) {
                        Object nameResult;
                        try {
                            // Asks the provider for the document's display name. A null cursor, a
                            // missing _display_name column, an empty cursor or a query error all
                            // leave the name null.
                            Cursor cursor = settingsController.activity.getContentResolver().query(uri, null, null, null, null);
                            if (cursor == null) {
                                nameResult = null;
                            } else {
                                String displayName;
                                try {
                                    int index = cursor.getColumnIndex("_display_name");
                                    displayName = index >= 0 && cursor.moveToFirst() ? cursor.getString(index) : null;
                                } catch (Throwable error) {
                                    CloseableKt.closeFinally(cursor, error);
                                    throw error;
                                }
                                cursor.close();
                                nameResult = displayName;
                            }
                        } catch (Throwable error) {
                            nameResult = new Result.Failure(error);
                        }
                        // A Failure maps to null, and every null name falls back to "sound", so
                        // the stored display name is never null.
                        String name = (String) (nameResult instanceof Result.Failure ? null : nameResult);
                        if (name == null) {
                            name = "sound";
                        }
                        // The new sound is first copied to key-sound/custom.tmp under the app's
                        // files directory, so the current sound stays in place until the copy has
                        // finished within the size limit.
                        File parent = new File(settingsController.activity.getFilesDir(), "key-sound");
                        parent.mkdirs();
                        File candidate = new File(parent, "custom.tmp");
                        // A null stream, an empty file or a copy exception keep this default code.
                        String errorCode = "OPEN_FAILED";
                        Object copyResult;
                        try {
                            InputStream input = settingsController.activity.getContentResolver().openInputStream(uri);
                            boolean copied;
                            if (input == null) {
                                copied = false;
                            } else {
                                try {
                                    FileOutputStream output = new FileOutputStream(candidate);
                                    try {
                                        byte[] buffer = new byte[65536];
                                        long total = 0L;
                                        while (true) {
                                            int read = input.read(buffer);
                                            if (read < 0) {
                                                // Reaching the end counts as success only if at
                                                // least one byte arrived, so a zero-length document
                                                // is rejected.
                                                copied = total > 0L;
                                                break;
                                            }
                                            total += (long) read;
                                            // Bytes beyond 2097152 (2 MiB) stop the copy before
                                            // they are written: exactly 2097152 bytes pass, while
                                            // 2097153 fail with TOO_LARGE_OR_BAD and leave a
                                            // partial temp file that is deleted below.
                                            if (total > 2097152L) {
                                                errorCode = "TOO_LARGE_OR_BAD";
                                                copied = false;
                                                break;
                                            }
                                            output.write(buffer, 0, read);
                                        }
                                    } catch (Throwable error) {
                                        CloseableKt.closeFinally(output, error);
                                        throw error;
                                    }
                                    output.close();
                                } catch (Throwable error) {
                                    CloseableKt.closeFinally(input, error);
                                    throw error;
                                }
                                input.close();
                            }
                            copyResult = copied;
                        } catch (Throwable error) {
                            copyResult = new Result.Failure(error);
                        }
                        // A copy exception counts as not ready, so the temp file is discarded and
                        // the error event is sent.
                        boolean ready = (Boolean) (copyResult instanceof Result.Failure ? Boolean.FALSE : copyResult);
                        if (ready) {
                            File prev = KeyboardPrefs.getCustomKeySoundFile(settingsController.activity);
                            // The previous sound is copied aside to custom.bak before it is
                            // overwritten, so it can be restored if the move fails.
                            File backup = new File(parent, "custom.bak");
                            boolean had = prev.isFile();
                            boolean backedUp;
                            if (had) {
                                Object backupResult;
                                try {
                                    backupResult = Files.copy(prev.toPath(), backup.toPath(),
                                            StandardCopyOption.REPLACE_EXISTING);
                                } catch (Throwable error) {
                                    backupResult = new Result.Failure(error);
                                }
                                // A failed backup copy blocks the swap entirely and leaves the
                                // previous sound untouched.
                                backedUp = !(backupResult instanceof Result.Failure);
                            } else {
                                // With no previous sound there is nothing to protect, so the swap
                                // goes ahead.
                                backedUp = true;
                            }
                            boolean swapped;
                            if (backedUp) {
                                Object moveResult;
                                try {
                                    // REPLACE_EXISTING lets the temp file overwrite the current
                                    // sound file in one move.
                                    Files.move(candidate.toPath(), prev.toPath(), StandardCopyOption.REPLACE_EXISTING);
                                    moveResult = Boolean.TRUE;
                                } catch (Throwable error) {
                                    moveResult = new Result.Failure(error);
                                }
                                swapped = (Boolean) (moveResult instanceof Result.Failure ? Boolean.FALSE : moveResult);
                            } else {
                                swapped = false;
                            }
                            // Put the previous sound back when the swap failed.
                            boolean settled;
                            if (!swapped && had && backedUp) {
                                Object restoreResult;
                                try {
                                    Files.move(backup.toPath(), prev.toPath(), StandardCopyOption.REPLACE_EXISTING);
                                    restoreResult = Boolean.TRUE;
                                } catch (Throwable error) {
                                    restoreResult = new Result.Failure(error);
                                }
                                // settled is true only when the restore succeeded; a failed
                                // restore leaves custom.bak on disk.
                                settled = (Boolean) (restoreResult instanceof Result.Failure ? Boolean.FALSE : restoreResult);
                            } else {
                                // Without a restore attempt settled mirrors the swap, so the
                                // backup is deleted after a successful swap.
                                settled = swapped;
                            }
                            if (settled) {
                                backup.delete();
                            }
                            // A failed backup, move or restore step reports REPLACE_FAILED,
                            // overriding the code from the copy stage.
                            if (!swapped) {
                                errorCode = "REPLACE_FAILED";
                            }
                            if (swapped) {
                                // commit writes the style and display name before returning, so
                                // they are stored ahead of the change broadcast.
                                settingsController.activity.getSharedPreferences("quickreply_keyboard", 0).edit()
                                        .putString("key_sound_style", "custom")
                                        .putString("key_sound_custom_name", name).commit();
                                settingsController.activity.sendBroadcast(new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED")
                                        .setPackage(settingsController.activity.getPackageName()));
                                // Returns before the cleanup below, because the temp file has
                                // already been moved into place.
                                settingsController.pushState();
                                return;
                            }
                        }
                        // Removes any leftover temp file from a rejected copy or failed swap
                        // before sending the error event with the localized 2 MB hint.
                        candidate.delete();
                        settingsController.sendEvent(new JSONObject().put("type", "keySoundError").put("code", errorCode)
                                .put("message", DictSupport.localize(settingsController.activity,
                                        "\u97f3\u6548\u6587\u4ef6\u4e0d\u53ef\u7528\uff08\u9700 2MB \u5185\u7684\u97f3\u9891\uff09",
                                        "Key sound file unusable (audio within 2MB)")));
                    }
                    return;
                }
                case 3: {
                    // Export user data as a JSON backup.
                    if (!settingsController.closed) {
                        Object exportResult;
                        try {
                            // Preparation runs first. A backup JSON is then built from a fresh
                            // EmojiConfigFactory, the files directory and the app version reported
                            // by the controller.
                            ExportPreparer.INSTANCE.prepare(settingsController.activity);
                            Context context = settingsController.activity;
                            EmojiConfigFactory source = new EmojiConfigFactory(context, false);
                            File filesDir = context.getFilesDir();
                            String version = settingsController.appVersion();
                            JSONObject backupJson = new UserDataBackup(source, filesDir, version, null, 8).toJson();
                            // Mode "wt" opens the document for writing with truncation, so an
                            // older, longer file leaves no trailing bytes.
                            OutputStream stream = settingsController.activity.getContentResolver().openOutputStream(uri, "wt");
                            if (stream == null) {
                                throw new IOException("selected document has no writable stream");
                            }
                            try {
                                byte[] bytes = backupJson.toString().getBytes(Charsets.UTF_8);
                                stream.write(bytes);
                                stream.flush();
                            } catch (Throwable error) {
                                CloseableKt.closeFinally(stream, error);
                                throw error;
                            }
                            stream.close();
                            // The success event is sent only after the data is flushed and the
                            // stream closed.
                            settingsController.sendEvent(new JSONObject().put("type", "backupStatus")
                                    .put("direction", "export").put("ok", true));
                            exportResult = Unit.INSTANCE;
                        } catch (Throwable error) {
                            exportResult = new Result.Failure(error);
                        }
                        Throwable failure = exportResult instanceof Result.Failure
                                ? ((Result.Failure) exportResult).exception : null;
                        // Build, open, write and close errors share one IO_ERROR export event, and
                        // the cause is only logged.
                        if (failure != null) {
                            Log.w("QuickReplySettings", "userdata export failed", failure);
                            settingsController.sendEvent(new JSONObject().put("type", "backupStatus")
                                    .put("direction", "export").put("ok", false).put("code", "IO_ERROR"));
                        }
                    }
                    return;
                }
                default: {
                    // Apply a locally picked keyboard package.
                    if (!settingsController.closed) {
                        // Cleared before the document is read, so it is already null whether the
                        // apply below succeeds or fails.
                        synchronized (settingsController.lock) {
                            settingsController.pendingPackage = null;
                        }
                        Object outcome;
                        try {
                            Object readResult;
                            try {
                                InputStream stream = settingsController.activity.getContentResolver().openInputStream(uri);
                                if (stream == null) {
                                    throw new IOException("selected document has no readable stream");
                                }
                                // Open and readBody exceptions are wrapped as Result.Failure. The
                                // checks below then tell a too-large result from a BytesResult
                                // holding the package bytes.
                                readResult = KeyboardUpdater.readBody(stream);
                            } catch (Throwable error) {
                                readResult = new Result.Failure(error);
                            }
                            // A read failure reports IO_ERROR with the exception's message, or
                            // "local package" when the failure or its message is null.
                            if (readResult instanceof Result.Failure) {
                                Throwable failure = ((Result.Failure) readResult).exception;
                                String message = null;
                                if (failure != null) {
                                    message = failure.getMessage();
                                }
                                if (message == null) {
                                    message = "local package";
                                }
                                settingsController.reportInstallError("IO_ERROR", message);
                            } else {
                                ResultKt.throwOnFailure(readResult);
                                if (readResult instanceof TooLargeResult) {
                                    // The limit text is fixed at 5242880 bytes, which is 5 MiB.
                                    settingsController.reportInstallError("ZIP_TOO_LARGE", "5242880 bytes");
                                } else {
                                    ResultKt.throwOnFailure(readResult);
                                    // Only a BytesResult reaches applyPackage, which receives the
                                    // read bytes together with the controller.
                                    BackupController.applyPackage(settingsController, ((BytesResult) readResult).bytes);
                                }
                            }
                            // pushState follows every outcome handled above, whether success,
                            // IO_ERROR or ZIP_TOO_LARGE.
                            settingsController.pushState();
                            outcome = Unit.INSTANCE;
                        } catch (Throwable error) {
                            outcome = new Result.Failure(error);
                        }
                        Throwable failure = outcome instanceof Result.Failure
                                ? ((Result.Failure) outcome).exception : null;
                        if (failure != null) {
                            // Exceptions from applyPackage or pushState report INTERNAL_ERROR with
                            // only the exception class's simple name, not its message.
                            settingsController.reportInstallError("INTERNAL_ERROR", failure.getClass().getSimpleName());
                        }
                    }
                    return;
                }
            }
        } catch (Throwable thrown) {
            // rethrowUnchecked always throws; the throw keyword only tells the compiler that run
            // ends here.
            throw rethrowUnchecked(thrown);
        }
    }

    // JSONObject.put declares JSONException; rethrow it unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown as is, without
        // wrapping, even when it is a checked exception.
        throw (T) thrown;
    }
}
