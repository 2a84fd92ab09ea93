/*
 * Gathers static helpers for the keyboard: JSON output for ink candidates, a canonical JSON writer
 * that parseCanonicalManifest uses to reject any manifest whose bytes differ from its own
 * re-serialization, SHA-256 hashing that prepareHotwordVocab uses to vet and stage the hotword
 * vocabulary next to the tokens file from readTokensFile, TextView spacing and text-direction
 * adjustments, and parsers for hotword lists, tab-separated lexicon lines, session payloads and
 * event streams. Diacritic work reads the shared maps in FrenchSpellEngine: generateVariants
 * expands accent alternatives through the recursive fillVariants, while normalizeWord folds
 * accents for groupByNormalizedKey and buildReplacementTable. writeTrieNode recursively serializes
 * sorted keys into a ByteSink, and takeNext pops expired entries from the static TimeoutQueue
 * list. wrapThrowable and throwIfFailed work as a pair around the Failure holder.
 */
package app.dict;

import app.keyboard.DefaultInstance;
import app.keyboard.InkCandidate;
import app.keyboard.ModelLocation;
import app.keyboard.ParsedHotwordLine;
import app.keyboard.TextLambda;

import app.auth.AccountSession;
import app.auth.ApiClient;

import app.dict2.FileSortComparator;
import app.dict2.FrenchSpellEngine;
import app.dict2.T9ReadingEdit;
import app.dict2.TextTransforms;

import app.clipboard.PanelItem;

import app.update.ByValueComparator;
import app.update.DegradeState;
import app.update.JsonArray;
import app.update.JsonNumber;
import app.update.JsonObject;
import app.update.JsonString;
import app.update.UpdateException;

import kotlin.comparisons.ComparisonsKt;
import app.result.Failure;
import app.result.Pair;

import app.lexicon.ProtoReader;
import app.lexicon.WordList;

import quickreply.post.QuickReplyPostProcessor;

import app.strings.StringConcat;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;

import app.core.ByteSink;
import okio.BufferedSource;
import app.core.TimeoutQueue;
import app.core.TrieKey;

import kotlin.io.FilesKt;
import app.io.Seq.LineCollector;

import app.stream.Stream.ListBuilder;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import app.compat.CallbackWrapper;
import app.compat.TextCompat;

import app.layout.TextLayoutParams;


import app.prefs.AppPrefs;

import android.content.Context;
import android.graphics.Paint;
import android.icu.text.DecimalFormatSymbols;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.method.PasswordTransformationMethod;
import android.view.ActionMode;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only the static members carry logic, and none of them calls the abstract members at the end, so
 * the helpers are used without an instance.
 */
public abstract class SpeechHotwordUtilsKt {
    /**
     * Builds {reqId, candidates:[{text, score}...], error} for one request. Every score is checked
     * before any JSON is built, so a bad list yields one IllegalArgumentException with a clear
     * message instead of a partly built object; an empty list gives an empty candidates array.
     */
    public static JSONObject toCandidatesJson(int reqId, String error, List candidates) {
        try {
            Object str = error;
            if (!candidates.isEmpty()) {
                Iterator it = candidates.iterator();
                while (it.hasNext()) {
                    float f = ((InkCandidate) it.next()).score;
                    // JSON has no representation for NaN or infinity, so one such score anywhere
                    // in the list aborts the whole call.
                    if (Float.isInfinite(f) || Float.isNaN(f)) {
                        throw new IllegalArgumentException("non-finite candidate score");
                    }
                }
            }
            JSONObject objPut = new JSONObject().put("reqId", reqId);
            JSONArray array = new JSONArray();
            for (InkCandidate candidate : (List<InkCandidate>) candidates) {
                array.put(new JSONObject().put("text", candidate.text).put("score", candidate.score));
            }
            // A null error is written as JSONObject.NULL so the error key is present with a JSON
            // null; put with a plain null would drop the key instead.
            return objPut.put("candidates", array).put("error", error == null ? JSONObject.NULL : str);
        } catch (Throwable th) {
            // Any failure, including a JSONException from put, leaves unchecked through
            // sneakyThrow, so callers need not declare it.
            throw sneakyThrow(th);
        }
    }

    /**
     * Writes the tree with appendJson and encodes the text as UTF-8; parseCanonicalManifest
     * compares payloads byte for byte against this output, so any change to appendJson or
     * appendJsonString changes which manifests are accepted.
     */
    public static byte[] toCanonicalBytes(DegradeState node) {
        StringBuilder sb = new StringBuilder();
        appendJson(node, sb);
        String string = sb.toString();
        return string.getBytes(Charsets.UTF_8);
    }

    /**
     * Makes the distance from the view's top edge to the first baseline equal top pixels; top must
     * be non-negative.
     */
    public static void applyTopFontPadding(TextView textView, int top) {
        int firstBaselineToTopHeight;
        if (top < 0) {
            throw new IllegalArgumentException();
        }
        // From API 28 TextCompat does the job; the manual path below only runs on older releases.
        if (Build.VERSION.SDK_INT >= 28) {
            TextCompat.setFirstBaselineToTopHeight(textView, top);
            return;
        }
        Paint.FontMetricsInt fm = textView.getPaint().getFontMetricsInt();
        // With font padding included the line box starts at the font's top metric, otherwise at
        // its ascent; both are negative offsets above the baseline.
        if (textView.getIncludeFontPadding()) {
            firstBaselineToTopHeight = fm.top;
        } else {
            firstBaselineToTopHeight = fm.ascent;
        }
        // This only adds padding: top 40 with a metric of -30 sets top padding to 10, while top 20
        // with the same metric is within the font extent and leaves padding untouched.
        if (top > Math.abs(firstBaselineToTopHeight)) {
            textView.setPadding(textView.getPaddingLeft(), top + firstBaselineToTopHeight, textView.getPaddingRight(), textView.getPaddingBottom());
        }
    }

    /**
     * Counterpart for the last baseline, with no API-level shortcut: makes the distance from the
     * last baseline to the bottom edge equal bottom pixels; bottom must be non-negative.
     */
    public static void applyBottomFontPadding(TextView textView, int bottom) {
        int lastBaselineToBottomHeight;
        if (bottom < 0) {
            throw new IllegalArgumentException();
        }
        Paint.FontMetricsInt fm = textView.getPaint().getFontMetricsInt();
        if (textView.getIncludeFontPadding()) {
            lastBaselineToBottomHeight = fm.bottom;
        } else {
            lastBaselineToBottomHeight = fm.descent;
        }
        // bottom and descent are positive offsets below the baseline, so bottom 30 with descent 8
        // gives bottom padding 22; a value not exceeding the metric leaves padding as it was.
        if (bottom > Math.abs(lastBaselineToBottomHeight)) {
            textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight(), bottom - lastBaselineToBottomHeight);
        }
    }

    /**
     * Sets the baseline-to-baseline distance to lineHeight by adding the difference from the
     * font's own line spacing as extra spacing with multiplier 1.
     */
    public static void setFontLineSpacing(TextView textView, int lineHeight) {
        int textHeight;
        if (lineHeight < 0) {
            throw new IllegalArgumentException();
        }
        textHeight = textView.getPaint().getFontMetricsInt(null);
        if (lineHeight != textHeight) {
            // getFontMetricsInt(null) returns the font's recommended line spacing; lineHeight 60
            // against 47 adds 13, a lineHeight below the font's spacing adds a negative amount,
            // and equal values skip the call.
            textView.setLineSpacing(lineHeight - textHeight, 1.0f);
        }
    }

    /**
     * Stores text and selection in editorInfo.extras under the key names EditorInfoCompat reads,
     * creating the Bundle on first use; later calls overwrite the same three keys.
     */
    public static void setSurroundingText(EditorInfo editorInfo, CharSequence text, int selStart, int selEnd) {
        if (editorInfo.extras == null) {
            editorInfo.extras = new Bundle();
        }
        // The text is copied into a new SpannableStringBuilder, so the stored value keeps spans
        // and does not follow later edits to the caller's object; null stays null.
        editorInfo.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", text != null ? new SpannableStringBuilder(text) : null);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selStart);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selEnd);
    }

    /**
     * Streams the file through SHA-256 in 64 KiB reads so large files are never held in memory
     * whole, then formats the digest with Y.j_2.a0 and TextLambda(11). A missing file or read
     * error surfaces as IOException.
     */
    public static String fileSha256(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        FileInputStream fis = new FileInputStream(file);
        try {
            byte[] buf = new byte[65536];
            while (true) {
                int n = fis.read(buf);
                if (n < 0) {
                    break;
                }
                digest.update(buf, 0, n);
            }
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(fis, th);
            }
        }
        fis.close();
        byte[] bArrDigest = digest.digest();
        return Y.j_2.a0(bArrDigest, new TextLambda(11));
    }

    /**
     * Hashes an in-memory array in one step; prepareHotwordVocab compares its result against fixed
     * expected strings.
     */
    public static String sha256Hex(byte[] bytes) throws NoSuchAlgorithmException {
        byte[] bArrDigest = MessageDigest.getInstance("SHA-256").digest(bytes);
        return Y.j_2.a0(bArrDigest, new TextLambda(0));
    }

    /**
     * Same streaming hash as fileSha256 with a different TextLambda; every exception, checked or
     * not, is rethrown unchecked through sneakyThrow instead of being declared.
     */
    public static String fileSha256Quiet(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            FileInputStream fis = new FileInputStream(file);
            try {
                byte[] buf = new byte[65536];
                while (true) {
                    int n = fis.read(buf);
                    if (n < 0) {
                        break;
                    }
                    digest.update(buf, 0, n);
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    CloseableKt.closeFinally(fis, th);
                }
            }
            fis.close();
            byte[] bArrDigest = digest.digest();
            return Y.j_2.a0(bArrDigest, new TextLambda(12));
        } catch (Throwable th3) {
            throw sneakyThrow(th3);
        }
    }

    /**
     * Returns the index where the code point ending just before offset starts, or -1 at offset 0
     * or below. A surrogate pair counts as one step: in "a" followed by one supplementary
     * character (length 3), offset 3 gives 1 and offset 1 gives 0, while a lone low surrogate
     * steps back by one only.
     */
    public static int previousCodePointIndex(int offset, String source) {
        if (offset <= 0) {
            return -1;
        }
        int index = offset - 1;
        if (Character.isLowSurrogate(source.charAt(index)) && offset > 1 && Character.isHighSurrogate(source.charAt(offset - 2))) {
            index = offset - 2;
        }
        return index;
    }

    /**
     * Rethrows the exception held by a Failure, such as one from wrapThrowable; any other object,
     * including null, returns normally.
     */
    public static final void throwIfFailed(Object result) {
        try {
            if (result instanceof Failure) {
                throw ((Failure) result).exception;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Reverses the backslash escapes: backslash followed by backslash, n or t becomes backslash,
     * newline or tab. Any other escaped character keeps both chars, so a backslash before q stays
     * as written, and a single trailing backslash is copied as is.
     */
    public static String unescapeField(String field) {
        StringBuilder sb = new StringBuilder(field.length());
        int i = 0;
        while (i < field.length()) {
            char c = field.charAt(i);
            if (c == '\\' && i + 1 < field.length()) {
                char c2 = field.charAt(i + 1);
                if (c2 != '\\') {
                    if (c2 != 'n') {
                        if (c2 != 't') {
                            sb.append(c);
                            sb.append(field.charAt(i + 1));
                        } else {
                            sb.append('\t');
                        }
                    } else {
                        sb.append('\n');
                    }
                } else {
                    sb.append('\\');
                }
                i += 2;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    /**
     * Loads the bundled hotword vocabulary and the model tokens file, refuses to continue unless
     * both match their expected SHA-256 strings, and returns where the vocabulary can be read: the
     * asset name for DefaultInstance, otherwise an absolute path under filesDir.
     */
    public static String prepareHotwordVocab(Context context, ModelLocation loc) throws IOException, NoSuchAlgorithmException {
        InputStream inputStreamOpen = context.getAssets().open("asr-hotwords/bpe.vocab");
        byte[] bArrReadAll;
        try {
            bArrReadAll = X.f.G(inputStreamOpen);
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(inputStreamOpen, th);
            }
        }
        inputStreamOpen.close();
        byte[] bArrReadTokensFile = readTokensFile(context, loc);
        // Both digests are checked on every call, before the DefaultInstance branch, so a
        // mismatched tokens file stops even the asset-only path.
        if (!sha256Hex(bArrReadAll).equals("")) {
            throw new IllegalStateException("");
        }
        if (!sha256Hex(bArrReadTokensFile).equals("")) {
            throw new IllegalStateException("");
        }
        // Only the default instance reads straight from assets; other locations fall through to
        // the copy below, which yields a filesystem path.
        if (loc instanceof DefaultInstance) {
            return "asr-hotwords/bpe.vocab";
        }
        File dest = new File(context.getFilesDir(), "asr-hotwords/bpe.vocab");
        File parentFile = dest.getParentFile();
        parentFile.mkdirs();
        // The copy is rewritten only when the file is missing or its digest differs, so repeat
        // calls with an intact copy do no writes.
        if (!dest.isFile() || !sha256Hex(FilesKt.readBytes(dest)).equals("")) {
            // Writing a temporary sibling first means dest is replaced only through renameTo with
            // complete content; a failed rename throws rather than returning a stale path.
            File tmp = new File(dest.getParentFile(), "bpe.vocab.tmp");
            FilesKt.writeBytes(tmp, bArrReadAll);
            if (!tmp.renameTo(dest)) {
                throw new IllegalStateException("");
            }
        }
        return dest.getAbsolutePath();
    }

    /**
     * Accepts an Integer as is, whatever its sign; any other Number must be a finite whole value
     * from 1 to Integer.MAX_VALUE. Long 5 and Double 3.0 give 5 and 3, while Double 2.5, Double
     * 0.0 or Long 3000000000 give null, as do non-numbers and null.
     */
    public static Integer asIntegerOrNull(Object value) {
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            double d = number.doubleValue();
            if (!Double.isInfinite(d) && !Double.isNaN(d) && d == Math.floor(d) && 1.0d <= d && d <= 2.147483647E9d) {
                return number.intValue();
            }
        }
        return null;
    }

    /**
     * Before API 28 the callback is wrapped in CallbackWrapper bound to textView; an existing
     * wrapper is not wrapped again, and null or newer platforms get the callback unchanged.
     */
    public static ActionMode.Callback wrapActionModeCallback(ActionMode.Callback callback, TextView textView) {
        if (Build.VERSION.SDK_INT <= 27 && !(callback instanceof CallbackWrapper) && callback != null) {
            return new CallbackWrapper(callback, textView);
        }
        return callback;
    }

    /**
     * Recursively writes a JSON tree: strings through appendJsonString, numbers through
     * String.valueOf, arrays and objects with commas only between elements and no whitespace. Any
     * other node type throws L.c_2.
     */
    public static void appendJson(DegradeState node, StringBuilder sb) {
        if (node instanceof JsonString) {
            appendJsonString(((JsonString) node).value, sb);
            return;
        }
        if (node instanceof JsonNumber) {
            sb.append(String.valueOf(((JsonNumber) node).value));
            return;
        }
        int index = 0;
        if (node instanceof JsonArray) {
            sb.append('[');
            for (Object item : ((JsonArray) node).items) {
                int next = index + 1;
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                DegradeState child = (DegradeState) item;
                if (index > 0) {
                    sb.append(',');
                }
                appendJson(child, sb);
                index = next;
            }
            sb.append(']');
            return;
        }
        if (!(node instanceof JsonObject)) {
            throw new L.c_2();
        }
        sb.append('{');
        // Object members are written in the order ByValueComparator puts them, not in their stored
        // order.
        for (Object item : CollectionsKt.sortedWith(((JsonObject) node).entries, new ByValueComparator())) {
            int next = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            Pair pair = (Pair) item;
            String key = (String) pair.first;
            DegradeState value = (DegradeState) pair.second;
            if (index > 0) {
                sb.append(',');
            }
            appendJsonString(key, sb);
            sb.append(':');
            appendJson(value, sb);
            index = next;
        }
        sb.append('}');
    }

    /**
     * Wraps s in double quotes, escaping quote and backslash with a backslash and copying
     * characters from space upward unchanged; backspace, tab, newline, form feed, carriage return
     * and other control characters take separate branches.
     */
    public static void appendJsonString(String s, StringBuilder sb) {
        sb.append('\"');
        int index1 = s.length() - 1;
        if (0 <= index1) {
            int i = 0;
            while (true) {
                char c = s.charAt(i);
                if (c == '\"') {
                    sb.append("\\\"");
                } else if (c != '\\') {
                    switch (c) {
                        case '\b':
                            sb.append("");
                            break;
                        case '\t':
                            sb.append("");
                            break;
                        case '\n':
                            sb.append("");
                            break;
                        case '\f':
                            sb.append("");
                            break;
                        case '\r':
                            sb.append("");
                            break;
                        default:
                            if (Intrinsics.compare((int) c, 32) < 0) {
                                sb.append(String.format("", Integer.valueOf(c)));
                                break;
                            } else {
                                sb.append(c);
                                break;
                            }
                    }
                } else {
                    sb.append("\\\\");
                }
                if (i != index1) {
                    i++;
                } else {
                    break;
                }
            }
        }
        sb.append('\"');
    }

    /**
     * Lists spellings of root that differ only at positions whose character has entries in
     * FrenchSpellEngine.diacriticVariants, without root itself, ordered by the TextTransforms(8)
     * then TextTransforms(9) keys. Roots under two chars, or with no such position or too many
     * combinations, get Y.w_2.b_2 back.
     */
    public static List generateVariants(String root) {
        List list = Y.w_2.b_2;
        if (root.length() >= 2) {
            ArrayList ambiguous = new ArrayList();
            for (int i = 0; i < root.length(); i++) {
                char c = root.charAt(i);
                if (((Map) FrenchSpellEngine.diacriticVariants).containsKey(c)) {
                    ambiguous.add(Integer.valueOf(i));
                }
            }
            // More than four ambiguous positions are refused before any counting.
            if (!ambiguous.isEmpty() && ambiguous.size() <= 4) {
                int combos = 1;
                for (Object element : ambiguous) {
                    int pos = ((Number) element).intValue();
                    // Each position contributes its alternatives plus the original; two positions
                    // with 3 alternatives each give 4 * 4 = 16 combinations.
                    combos *= ((char[]) MapsKt.getValue((Map) FrenchSpellEngine.diacriticVariants, root.charAt(pos))).length + 1;
                }
                // 625 is 5 to the fourth power, so four positions with four alternatives each
                // still pass; the list is presized to exactly combos entries.
                if (combos <= 625) {
                    ArrayList variants = new ArrayList(combos);
                    list = variants;
                    char[] buf = root.toCharArray();
                    fillVariants(ambiguous, variants, buf, root, 0);
                    // fillVariants emits root itself as the all-original combination; removing its
                    // first occurrence leaves combos - 1 strings, 15 in the example above.
                    variants.remove(root);
                    CollectionsKt.sortWith(list, ComparisonsKt.compareBy(new TextTransforms(8), new TextTransforms(9)));
                }
            }
        }
        return list;
    }

    /**
     * Depth-first enumeration over positions from idx on: each position recurses first with its
     * original char, then once per alternative, and a string is added when idx reaches the end.
     * buf is shared by the whole recursion, so every write must be undone before returning.
     */
    public static final void fillVariants(ArrayList positions, ArrayList results, char[] buf, String root, int idx) {
        if (idx == positions.size()) {
            results.add(new String(buf));
            return;
        }
        Object objGet = positions.get(idx);
        int pos = ((Number) objGet).intValue();
        char orig = root.charAt(pos);
        fillVariants(positions, results, buf, root, idx + 1);
        for (char alt : (char[]) MapsKt.getValue((Map) FrenchSpellEngine.diacriticVariants, orig)) {
            buf[pos] = alt;
            fillVariants(positions, results, buf, root, idx + 1);
        }
        // Restoring the original char keeps buf equal to root at this position for the caller's
        // remaining branches.
        buf[pos] = orig;
    }

    /**
     * Waits on TimeoutQueue.condition, so the caller must hold the lock that condition belongs to.
     * Returns the first node after head once its deadline has passed, unlinking it; returns null
     * when it only waited, so callers loop and call again.
     */
    public static TimeoutQueue takeNext() throws InterruptedException {
        TimeoutQueue head = TimeoutQueue.head;
        TimeoutQueue next = head.next;
        if (next == null) {
            long startNanos = System.nanoTime();
            TimeoutQueue.condition.await(TimeoutQueue.waitMillis, TimeUnit.MILLISECONDS);
            TimeoutQueue head2 = TimeoutQueue.head;
            // A list that stays empty for at least idleNanos yields head itself as a marker,
            // distinct from null, which only means try again.
            if (head2.next == null && System.nanoTime() - startNanos >= TimeoutQueue.idleNanos) {
                return TimeoutQueue.head;
            }
            return null;
        }
        long now = System.nanoTime();
        long remaining = next.deadline - now;
        // Deadlines are absolute nanoTime values: a deadline 2 ms ahead blocks up to 2 ms and then
        // returns null, so the caller re-checks a list that may have changed meanwhile.
        if (remaining > 0L) {
            TimeoutQueue.condition.await(remaining, TimeUnit.NANOSECONDS);
            return null;
        }
        // Unlinks the expired node and clears its next so it keeps no reference into the list.
        TimeoutQueue head3 = TimeoutQueue.head;
        head3.next = next.next;
        next.next = null;
        return next;
    }

    /**
     * Maps each accent-folded form to the words that fold to it, leaving out words folding does
     * not change. Lists with more than one word are sorted with FileSortComparator(3); a word
     * repeated in the input appears repeatedly in its list.
     */
    public static HashMap groupByNormalizedKey(List words) {
        HashMap groups = new HashMap();
        for (String word : (List<String>) words) {
            // Empty words and words whose first char is uppercase are left out entirely.
            if (word.length() == 0 || Character.isUpperCase(StringsKt.first(word))) {
                continue;
            }
            String normalized = normalizeWord(word);
            if (!normalized.equals(word)) {
                Object value = groups.get(normalized);
                if (value == null) {
                    value = new ArrayList();
                    groups.put(normalized, value);
                }
                ((List) value).add(word);
            }
        }
        Iterable values = groups.values();
        for (List list : (Iterable<List>) values) {
            if (list.size() > 1) {
                CollectionsKt.sortWith(list, new FileSortComparator(3));
            }
        }
        return groups;
    }

    /**
     * Pairs each word that normalizeWord changes with its folded form, returning null when no word
     * changes.
     */
    public static QuickReplyPostProcessor buildReplacementTable(List words) {
        ArrayList mutableList = new ArrayList(words.size() / 3);
        for (String word : (List<String>) words) {
            String normalized = normalizeWord(word);
            if (!normalized.equals(word)) {
                mutableList.add(new Pair(normalized, word));
            }
        }
        if (mutableList.isEmpty()) {
            return null;
        }
        // Sorting happens before the split into two arrays, so index i of the folded array always
        // pairs with index i of the originals.
        CollectionsKt.sortWith(mutableList, ComparisonsKt.compareBy(new TextTransforms(5), new TextTransforms(6), new TextTransforms(7)));
        int size = mutableList.size();
        String[] normalized2 = new String[size];
        for (int i = 0; i < size; i++) {
            normalized2[i] = (String) ((Pair) mutableList.get(i)).first;
        }
        int size2 = mutableList.size();
        String[] originals = new String[size2];
        for (int i = 0; i < size2; i++) {
            originals[i] = (String) ((Pair) mutableList.get(i)).second;
        }
        return new QuickReplyPostProcessor(normalized2, originals, 9);
    }

    // Writes the trie node for terms[start, end) at the given depth; child nodes go to a separate sink appended afterwards.
    public static void writeTrieNode(long baseOffset, ByteSink stream, int depth, ArrayList terms, int start, int end, ArrayList ordinals) {
        // The range must be non-empty and every term at least depth long. Terms must be sorted so
        // that those sharing a byte at depth sit together, since child counting compares only
        // neighbours and the edge case compares only the first and last term.
        if (start >= end) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        for (int i = start; i < end; i++) {
            if (((TrieKey) terms.get(i)).depth() < depth) {
                throw new IllegalArgumentException("Failed requirement.");
            }
        }
        TrieKey startTerm = (TrieKey) terms.get(start);
        TrieKey endTerm = (TrieKey) terms.get(end - 1);
        int n;
        // A term exactly depth long ends at this node: its ordinal becomes the node value n and
        // the range moves past it; otherwise n is -1.
        if (depth == startTerm.depth()) {
            n = ((Number) ordinals.get(start)).intValue();
            start++;
            startTerm = (TrieKey) terms.get(start);
        } else {
            n = -1;
        }
        // Different bytes at depth in the first and last term make a branch node; equal bytes mean
        // every term shares at least one more byte, handled as an edge node below.
        if (startTerm.byteAt(depth) != endTerm.byteAt(depth)) {
            int numChildren = 1;
            for (int i2 = start + 1; i2 < end; i2++) {
                if (((TrieKey) terms.get(i2 - 1)).byteAt(depth) != ((TrieKey) terms.get(i2)).byteAt(depth)) {
                    numChildren++;
                }
            }
            // offset is where childStream's content starts once appended: after what stream
            // already holds, the 2 header values, numChildren labels and numChildren slots,
            // counted in the units of stream.size / 4 plus baseOffset. Three children take 2 + 6 =
            // 8 units.
            long offset = stream.size / 4L + baseOffset + 2 + numChildren * 2;
            stream.writeByte(numChildren);
            stream.writeByte(n);
            for (int i3 = start; i3 < end; i3++) {
                byte label = ((TrieKey) terms.get(i3)).byteAt(depth);
                // Each distinct byte is written once, in range order; terms ab and ac at depth 1
                // give labels b and c.
                if (i3 == start || label != ((TrieKey) terms.get(i3 - 1)).byteAt(depth)) {
                    stream.writeByte(label & 255);
                }
            }
            ByteSink childStream = new ByteSink();
            int subEnd;
            for (; start < end; start = subEnd) {
                byte label = ((TrieKey) terms.get(start)).byteAt(depth);
                int start2 = subEnd = start + 1;
                while (true) {
                    if (subEnd >= end) {
                        subEnd = end;
                        break;
                    }
                    if (label != ((TrieKey) terms.get(subEnd)).byteAt(depth)) {
                        break;
                    }
                    subEnd++;
                }
                // A group of one term ending right after its label needs no child node: its
                // ordinal fills the slot. For ab and ac at depth 1 the node is 2, -1, b, c, then
                // the two ordinals.
                if (start2 == subEnd && depth + 1 == ((TrieKey) terms.get(start)).depth()) {
                    stream.writeByte(((Number) ordinals.get(start)).intValue());
                } else {
                    // Otherwise the slot holds the child's start position negated, while leaf
                    // ordinals stay unnegated; the position adds what childStream already holds,
                    // so each sibling lands after the previous one.
                    stream.writeByte((int) (childStream.size / 4L + offset) * -1);
                    writeTrieNode(offset, childStream, depth + 1, terms, start, subEnd, ordinals);
                }
            }
            // Children are appended only after all slots are written, which is the layout the
            // offset above assumed.
            stream.writeAll(childStream);
            return;
        }
        // Edge node: the shared run starts at depth and stops at the shorter end term or the first
        // byte where the two differ; abc and abd at depth 0 share a and b, so labelLength is 2.
        int labelEnd = Math.min(startTerm.depth(), endTerm.depth());
        int labelLength = 0;
        for (int i = depth; i < labelEnd && startTerm.byteAt(i) == endTerm.byteAt(i); i++) {
            labelLength++;
        }
        long offset2 = stream.size / 4L + baseOffset + 2 + labelLength + 1L;
        // The label length is written negated, unlike a branch's positive child count; offset2
        // reserves 2 header values, the label bytes and one slot.
        stream.writeByte(-labelLength);
        stream.writeByte(n);
        int depth2 = depth + labelLength;
        for (int i = depth; i < depth2; i++) {
            stream.writeByte(startTerm.byteAt(i) & 255);
        }
        // A single remaining term must end exactly at the label end so its ordinal fills the slot;
        // any other length throws IllegalStateException.
        if (start + 1 == end) {
            if (depth2 != ((TrieKey) terms.get(start)).depth()) {
                throw new IllegalStateException("Check failed.");
            }
            stream.writeByte(((Number) ordinals.get(start)).intValue());
            return;
        }
        ByteSink childStream2 = new ByteSink();
        // Several terms continue past the label, so the slot points to one child written at
        // depth2; for abc and abd that child is a branch on c and d.
        stream.writeByte((int) (childStream2.size / 4L + offset2) * -1);
        writeTrieNode(offset2, childStream2, depth2, terms, start, end, ordinals);
        stream.writeAll(childStream2);
    }

    /**
     * Wraps e so a later throwIfFailed on the result rethrows it.
     */
    public static final Failure wrapThrowable(Throwable e) {
        return new Failure(e);
    }

    /**
     * Doubles every backslash so unescapeField can restore it; tab and newline take their own
     * branches, and all other characters are copied unchanged.
     */
    public static String escapeTsvField(String field) {
        StringBuilder sb = new StringBuilder(field.length() + 8);
        int length = field.length();
        for (int i = 0; i < length; i++) {
            char c = field.charAt(i);
            if (c != '\t') {
                if (c != '\n') {
                    if (c != '\\') {
                        sb.append(c);
                    } else {
                        sb.append("\\\\");
                    }
                } else {
                    sb.append("");
                }
            } else {
                sb.append("");
            }
        }
        return sb.toString();
    }

    /**
     * Replaces each char found in FrenchSpellEngine.accentFolding with its mapped char and copies
     * the rest, so the result always has the same length as word; callers detect a change by
     * comparing with the input.
     */
    public static String normalizeWord(String word) {
        StringBuilder sb = new StringBuilder(word.length());
        int length = word.length();
        for (int i = 0; i < length; i++) {
            char c = word.charAt(i);
            Character chCh = (Character) ((Map) FrenchSpellEngine.accentFolding).get(c);
            if (chCh != null) {
                c = chCh;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Builds the layout parameters textView would use. From API 28 TextCompat.buildParams supplies
     * them; earlier releases combine a copied paint, break strategy, hyphenation frequency and a
     * direction heuristic chosen below.
     */
    public static TextLayoutParams createTextLayoutParams(AppPrefs textView) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 28) {
            return new TextLayoutParams(TextCompat.buildParams(textView));
        }
        TextPaint textPaint = new TextPaint(textView.getPaint());
        TextDirectionHeuristic heuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR;
        int breakStrategy = textView.getBreakStrategy();
        int hyphenationFrequency = textView.getHyphenationFrequency();
        // Password fields are forced left to right regardless of other settings.
        if (textView.getTransformationMethod() instanceof PasswordTransformationMethod) {
            heuristic = TextDirectionHeuristics.LTR;
        } else if (sdkInt >= 28 && (textView.getInputType() & 15) == 3) {
            String strNumber = TextCompat.getDigitStrings(DecimalFormatSymbols.getInstance(textView.getTextLocale()))[0];
            byte digitDirection = Character.getDirectionality(strNumber.codePointAt(0));
            if (digitDirection != 1 && digitDirection != 2) {
                heuristic = TextDirectionHeuristics.LTR;
            } else {
                heuristic = TextDirectionHeuristics.RTL;
            }
        } else {
            // Text direction values 2 to 5 and 7 select the heuristic of matching name; 6 keeps
            // the FIRSTSTRONG_LTR start value, and any other value switches to FIRSTSTRONG_RTL
            // only when the layout direction is right to left.
            boolean rtlLayout = textView.getLayoutDirection() == 1;
            switch (textView.getTextDirection()) {
                case 2:
                    heuristic = TextDirectionHeuristics.ANYRTL_LTR;
                    break;
                case 3:
                    heuristic = TextDirectionHeuristics.LTR;
                    break;
                case 4:
                    heuristic = TextDirectionHeuristics.RTL;
                    break;
                case 5:
                    heuristic = TextDirectionHeuristics.LOCALE;
                    break;
                case 6:
                    break;
                case 7:
                    heuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                    break;
                default:
                    if (rtlLayout) {
                        heuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                    }
                    break;
            }
        }
        return new TextLayoutParams(textPaint, heuristic, breakStrategy, hyphenationFrequency);
    }

    /**
     * True for three half-open ranges, 127995 to 127999, 917536 to 917631 and 917760 to 917999,
     * and four single values, 8416, 8419, 65038 and 65039; anything else, including negative
     * input, is false.
     */
    public static boolean isEmojiModifierOrSelector(int codePoint) {
        return (127995 <= codePoint && codePoint < 128000) || codePoint == 65038 || codePoint == 65039 || codePoint == 8419 || codePoint == 8416 || (917536 <= codePoint && codePoint < 917632) || (917760 <= codePoint && codePoint < 918000);
    }

    /**
     * Reads a prefix index into a WordList: the first line must be the QUICK_REPLY_PREFIX_V1
     * header, empty lines are dropped, and the rest must already be sorted case-insensitively with
     * exact order breaking ties. An empty file fails in CollectionsKt.first with
     * NoSuchElementException.
     */
    public static WordList loadPrefixIndex(File file) {
        Charset charset = Charsets.UTF_8;
        ArrayList lines = new ArrayList();
        FilesKt.forEachLine(file, charset, new LineCollector(lines, 0));
        if (!Intrinsics.areEqual(CollectionsKt.first(lines), "QUICK_REPLY_PREFIX_V1")) {
            String message = "invalid prefix index: " + file;
            throw new IllegalArgumentException(message);
        }
        ArrayList out = new ArrayList(lines.size());
        int size = lines.size();
        String lastFolded = null;
        String last = null;
        for (int i = 1; i < size; i++) {
            String line = (String) lines.get(i);
            if (line.length() != 0) {
                String folded = line.toLowerCase(Locale.ROOT);
                if (lastFolded != null) {
                    // Order is checked on Locale.ROOT lowercase first: Apple followed by apple
                    // passes because equal folded forms fall back to plain compareTo, but apple
                    // followed by Apple is rejected. Identical lines are accepted.
                    int cmp = lastFolded.compareTo(folded);
                    if (cmp > 0) {
                        throw new IllegalArgumentException("unsorted prefix index: " + file);
                    }
                    if (cmp == 0) {
                        if (last == null) {
                            throw new IllegalStateException("Required value was null.");
                        }
                        if (last.compareTo(line) > 0) {
                            throw new IllegalArgumentException("unsorted prefix index: " + file);
                        }
                    }
                }
                out.add(line);
                last = line;
                lastFolded = folded;
            }
        }
        return new WordList(out);
    }

    /**
     * Unifies line endings to newline, passes each line through TextLambda(17), trims the joined
     * text and applies a pattern replacement. An empty result returns the empty string, up to 4000
     * chars return as is, and longer text goes through t0.j_2.N0 with 4000.
     */
    public static String truncateForPrompt(String text) {
        String strTrim = StringsKt.trim(ListBuilder.joinToString(StringsKt.lineSequence(StringsKt.replace(t0.r_2.g0(text, "\r\n", "\n"), '\r', '\n', false)), "\n", new TextLambda(17), 30)).toString();
        Pattern pattern = Pattern.compile("");
        String collapsed = pattern.matcher(strTrim).replaceAll("\n\n");
        if (collapsed.length() == 0) {
            return "";
        }
        if (collapsed.length() <= 4000) {
            return collapsed;
        }
        return t0.j_2.N0(4000, collapsed);
    }

    /**
     * Returns capture group 1 when the whole trimmed input matches ApiClient.phonePattern,
     * otherwise the empty string; a partial match does not count because matches() is used rather
     * than find().
     */
    public static String extractFirstCapture(String input) {
        kotlin.text.Regex regex = ApiClient.phonePattern;
        String strTrim = StringsKt.trim(input).toString();
        Matcher matcher = regex.toPattern().matcher(strTrim);
        String m = null;
        t0.d_2 matchResult;
        if (!matcher.matches()) {
            matchResult = null;
        } else {
            matchResult = new t0.d_2(matcher, strTrim);
        }
        if (matchResult != null) {
            m = (String) ((t0.c_2) matchResult.getGroupValues()).get(1);
        }
        if (m == null) {
            return "";
        }
        return m;
    }

    /**
     * Builds an AccountSession only when the payload holds an account object with provider sms, a
     * non-blank account id of at most 512 chars and a well-formed sessionToken; a missing,
     * mistyped or out-of-range field yields null instead of an exception.
     */
    public static AccountSession parseSessionAccount(JSONObject payload) {
        JSONObject account = payload.optJSONObject("account");
        if (account == null || !Intrinsics.areEqual(account.opt("provider"), "sms")) {
            return null;
        }
        Object objOpt2 = account.opt("");
        String accountId = objOpt2 instanceof String ? (String) objOpt2 : null;
        if (accountId == null) {
            return null;
        }
        if (StringsKt.isBlank(accountId) || accountId.length() > 512) {
            return null;
        }
        Object objOpt3 = payload.opt("sessionToken");
        String sessionToken = objOpt3 instanceof String ? (String) objOpt3 : null;
        if (sessionToken == null) {
            return null;
        }
        int length = sessionToken.length();
        // The token must be 1..4096 printable ASCII characters without spaces.
        boolean valid = 1 <= length && length < 4097;
        if (valid) {
            for (int i = 0; i < sessionToken.length(); i++) {
                char c = sessionToken.charAt(i);
                if ('!' > c || c >= '\u007f') {
                    valid = false;
                    break;
                }
            }
        }
        if (!valid) {
            return null;
        }
        return new AccountSession(accountId, sessionToken);
    }

    /**
     * Parses line records into PanelItems. Blank lines are dropped and each line is split into
     * fields; a line with under 3 fields, an empty first field or a second field t0.q_2.b0 returns
     * null for is skipped silently, so one bad line never aborts the batch.
     */
    public static ArrayList parseLexiconEntries(String body) {
        Iterable list = t0.j_2.G0(body, new char[]{});
        ArrayList lines = new ArrayList();
        for (Object element : list) {
            if (!StringsKt.isBlank((String) element)) {
                lines.add(element);
            }
        }
        ArrayList entries = new ArrayList();
        for (Object element2 : lines) {
            PanelItem entry = null;
            List parts = t0.j_2.G0((String) element2, new char[]{});
            if (parts.size() >= 3 && ((CharSequence) parts.get(0)).length() != 0) {
                Long timestamp = t0.q_2.b0(10, (String) parts.get(1));
                if (timestamp != null) {
                    long timestamp2 = timestamp;
                    // Field count picks the shape: 3 fields are id, time and text; 4 put a label
                    // at index 2 before the value at index 3; 5 or more add a rank at index 4.
                    // Only the text fields are unescaped.
                    switch (parts.size()) {
                        case 3: {
                            String id = (String) parts.get(0);
                            String phrase = unescapeField((String) parts.get(2));
                            entry = new PanelItem(id, timestamp2, phrase, null, 24, 0);
                            break;
                        }
                        case 4: {
                            String id2 = (String) parts.get(0);
                            String value = unescapeField((String) parts.get(3));
                            String label = unescapeField((String) parts.get(2));
                            entry = new PanelItem(id2, timestamp2, value, label, 16, 0);
                            break;
                        }
                        default: {
                            String id3 = (String) parts.get(0);
                            String value2 = unescapeField((String) parts.get(3));
                            String value3 = unescapeField((String) parts.get(2));
                            Integer rawRank = StringsKt.toIntOrNull(StringsKt.trim((String) parts.get(4)).toString());
                            // A rank that is not an integer after trimming defaults to 1; a parsed
                            // rank goes through Y.b.p with 1 and 99.
                            int rank = rawRank != null ? Y.b.p(rawRank.intValue(), 1, 99) : 1;
                            entry = new PanelItem(rank, timestamp2, id3, value2, value3);
                            break;
                        }
                    }
                }
            }
            if (entry != null) {
                entries.add(entry);
            }
        }
        return entries;
    }

    /**
     * Accepts a manifest only if it parses as one value with nothing after it and re-serializes to
     * exactly the same bytes, so whitespace or member order other than what appendJson writes is
     * refused. Failures are UpdateException with code 0.
     */
    public static DegradeState parseCanonicalManifest(byte[] payload) throws UpdateException {
        ProtoReader reader = new ProtoReader(1, payload);
        DegradeState value = reader.readValue();
        reader.verifyEnd();
        // Checked after verifyEnd, so a reader that stopped early is still reported as trailing
        // content.
        if (reader.position != payload.length) {
            throw new UpdateException("trailing content", 0);
        }
        if (!Arrays.equals(toCanonicalBytes(value), payload)) {
            throw new UpdateException("manifest is not canonical JSON", 0);
        }
        return value;
    }

    /**
     * Null for text that is not an integer; otherwise the value after Y.b.p with 0 and 255.
     */
    public static final Integer parseByteOrNull(String str) {
        Integer value = StringsKt.toIntOrNull(str);
        if (value != null) {
            return Y.b.p(value, 0, 255);
        }
        return null;
    }

    /**
     * Validates a hotword list and returns one ParsedHotwordLine per distinct word, in first-seen
     * order. Each error is an IllegalArgumentException whose message carries the 1-based line
     * number, blank lines counted; the stored index is the 0-based position in lines.
     */
    public static ArrayList parseHotwordLines(List lines) {
        ArrayList effective = new ArrayList();
        Iterator it = lines.iterator();
        while (it.hasNext()) {
            Object element = it.next();
            if (!StringsKt.isBlank((String) element)) {
                effective.add(element);
            }
        }
        // The 50-entry limit counts non-blank lines only and is checked before any line is parsed.
        if (effective.size() > 50) {
            throw new IllegalArgumentException("");
        }
        LinkedHashMap weightByWord = new LinkedHashMap();
        Set seen = new LinkedHashSet();
        ArrayList result = new ArrayList();
        Iterator it2 = lines.iterator();
        int index = 0;
        while (it2.hasNext()) {
            Object obj = it2.next();
            int lineNumber = index + 1;
            ParsedHotwordLine parsed = null;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            String line = (String) obj;
            if (!StringsKt.isBlank(line)) {
                // A full-width colon is treated as an ASCII colon, so both separator styles parse
                // alike.
                String body = StringsKt.replace(line, '\uff1a', ':', false);
                int colons = 0;
                for (int i3 = 0; i3 < body.length(); i3++) {
                    if (body.charAt(i3) == ':') {
                        colons++;
                    }
                }
                if (colons > 1) {
                    String message = StringConcat.concat("", lineNumber, " 行热词语法错误：冒号只用于「词:权重」");
                    throw new IllegalArgumentException(message);
                }
                String word;
                Double weight;
                if (colons == 1) {
                    List parts = t0.j_2.G0(body, new char[]{});
                    word = (String) parts.get(0);
                    String weightText = StringsKt.trim((String) parts.get(1)).toString();
                    // One optional decimal digit only: 2, 2.5 and 20.0 pass the pattern, while
                    // 2.55, .5 and -1 do not.
                    Pattern weightPattern = Pattern.compile("^[0-9]+(\\.[0-9])?$");
                    if (!weightPattern.matcher(weightText).matches()) {
                        String message2 = StringConcat.concat("", lineNumber, " 行权重须为 1~20 的数字，最多一位小数");
                        throw new IllegalArgumentException(message2);
                    }
                    double v = Double.parseDouble(weightText);
                    weight = v;
                    // The range check follows, so 0.5 and 25 match the pattern but still fail
                    // here.
                    if (!(v >= 1.0d) || !(v <= 20.0d)) {
                        String message3 = StringConcat.concat("", lineNumber, "");
                        throw new IllegalArgumentException(message3);
                    }
                } else {
                    word = body;
                    weight = null;
                }
                // This check covers the whole body, weight part included, so a tab anywhere on the
                // line is rejected.
                for (int i6 = 0; i6 < body.length(); i6++) {
                    char c2 = body.charAt(i6);
                    if (c2 == '/' || c2 == '#' || c2 == '<' || c2 == '>' || Character.isISOControl(c2)) {
                        String message4 = StringConcat.concat("", lineNumber, " 行热词含不支持的分隔符，请只填写词语");
                        throw new IllegalArgumentException(message4);
                    }
                }
                String trimmed = StringsKt.trim(word).toString();
                Pattern spacePattern = Pattern.compile("");
                String compact = spacePattern.matcher(trimmed).replaceAll(" ");
                // Words are compared and stored in Locale.ROOT upper case, and the 1 to 30 length
                // limit applies to that form.
                String upper = compact.toUpperCase(Locale.ROOT);
                if (upper.length() <= 0 || upper.length() > 30) {
                    String message6 = StringConcat.concat("", lineNumber, " 行热词为空或过长");
                    throw new IllegalArgumentException(message6);
                }
                // A repeated word must carry the same weight as before, both absent or numerically
                // equal: abc:2 then ABC:2.0 is fine, abc:2 then abc is an error.
                if (weightByWord.containsKey(upper)) {
                    Double prev = (Double) weightByWord.get(upper);
                    if (prev == null ? weight != null : weight == null || prev.doubleValue() != weight.doubleValue()) {
                        throw new IllegalArgumentException("" + lineNumber + " 行与前面的「" + upper + "」权重不一致");
                    }
                }
                weightByWord.put(upper, weight);
                // Only a word's first occurrence produces a result entry; later consistent repeats
                // are dropped.
                if (seen.add(upper)) {
                    parsed = new ParsedHotwordLine(upper, weight, index);
                }
            }
            if (parsed != null) {
                result.add(parsed);
            }
            index = lineNumber;
        }
        return result;
    }

    /**
     * Checks whether target follows from source by turning some digits 2-9 in source's fuzzy tail
     * into letters, and if so returns the changed span in middle's coordinates with the
     * replacement text taken from target. A length mismatch, any other difference or no change at
     * all gives null.
     */
    public static T9ReadingEdit findFuzzyMatch(String middle, String source, String target) {
        String sourceNoSpace = t0.r_2.g0(source, " ", "");
        if (sourceNoSpace.length() == 0 || target.length() != sourceNoSpace.length()) {
            return null;
        }
        // The exact prefix runs up to the first lowercase letter or digit 2-9.
        int length = sourceNoSpace.length();
        String fuzzyPrefix;
        int i = 0;
        while (true) {
            if (i >= length) {
                fuzzyPrefix = sourceNoSpace;
                break;
            }
            char c = sourceNoSpace.charAt(i);
            if (('a' <= c && c < '{') || ('2' <= c && c < ':')) {
                fuzzyPrefix = sourceNoSpace.substring(0, i);
                break;
            }
            i++;
        }
        // target must pass t0.r_2.i0 against the exact prefix; prefix positions are not compared
        // again below.
        if (!t0.r_2.i0(target, false, fuzzyPrefix)) {
            return null;
        }
        String fuzzyZone = sourceNoSpace.substring(fuzzyPrefix.length());
        if (fuzzyZone.length() == 0) {
            return null;
        }
        // Every char of the fuzzy tail must be a lowercase letter or a digit 2-9; a tail
        // containing 1 or an uppercase letter ends the search.
        for (int i2 = 0; i2 < fuzzyZone.length(); i2++) {
            char c = fuzzyZone.charAt(i2);
            if (('a' > c || c >= '{') && ('2' > c || c >= ':')) {
                return null;
            }
        }
        if (!t0.r_2.c0(middle, fuzzyZone)) {
            return null;
        }
        int start = middle.length() - fuzzyZone.length();
        // start is where the tail begins inside middle; an empty prefix must go with start 0 and a
        // non-empty one with a non-zero start, otherwise null.
        if ((fuzzyPrefix.length() == 0) != (start == 0)) {
            return null;
        }
        int zoneLength = fuzzyZone.length();
        int firstFuzzyPos = -1;
        int lastFuzzyPos = -1;
        for (int i3 = 0; i3 < zoneLength; i3++) {
            char src = fuzzyZone.charAt(i3);
            int dst = target.charAt(fuzzyPrefix.length() + i3);
            // A difference is allowed only where source has a digit 2-9 and target a lowercase
            // letter accepted by the lookup at dst - 97; letters in the tail must match exactly.
            if (src != dst) {
                if ('2' > src || src >= ':' || 97 > dst || dst >= 123) {
                    return null;
                }
                dst -= 97;
                if ("".charAt(dst) != src) {
                    return null;
                }
                if (firstFuzzyPos < 0) {
                    firstFuzzyPos = i3;
                }
                lastFuzzyPos = i3;
            }
        }
        if (firstFuzzyPos < 0) {
            return null;
        }
        // The edit covers the first through last changed positions, unchanged ones between
        // included: start 5 with changes at tail positions 1 and 3 gives the range 6 to 9 and a
        // stem of 3 target chars.
        String stem = target.substring(fuzzyPrefix.length() + firstFuzzyPos, fuzzyPrefix.length() + lastFuzzyPos + 1);
        return new T9ReadingEdit(start + firstFuzzyPos, start + lastFuzzyPos + 1, stem);
    }

    /**
     * Reads a server-sent event stream until a session event whose JSON data has code
     * session_replaced or unauthorized, and returns that code. Other events, unknown fields and
     * comment lines are skipped; the only ways out are those codes or an exception.
     */
    public static String readSessionEventCode(BufferedSource source) throws IOException {
        while (true) {
            String event = "";
            String data = "";
            while (true) {
                // readUtf8LineStrict throws EOFException when the stream ends or no newline
                // appears within 4096 bytes, which is how a closed stream leaves this loop.
                String line = source.readUtf8LineStrict(4096L);
                if (line.length() == 0) {
                    // A blank line ends one event; only then are its collected name and data
                    // examined.
                    if (Intrinsics.areEqual(event, "session") && data.length() > 0) {
                        Object result;
                        try {
                            result = new JSONObject(data).optString("code");
                        } catch (Throwable th) {
                            result = new Failure(th);
                        }
                        // Data that is not valid JSON yields a null code and is ignored rather
                        // than failing the stream.
                        if (result instanceof Failure) {
                            result = null;
                        }
                        String code = (String) result;
                        if (Intrinsics.areEqual(code, "session_replaced") || Intrinsics.areEqual(code, "unauthorized")) {
                            return code;
                        }
                    }
                    // Leaving the inner loop resets event and data for the next block.
                    break;
                }
                if (t0.r_2.i0(line, false, "event:")) {
                    String substring = line.substring("event:".length());
                    event = StringsKt.removePrefix(substring, " ");
                    continue;
                }
                if (t0.r_2.i0(line, false, "data:")) {
                    String substring2 = line.substring("data:".length());
                    String piece = StringsKt.removePrefix(substring2, " ");
                    // Several data lines join with newlines; once the joined text exceeds 4096
                    // chars the stream is aborted with IllegalStateException.
                    data = data.length() == 0 ? piece : data + "\n" + piece;
                    if (data.length() > 4096) {
                        throw new IllegalStateException("Check failed.");
                    }
                }
            }
        }
    }

    /**
     * Reads the model tokens file whole, from assets for DefaultInstance and otherwise from the
     * path DictSupport.resolvePath gives for loc.
     */
    public static byte[] readTokensFile(Context context, ModelLocation loc) throws IOException {
        if (loc instanceof DefaultInstance) {
            InputStream inputStreamOpen = context.getAssets().open("asr-model/tokens.txt");
            byte[] bArrReadAll;
            try {
                bArrReadAll = X.f.G(inputStreamOpen);
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    CloseableKt.closeFinally(inputStreamOpen, th);
                }
            }
            inputStreamOpen.close();
            return bArrReadAll;
        }
        return FilesKt.readBytes(new File(DictSupport.resolvePath(loc, "asr-model/tokens.txt")));
    }

    /**
     * Abstract members; none of the static helpers above calls them.
     */
    public abstract int getCapacity();

    public abstract int readByte() throws IOException;

    public abstract List tokenize(List tokenText, String text);

    public abstract boolean isFinished();

    public abstract int readInto(byte[] buffer, int offset, int length) throws IOException;

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so thrown leaves unchanged and no RuntimeException
        // is ever returned; callers write throw sneakyThrow(...) only to end the branch for flow
        // analysis.
        throw (T) thrown;
    }
}
