/*
 * Serves several unrelated roles from one class, chosen by the constructor and recorded in kind:
 * routing commits, deletes and composing updates either to a web panel script or to the editor's
 * InputConnection; formatting speech text by normalizing it, turning Chinese numeral runs into
 * digits with rules plus a hashed logistic model, adding punctuation with an ONNX model and
 * adjusting final punctuation; Edwards-curve point arithmetic over BigInteger; model-download
 * progress and state callbacks; emoji span building; and action-mode callbacks. primary and
 * secondary are untyped slots whose contents depend on which constructor ran. Each method casts
 * them to the types it expects, so a method only works on an instance built by the matching
 * constructor.
 */
package quickreply.post;

import app.membership.SharedCallbacks;

import app.dict.DictSupport;

import app.keyboard.BackupController;
import app.keyboard.CoordinatorUpdateTask;
import app.keyboard.DefaultInstance;
import app.keyboard.FileOrderComparator;
import app.keyboard.InstallCallback;
import app.keyboard.InstallState;
import app.keyboard.ModelDownloadCoordinator;
import app.keyboard.ModelLocation;
import app.keyboard.MultiActionTask;
import app.keyboard.NetworkModelClient;
import app.keyboard.TextLambda;
import app.keyboard.TextRules;

import app.dict2.ChineseNumerals;
import app.dict2.EnterAction;
import app.dict2.FileSortComparator;
import app.dict2.NumberLexicon;

import app.update.Ed25519Verifier;


import kotlin.collections.CollectionsKt;
import app.collections.MatchSequence;

import Y.c_2;

import t0.d_2;
import kotlin.text.StringsKt;
import t0.g_2;

import app.auth.QuickReplyStore;

import actionmode.ActionModeWrapper;
import actionmode.ActionModeCallback;

import menus.MenuWrapper;
import menus.MenuModel;

import maps.SmallArrayMap;

import java.util.concurrent.Executor;
import app.work.TaskResult;

import app.tasks.ProgressTask;

import app.status.StatusTask;

import app.delegate.FadeOutListener;
import app.delegate.MemberSession;

import app.viewcompat.FocusHelper;
import app.viewcompat.ViewAnimation;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.emoji2.text.m_2;
import androidx.emoji2.text.t_2;
import androidx.emoji2.text.u_2;
import androidx.emoji2.text.w_2;

import com.k2fsa.sherpa.onnx.OfflinePunctuation;
import com.k2fsa.sherpa.onnx.OfflinePunctuationConfig;
import com.k2fsa.sherpa.onnx.OfflinePunctuationModelConfig;
import com.quickreply.ime.QuickReplyService;

import java.io.InputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class QuickReplyPostProcessor
    implements InstallCallback, m_2 {
    /**
     * Holds the x coordinate for curve points, the application Context for the formatter, the
     * editor port for the service bridge, the EditText, the QuickReplyStore, the sha string for
     * file lists, a fresh Object for the no-argument form, and the service, coordinator, callbacks
     * or span holder when set through the three-argument constructor.
     */
    public Object primary;
    /**
     * Holds the y coordinate for curve points, the punctuation model (possibly null), the
     * QuickReplyService, the sorted file list, the EditWatcher, the MemberSession, a
     * NetworkModelClient, or an Executor, depending on the constructor used.
     */
    public Object secondary;
    /**
     * Set once per constructor. Only onProgress and onStateChanged branch on it, treating 3
     * specially and every other value alike; the other methods rely on the caller having picked
     * the right constructor.
     */
    public final int kind;

    /**
     * Generic form used by add2 and multiply2 with kind 10; it is also the only way to get kinds
     * such as 3, which the download callbacks test for.
     */
    public QuickReplyPostProcessor(Object primary, Object secondary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    public QuickReplyPostProcessor() {
        // Leaves secondary null and gives primary a fresh Object.
        this.kind = 1;
        this.primary = new Object();
    }

    public QuickReplyPostProcessor(MemberSession memberSession, QuickReplyStore quickReplyStore) {
        // Pairs the store with the session for onActionModePrepare and onActionModeDestroy.
        this.kind = 14;
        this.secondary = memberSession;
        this.primary = quickReplyStore;
    }

    public static String normalize(String text) {
        // Trims first so that leading and trailing whitespace never becomes a single space in the
        // next step.
        String t = StringsKt.trim(text).toString();
        // Collapses every whitespace run into one space, so "a \t b" becomes "a b".
        String s = TextRules.whitespace.nativePattern.matcher(t).replaceAll(" ");
        // A fixed locale keeps lowercasing independent of the device language, for example around
        // the Turkish dotted and dotless i.
        Locale locale = Locale.ENGLISH;
        String s2 = s.toLowerCase(locale);
        // Applies the CJK punctuation rule first and runs the digit-spacing rule on its output, so
        // the second rule sees the first one's changes.
        String polished = TextRules.digitSpacing.transform(
            TextRules.cjkPunctuation.transform(s2, new TextLambda(5)),
            new TextLambda(6));
        // Applies each replacement pair in list order, each on the output of the one before, so
        // reordering the list can change the result; the second element is a replaceAll
        // replacement, where '$' and '\' are special.
        Iterator it = TextRules.replacements.iterator();
        String polished2 = polished;
        while (it.hasNext()) {
            app.result.Pair pair = (app.result.Pair) it.next();
            g_2 r = (g_2) pair.first;
            polished2 = r.nativePattern.matcher(polished2).replaceAll((String) pair.second);
        }
        return polished2;
    }

    // Twisted Edwards point addition; primary holds x, secondary holds y.
    public final QuickReplyPostProcessor add2(QuickReplyPostProcessor other) {
        // y1 is the other point's y and y2 is this point's y, so xNum is x1*y2' + x2'*y1 in the
        // usual notation. Adding the neutral point (0, 1) as this to (X, Y) gives xNum = X, yNum =
        // Y and txy = 0, so both denominators are 1 and the result is (X, Y).
        BigInteger x1 = (BigInteger) this.primary;
        BigInteger y1 = (BigInteger) other.secondary;
        BigInteger x2 = (BigInteger) other.primary;
        BigInteger y2 = (BigInteger) this.secondary;
        BigInteger p = Ed25519Verifier.fieldPrime;
        BigInteger xNum = x1.multiply(y1).add(x2.multiply(y2)).mod(p);
        // The y numerator adds x1*x2 rather than subtracting it, which matches the curve form with
        // a = -1 used by Ed25519.
        BigInteger yNum = y2.multiply(y1).add(x1.multiply(x2)).mod(p);
        // txy = d*x1*x2*y1*y2 mod p feeds both denominators, 1 + txy for x and 1 - txy for y;
        // modInverse throws ArithmeticException if a denominator is 0 mod p, which does not happen
        // for two points on the curve.
        BigInteger txy = Ed25519Verifier.curveD.multiply(x1.multiply(x2)).multiply(y2)
            .multiply(y1).mod(p);
        BigInteger invXDenom = BigInteger.ONE.add(txy).modInverse(p);
        BigInteger x_reduced = xNum.multiply(invXDenom).mod(p);
        BigInteger invYDenom = BigInteger.ONE.subtract(txy).modInverse(p);
        BigInteger y_reduced = yNum.multiply(invYDenom).mod(p);
        // The sum is a new kind-10 instance; neither input is changed.
        return new QuickReplyPostProcessor(x_reduced, y_reduced, 10);
    }

    // Double-and-add scalar multiplication starting from the neutral point (0, 1).
    public final QuickReplyPostProcessor multiply2(BigInteger scalar) {
        // Starting at the neutral point makes a scalar of 0, or any multiple of groupOrder, return
        // (0, 1).
        QuickReplyPostProcessor result = new QuickReplyPostProcessor(BigInteger.ZERO, BigInteger.ONE, 10);
        // BigInteger.mod always returns a value in 0 to groupOrder - 1, so negative scalars also
        // work and k, k + groupOrder give the same loop.
        BigInteger k = scalar.mod(Ed25519Verifier.groupOrder);
        QuickReplyPostProcessor addend = this;
        // Consumes k from its lowest bit while doubling addend. For k = 5 (binary 101): bit set so
        // result = P, addend = 2P, k = 2; bit clear, addend = 4P, k = 1; bit set so result = 5P, k
        // = 0 ends the loop.
        while (k.signum() > 0) {
            if (k.testBit(0)) {
                result = result.add2(addend);
            }
            addend = addend.add2(addend);
            k = k.shiftRight(1);
        }
        return result;
    }

    // Little-endian y with the parity of x stored in the top bit.
    public final byte[] toFixedBytes() {
        byte[] fixedBytes = new byte[32];
        // toByteArray is big-endian with no fixed length; the copy right-aligns it into 32 bytes,
        // so y = 1 leaves fixedBytes[31] = 1 and every other byte 0.
        byte[] byteArray = ((BigInteger) this.secondary).toByteArray();
        System.arraycopy(byteArray, 0, fixedBytes, 32 - byteArray.length, byteArray.length);
        byte[] reversed = new byte[32];
        // Reversal makes the output little-endian, so for y = 1 reversed[0] = 1.
        for (int i = 0; i < 32; i++) {
            reversed[i] = fixedBytes[31 - i];
        }
        // The top bit of the last byte is free because y is below the field prime, so it carries
        // whether x is odd.
        if (((BigInteger) this.primary).testBit(0)) {
            reversed[31] = (byte) (reversed[31] | 128);
        }
        return reversed;
    }

    /**
     * Builds the speech formatter used by formatAsr, with kind 6.
     */
    public QuickReplyPostProcessor(Context context, ModelLocation dir) {
        this.kind = 6;
        OfflinePunctuation instance;
        // formatAsr later reads preferences and assets through this context.
        this.primary = context.getApplicationContext();
        // A null location means no punctuation model, and formatAsr then keeps its text
        // unpunctuated.
        if (dir == null) {
            instance = null;
        } else {
            OfflinePunctuation loaded = null;
            try {
                // Only DefaultInstance locations pass the AssetManager, so the resolved path is
                // read from bundled assets there; other locations pass null and the path is used
                // directly. The config asks for one thread on the CPU provider.
                loaded = new OfflinePunctuation(dir instanceof DefaultInstance ? context.getAssets() : null,
                    new OfflinePunctuationConfig(new OfflinePunctuationModelConfig(
                        DictSupport.resolvePath(dir, "punctuation/model.int8.onnx"), 1, false, "cpu")));
            } catch (Throwable exceptionOrNull) {
                // Catching Throwable also covers native load errors; secondary then stays null and
                // formatAsr skips punctuation.
                Log.w("QuickReplyPostProcess", "Punctuation model unavailable", exceptionOrNull);
            }
            instance = loaded;
        }
        this.secondary = instance;
    }

    /**
     * Builds a kind-8 file list holder with its sha.
     */
    public QuickReplyPostProcessor(List list, String sha) {
        this.kind = 8;
        this.primary = sha;
        List sortedWith;
        // Sorting is skipped for zero or one item, so those lists are stored as the same object
        // the caller passed; larger lists are replaced by a new sorted list.
        if (list.size() > 1) {
            sortedWith = CollectionsKt.sortedWith(list, new FileOrderComparator(new FileSortComparator(1), 1));
        } else {
            sortedWith = list;
        }
        this.secondary = sortedWith;
    }

    /**
     * Returns the stored list as is; only meaningful on a kind-8 instance.
     */
    public List getItems() {
        return (List) this.secondary;
    }

    public QuickReplyPostProcessor(QuickReplyService quickReplyService) {
        // Keeps both the service and its editor port: panel routing needs the service, and
        // commitToEditor uses the port.
        this.kind = 2;
        this.secondary = quickReplyService;
        SharedCallbacks editorPort = quickReplyService.editorPort;
        this.primary = editorPort;
    }

    public final void commitText(String text) {
        try {
            // While the panel is active, the text goes to the panel script and never reaches the
            // editor or the backup record.
            if (((QuickReplyService) this.secondary).panelActive) {
                QuickReplyService quickReplyService = (QuickReplyService) this.secondary;
                // JSONObject.put declares JSONException, which is why the whole body is wrapped
                // and rethrown through sneakyThrow. Unlike the other panel calls, this one does
                // not check panelReady.
                quickReplyService.runPanelScript("window.QuickReply && window.QuickReply.onPanelCommit && window.QuickReply.onPanelCommit(" + new JSONObject().put("text", text).put("session", quickReplyService.panelSession) + ")");
                return;
            }
            SharedCallbacks editorPort = ((QuickReplyService) this.secondary).editorPort;
            QuickReplyService quickReplyService2 = (QuickReplyService) editorPort.target;
            // The connection is null when no editor is bound; the commit is then skipped.
            InputConnection currentInputConnection = quickReplyService2.getCurrentInputConnection();
            if (currentInputConnection != null) {
                // A cursor position of 1 leaves the cursor just after the committed text.
                currentInputConnection.commitText(text, 1);
            }
            // The commit is recorded even when the connection was null and nothing reached the
            // editor.
            BackupController.instance.recordCommit(quickReplyService2, text);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void commitToEditor(String text) {
        // Uses the port stored at construction and goes straight to the editor, with no panel
        // routing and no backup record.
        SharedCallbacks callbacks = (SharedCallbacks) this.primary;
        InputConnection currentInputConnection = ((QuickReplyService) callbacks.target).getCurrentInputConnection();
        if (currentInputConnection != null) {
            currentInputConnection.commitText(text, 1);
        }
    }

    public void deleteBackward() {
        try {
            // In panel mode a delete of one character is reported to the script rather than sent
            // as a key.
            if (((QuickReplyService) this.secondary).panelActive) {
                QuickReplyService quickReplyService = (QuickReplyService) this.secondary;
                quickReplyService.runPanelScript("window.QuickReply && window.QuickReply.onPanelDelete && window.QuickReply.onPanelDelete(" + new JSONObject().put("count", 1).put("session", quickReplyService.panelSession) + ")");
                return;
            }
            SharedCallbacks editorPort = ((QuickReplyService) this.secondary).editorPort;
            QuickReplyService quickReplyService2 = (QuickReplyService) editorPort.target;
            InputConnection currentInputConnection = quickReplyService2.getCurrentInputConnection();
            if (currentInputConnection != null) {
                // Action 0 is ACTION_DOWN and 67 is KEYCODE_DEL; the matching action 1 (ACTION_UP)
                // follows, so the editor sees a full press and release.
                currentInputConnection.sendKeyEvent(new KeyEvent(0, 67));
                currentInputConnection.sendKeyEvent(new KeyEvent(1, 67));
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public boolean reopenComposing(int start, int end, String word) {
        try {
            boolean composingText;
            if (((QuickReplyService) this.secondary).panelActive) {
                // Returns false while the panel is active but not ready, so the caller learns that
                // nothing was reopened.
                if (((QuickReplyService) this.secondary).panelReady) {
                    QuickReplyService quickReplyService = (QuickReplyService) this.secondary;
                    quickReplyService.runPanelScript("window.QuickReply && window.QuickReply.onPanelReopen && window.QuickReply.onPanelReopen(" + new JSONObject().put("start", start).put("end", end).put("word", word).put("session", quickReplyService.panelSession) + ")");
                    return true;
                }
                return false;
            }
            SharedCallbacks editorPort = ((QuickReplyService) this.secondary).editorPort;
            QuickReplyService quickReplyService2 = (QuickReplyService) editorPort.target;
            InputConnection currentInputConnection = quickReplyService2.getCurrentInputConnection();
            if (currentInputConnection != null) {
                // The batch keeps the region change and the text replacement together as one edit
                // in the editor.
                currentInputConnection.beginBatchEdit();
                try {
                    // If the region cannot be set, nothing else is changed and the method returns
                    // false.
                    if (currentInputConnection.setComposingRegion(start, end)) {
                        composingText = currentInputConnection.setComposingText(word, 1);
                        if (!composingText) {
                            // When the replacement text is refused, composing is finished so the
                            // region set just before does not stay open.
                            currentInputConnection.finishComposingText();
                        }
                    } else {
                        composingText = false;
                    }
                    return composingText;
                } finally {
                    // The finally block ends the batch on every path, including the return and any
                    // exception.
                    currentInputConnection.endBatchEdit();
                }
            }
            // No connection means nothing happened, reported as false.
            return false;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public void finishComposing() {
        try {
            // Editor mode: finishes composing when a connection exists and does nothing otherwise.
            if (!((QuickReplyService) this.secondary).panelActive) {
                SharedCallbacks editorPort = ((QuickReplyService) this.secondary).editorPort;
                QuickReplyService quickReplyService = (QuickReplyService) editorPort.target;
                InputConnection currentInputConnection = quickReplyService.getCurrentInputConnection();
                if (currentInputConnection != null) {
                    currentInputConnection.finishComposingText();
                    return;
                }
                return;
            }
            // Panel mode sends the finish only once the panel is ready; before that the call has
            // no effect.
            if (((QuickReplyService) this.secondary).panelReady) {
                QuickReplyService quickReplyService2 = (QuickReplyService) this.secondary;
                quickReplyService2.runPanelScript("window.QuickReply && window.QuickReply.onPanelFinishComposing && window.QuickReply.onPanelFinishComposing(" + new JSONObject().put("session", quickReplyService2.panelSession) + ")");
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void setComposing(String text) {
        try {
            // Editor mode replaces the current composing text and leaves the cursor after it.
            if (!((QuickReplyService) this.secondary).panelActive) {
                SharedCallbacks editorPort = ((QuickReplyService) this.secondary).editorPort;
                QuickReplyService quickReplyService = (QuickReplyService) editorPort.target;
                InputConnection currentInputConnection = quickReplyService.getCurrentInputConnection();
                if (currentInputConnection != null) {
                    currentInputConnection.setComposingText(text, 1);
                    return;
                }
                return;
            }
            // Panel mode forwards the composing text only once the panel is ready; earlier calls
            // are dropped.
            if (((QuickReplyService) this.secondary).panelReady) {
                QuickReplyService quickReplyService2 = (QuickReplyService) this.secondary;
                quickReplyService2.runPanelScript("window.QuickReply && window.QuickReply.onPanelComposing && window.QuickReply.onPanelComposing(" + new JSONObject().put("text", text).put("session", quickReplyService2.panelSession) + ")");
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Ignores every failure report; this instance takes no action on failure.
     */
    @Override
    public void onFailure(String modelId, String status) {
    }

    /**
     * Turns raw recognizer text into display text: normalize, optional numeral conversion,
     * punctuation, removal of spaces around literals, then optional final-punctuation handling.
     * Always returns a non-null string; blank input gives "".
     */
    public final String formatAsr(String text) {
        String s = normalize(text);
        if (StringsKt.isBlank(s)) {
            return "";
        }
        // Numeral conversion is off unless the asr_number_itn preference is true.
        if (((Context) this.primary).getSharedPreferences("quickreply_asr", 0).getBoolean("asr_number_itn", false)) {
            // Loads the model weights and lexicon once; both are assigned only after both files
            // load, so a failure leaves lexicon null and the next call tries again.
            if (NumberLexicon.lexicon == null) {
                Context applicationContext = (Context) this.primary;
                if (NumberLexicon.lexicon == null) {
                    try {
                        InputStream modelStream = applicationContext.getAssets().open("itn/itn-model.bin");
                        HashMap model = NumberLexicon.loadModel(modelStream);
                        InputStream dictionaryStream = applicationContext.getAssets().open("itn/itn-lexicon.bin");
                        HashMap dictionary = NumberLexicon.loadLexicon(dictionaryStream);
                        NumberLexicon.model = model;
                        NumberLexicon.lexicon = dictionary;
                    } catch (Throwable e) {
                        NumberLexicon.lexicon = null;
                    }
                }
                // Runs only on calls where lexicon was null at entry; the scoring step below uses
                // this value to decide whether to run the model.
                ChineseNumerals.instance = NumberLexicon.instance;
            }
            // Inverse text normalization: rewrite runs of Chinese numerals as digits where context allows.
            for (int i = 0; i < s.length(); i++) {
                // i only finds the first numeral character. The inner loop then rebuilds the whole
                // string from index 0 and the break after it leaves the outer loop, so the text is
                // rewritten once or not at all.
                if (ChineseNumerals.isNumeralChar(s.charAt(i))) {
                    StringBuilder builder = new StringBuilder();
                    int length = s.length();
                    int start = 0;
                    // Non-numeral characters are copied one at a time; numerals are consumed as
                    // whole runs, so start always moves forward.
                    while (start < length) {
                        if (!ChineseNumerals.isNumeralChar(s.charAt(start))) {
                            builder.append(s.charAt(start));
                            start++;
                            continue;
                        }
                        int end;
                        // end stops at the first non-numeral character, so each run is maximal and
                        // never empty.
                        for (end = start; end < length && ChineseNumerals.isNumeralChar(s.charAt(end)); end++) {
                        }
                        String numeral = s.substring(start, end);
                        // A numeral followed by '\u70b9' and another numeral: decimal or clock time.
                        if (end < length - 1 && s.charAt(end) == '\u70b9') {
                            int fractionStart = end + 1;
                            int fractionEnd;
                            for (fractionEnd = fractionStart; fractionEnd < length
                                    && ChineseNumerals.isNumeralChar(s.charAt(fractionEnd)); fractionEnd++) {
                            }
                            String fraction = s.substring(fractionStart, fractionEnd);
                            Character following = fractionEnd < length ? Character.valueOf(s.charAt(fractionEnd)) : null;
                            Long whole = ChineseNumerals.parseChineseNumber(numeral);
                            // If the whole part cannot be parsed, the run goes to the general
                            // rules instead.
                            if (whole != null && fraction.length() > 0) {
                                if ((following == null || following.charValue() != '\u5206')
                                        && (following == null || following.charValue() != '\u79d2')) {
                                    if (following == null || following.charValue() != '\u523b') {
                                        // Decimal form: the fraction must map digit by digit, so a
                                        // whole part of 3 with fraction digits "14" becomes
                                        // "3.14"; otherwise the run falls through.
                                        String digits = ChineseNumerals.digitsToArabic(fraction);
                                        if (digits != null) {
                                            builder.append(whole.longValue());
                                            builder.append('.');
                                            builder.append(digits);
                                            start = fractionEnd;
                                            continue;
                                        }
                                    }
                                } else {
                                    String digits = ChineseNumerals.digitsToArabic(fraction);
                                    if (digits == null) {
                                        Long value = ChineseNumerals.parseChineseNumber(fraction);
                                        if (value != null) {
                                            digits = value.toString();
                                        } else {
                                            digits = null;
                                        }
                                    }
                                    if (digits != null) {
                                        builder.append(whole.longValue());
                                        builder.append("\u70b9");
                                        builder.append(digits);
                                        start = fractionEnd;
                                        continue;
                                    }
                                }
                            }
                        }
                        // Up to two characters on each side of the run feed the rule tests below;
                        // each is null past the text's edges.
                        int textLength = s.length();
                        Character previous = start > 0 ? Character.valueOf(s.charAt(start - 1)) : null;
                        Character beforePrevious = start > 1 ? Character.valueOf(s.charAt(start - 2)) : null;
                        Character next = end < textLength ? Character.valueOf(s.charAt(end)) : null;
                        int afterEnd = end + 1;
                        Character afterNext = afterEnd < textLength ? Character.valueOf(s.charAt(afterEnd)) : null;
                        int numeralLength = numeral.length();
                        // KEEP is the result whenever a rule leaves through break decide without
                        // setting decision.
                        EnterAction decision = EnterAction.KEEP;
                        decide: {
                            // A two-character run that passes both tests against the listed
                            // characters skips every rule and stays KEEP.
                            if (numeralLength != 2 || !t0.j_2.l0("\u4e00\u4e8c\u4e24\u4e09\u56db\u4e94", numeral.charAt(0))
                                    || !t0.j_2.l0("\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d", numeral.charAt(1))) {
                                if (numeral.length() <= 2) {
                                    char first = numeral.charAt(0);
                                    Character last;
                                    if (numeral.length() == 0) {
                                        last = null;
                                    } else {
                                        last = numeral.charAt(numeral.length() - 1);
                                    }
                                    // Repeated pairs stay as words.
                                    if (last != null && first == last.charValue() && numeral.length() == 2) {
                                        break decide;
                                    }
                                }
                                // Keys are the digit characters; the checks below use it to test
                                // single characters and whole runs.
                                Map digitValues = (Map) ChineseNumerals.digitValues;
                                EnterAction convertDecision = EnterAction.CONVERT;
                                convert: {
                                    if (next == null || next.charValue() != '\u6bd4' || afterNext == null
                                            || !digitValues.containsKey(afterNext)) {
                                        if (next == null || next.charValue() != '\u5206'
                                                || afterNext == null || afterNext.charValue() != '\u4e4b') {
                                            if ((previous == null || previous.charValue() != '\u6bd4'
                                                    || beforePrevious == null || !digitValues.containsKey(beforePrevious))
                                                    && (previous == null || previous.charValue() != '\u4e4b'
                                                    || beforePrevious == null || beforePrevious.charValue() != '\u5206')) {
                                                if (previous != null && t0.j_2.l0("\u5468\u793c\u661f", previous)
                                                        && (numeral.length() == 1
                                                        && t0.j_2.l0("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u65e5\u5929",
                                                        numeral.charAt(0)) || numeral.equals("\u5341\u4e00"))) {
                                                    break decide;
                                                }
                                                // The two characters before the run are compared
                                                // against three fixed words; a match keeps the run.
                                                if (start >= 2) {
                                                    List list = CollectionsKt.listOf(new String[]{"\u519c\u5386", "\u6b63\u6708",
                                                            "\u814a\u6708"});
                                                    String before = s.substring(start - 2, start);
                                                    if (list.contains(before)) {
                                                        break decide;
                                                    }
                                                }
                                                // A preceding character that passes this test keeps
                                                // the run.
                                                if (previous != null
                                                        && t0.j_2.l0("\u814a\u6b63\u521d\u5927", previous)) {
                                                    break decide;
                                                }
                                                EnterAction openDecision = EnterAction.OPEN;
                                                if ((previous == null || previous.charValue() != '\u7b2c')
                                                        && (next == null || next.charValue() != '\u5206')
                                                        && (next == null || next.charValue() != '\u5c3a')) {
                                                    // A following character that passes this test
                                                    // converts the run.
                                                    if (next != null
                                                            && t0.j_2.l0("\u5e74\u6708\u65e5\u53f7", next)) {
                                                        break convert;
                                                    }
                                                    // True when any character passes the scale-character
                                                    // test.
                                                    boolean hasScale = false;
                                                    for (int k = 0; k < numeral.length(); k++) {
                                                        if (t0.j_2.l0("\u5341\u767e\u5343\u4e07\u4ebf", numeral.charAt(k))) {
                                                            hasScale = true;
                                                            break;
                                                        }
                                                    }
                                                    // True only when every character of the run is a key
                                                    // of digitValues.
                                                    boolean allDigits = true;
                                                    for (int k = 0; k < numeral.length(); k++) {
                                                        if (!digitValues.containsKey(numeral.charAt(k))) {
                                                            allDigits = false;
                                                            break;
                                                        }
                                                    }
                                                    // At the end of the text: three or more digit
                                                    // characters convert, as do four or more characters
                                                    // with a scale and not all digits; runs without a
                                                    // scale, single characters and shorter digit runs
                                                    // stay; a two- or three-character run with a scale
                                                    // and not all digits goes to the model.
                                                    if (next == null) {
                                                        if (allDigits && numeral.length() >= 3
                                                                || hasScale && !allDigits && numeral.length() >= 4) {
                                                            break convert;
                                                        }
                                                        if (!hasScale || numeral.length() < 2 || allDigits) {
                                                            break decide;
                                                        }
                                                    } else if (next.charValue() != '\u91cc'
                                                            && next.charValue() != '\u884c'
                                                            && (previous == null || previous.charValue() != '\u91cc')
                                                            && (previous == null || previous.charValue() != '\u884c')) {
                                                        if (!ChineseNumerals.measureWords.contains(next)) {
                                                            break decide;
                                                        }
                                                        // Before a measure word, any run with a scale or a
                                                        // digit run of three or more converts.
                                                        if (hasScale || allDigits && numeral.length() >= 3) {
                                                            break convert;
                                                        }
                                                        if (next.charValue() == '\u70b9' && start >= 2) {
                                                            String before = s.substring(start - 2, start);
                                                            if (ChineseNumerals.periodNames.contains(before)) {
                                                                break convert;
                                                            }
                                                        }
                                                    }
                                                }
                                                // Every path that falls through the checks above
                                                // lands here and leaves the choice to the model.
                                                decision = openDecision;
                                                break decide;
                                            }
                                        } else if (numeral.length() == 1 && t0.j_2.l0("\u767e\u5343\u4e07", numeral.charAt(0))) {
                                            break decide;
                                        }
                                    }
                                }
                                // Reached by the ratio and fraction shortcuts above and by every
                                // break convert.
                                decision = convertDecision;
                            }
                        }
                        switch (decision) {
                            case CONVERT:
                                // CONVERT always rewrites the run; KEEP copies it unchanged.
                                builder.append(ChineseNumerals.normalizeNumber(numeral));
                                break;
                            case KEEP:
                                builder.append(numeral);
                                break;
                            case OPEN:
                                // Undecided: score context features with the ITN model.
                                if (ChineseNumerals.instance != null) {
                                    HashMap weights = NumberLexicon.model;
                                    if (weights != null) {
                                        // The score starts at the model bias, and each matched
                                        // feature weight is added to it.
                                        float score = NumberLexicon.bias;
                                        String candidate = s.substring(start, end);
                                        app.result.Pair[] sides = new app.result.Pair[2];
                                        // Context windows hold up to 8 characters on each side,
                                        // clipped at the text edges.
                                        String left = s.substring(Math.max(0, start - 8), start);
                                        String right = s.substring(end, Math.min(s.length(), end + 8));
                                        ArrayList features = new ArrayList<>(128);
                                        sides[0] = new app.result.Pair(left, "L");
                                        sides[1] = new app.result.Pair(right, "R");
                                        for (app.result.Pair side : (List<app.result.Pair>) CollectionsKt.listOf(sides)) {
                                            String context = (String) side.first;
                                            String tag = (String) side.second;
                                            // Emits every n-gram of length 1 to 3 from each
                                            // window, tagged with side and length. For a left
                                            // window "ab": "L1:a", "L1:b", "L2:ab"; n = 3 is
                                            // skipped because lastStart is negative.
                                            for (int n = 1; n < 4; n++) {
                                                int lastStart = context.length() - n;
                                                if (lastStart >= 0) {
                                                    int k = 0;
                                                    while (true) {
                                                        String gram = context.substring(k, k + n);
                                                        features.add(tag + n + ":" + gram);
                                                        if (k == lastStart) {
                                                            break;
                                                        }
                                                        k++;
                                                    }
                                                }
                                            }
                                        }
                                        // Features that join the run with its adjacent characters
                                        // are added only when that side has text.
                                        if (left.length() > 0) {
                                            features.add("XL:" + StringsKt.last(left) + "[" + t0.j_2.N0(1, candidate) + "]");
                                        }
                                        if (right.length() > 0) {
                                            features.add("XR:[" + t0.j_2.O0(1, candidate) + "]" + StringsKt.first(right));
                                        }
                                        // Length is capped, so a nine-character run gives
                                        // "S:len6".
                                        features.add("S:len" + Math.min(candidate.length(), 6));
                                        features.add("S:head" + StringsKt.first(candidate));
                                        features.add("S:tail" + StringsKt.last(candidate));
                                        // "S:scale" is added at most once, on the first character
                                        // found in largeUnits.
                                        for (int k = 0; k < candidate.length(); k++) {
                                            char charAt = candidate.charAt(k);
                                            if (NumberLexicon.largeUnits.contains(charAt)) {
                                                features.add("S:scale");
                                                break;
                                            }
                                        }
                                        // "S:puredigits" is added only when the scan passes every
                                        // character of the run without finding one outside digits.
                                        int k = 0;
                                        while (true) {
                                            if (k >= candidate.length()) {
                                                features.add("S:puredigits");
                                                break;
                                            }
                                            char charAt = candidate.charAt(k);
                                            if (!NumberLexicon.digits.contains(charAt)) {
                                                break;
                                            }
                                            k++;
                                        }
                                        // One feature per adjacent pair: a run "abc" gives
                                        // "S:biab" and "S:bibc"; a single-character run gives
                                        // none.
                                        int bigramCount = candidate.length() - 1;
                                        for (int b = 0; b < bigramCount; b++) {
                                            String bigram = candidate.substring(b, b + 2);
                                            features.add("S:bi".concat(bigram));
                                        }
                                        if (right.length() > 0) {
                                            features.add("S+R1:" + t0.j_2.O0(1, candidate) + StringsKt.first(right));
                                            features.add("R1:" + StringsKt.first(right));
                                        }
                                        if (left.length() > 0) {
                                            features.add("L1:" + StringsKt.last(left));
                                        }
                                        // Lexicon words are looked up only when the lexicon
                                        // loaded.
                                        HashMap dictionary = NumberLexicon.lexicon;
                                        if (dictionary != null) {
                                            int from = Math.max(0, start - 3);
                                            int limit = Math.min(s.length(), end + 3);
                                            // Looks up every substring that starts up to 3
                                            // characters before the run and before its end, and
                                            // ends at or after the run's end and at most 3
                                            // characters past it, with length at least 2. For
                                            // start 5, end 7 and a long text: from 2 the ends are
                                            // 7 to 10; from 6 they are 8 to 10.
                                            for (; from < end; from++) {
                                                int to = Math.max(end, from + 2);
                                                if (to <= limit) {
                                                    while (true) {
                                                        String word = s.substring(from, to);
                                                        Integer frequency = (Integer) dictionary.get(word);
                                                        if (frequency != null) {
                                                            int count = frequency;
                                                            features.add("D:".concat(word));
                                                            // The frequency feature uses the digit count of
                                                            // count + 1, capped at 5: a count of 999 gives 1000
                                                            // and "D:f3".
                                                            int bucket = count + 1;
                                                            int magnitude = bucket;
                                                            int digitCount = 0;
                                                            while (magnitude >= 10) {
                                                                magnitude /= 10;
                                                                digitCount++;
                                                            }
                                                            features.add("D:f" + Math.min(digitCount, 5));
                                                            // extra is the word's length minus the run's length;
                                                            // it is 0 for an exact match and negative when the
                                                            // word covers only part of the run.
                                                            int extra = word.length() - (end - start);
                                                            String position = extra == 0 ? "E"
                                                                    : t0.j_2.t0(s, word, 0, 6) < start ? "L" : "R";
                                                            // Same digit count as above, joined with the
                                                            // position tag and extra, for example "D:extE03".
                                                            int extDigitCount = 0;
                                                            while (bucket >= 10) {
                                                                bucket /= 10;
                                                                extDigitCount++;
                                                            }
                                                            features.add("D:ext" + position + extra + Math.min(extDigitCount, 5));
                                                        }
                                                        if (to == limit) {
                                                            break;
                                                        }
                                                        to++;
                                                    }
                                                }
                                            }
                                        }
                                        int size = features.size();
                                        int f = 0;
                                        while (f < size) {
                                            Object o = features.get(f);
                                            f++;
                                            String feature = (String) o;
                                            int featureLength = feature.length();
                                            // FNV-1a hash of the feature, bucketed into the weight table.
                                            int hash = -2128831035;
                                            for (int c = 0; c < featureLength; c++) {
                                                hash = (hash ^ feature.charAt(c)) * 16777619;
                                            }
                                            // Masking to an unsigned value before taking % 262144
                                            // (2^18) keeps the index in 0 to 262143; a missing
                                            // bucket adds nothing.
                                            Number weight = (Float) weights.get((int) ((hash & 0xffffffffL) % 262144));
                                            if (weight != null) {
                                                score += weight.floatValue();
                                            }
                                        }
                                        // Logistic function, clamped for large magnitudes.
                                        float probability = 0.0F;
                                        // Both branches compute the same logistic value; outside
                                        // (-35, 35) the result is fixed at 1 or 0.
                                        if (score >= 0.0F) {
                                            probability = score < 35.0F ? 1.0F / ((float) Math.exp(-score) + 1.0F) : 1.0F;
                                        } else if (score > -35.0F) {
                                            double value = score;
                                            probability = (float) Math.exp(value) / ((float) Math.exp(value) + 1.0F);
                                        }
                                        // Since a score of 0 gives exactly 0.5, the run converts
                                        // whenever the summed score is non-negative.
                                        if (probability >= 0.5F) {
                                            builder.append(ChineseNumerals.normalizeNumber(numeral));
                                        } else {
                                            builder.append(numeral);
                                        }
                                    } else {
                                        builder.append(numeral);
                                    }
                                } else {
                                    builder.append(numeral);
                                }
                                break;
                        }
                        // Moves past the run, so the next loop pass starts at the character after
                        // it.
                        start = end;
                    }
                    // The rewritten text replaces s for all later steps, including the literal
                    // lookups below.
                    s = builder.toString();
                    break;
                }
            }
        }
        OfflinePunctuation punctuation = (OfflinePunctuation) this.secondary;
        String punctuated;
        String result;
        // A missing model, a null result or a blank result after trimming all fall back to the
        // unpunctuated text.
        if (punctuation != null && (punctuated = punctuation.addPunctuation(s)) != null) {
            result = StringsKt.trim(punctuated).toString();
        } else {
            result = null;
        }
        if (result == null) {
            result = "";
        }
        if (StringsKt.isBlank(result)) {
            result = s;
        }
        // Remove whitespace that punctuation inserted around literals found in the input.
        MatchSequence matches = TextRules.spacedLiteral.findAll(0, s);
        // Matches are found in the pre-punctuation text, and each one removes whitespace around
        // its literal in the punctuated result.
        c_2 iterator = new c_2(matches);
        while (iterator.hasNext()) {
            d_2 match = (d_2) iterator.next();
            String before = (String) ((t0.c_2) match.getGroupValues()).get(1);
            String literal = (String) ((t0.c_2) match.getGroupValues()).get(2);
            String after = (String) ((t0.c_2) match.getGroupValues()).get(3);
            // Only the literal is quoted, so its characters match as written. For before "a",
            // literal "b" and after "c", the pattern is a, optional whitespace, b, optional
            // whitespace, c, which turns "a b c" into "abc".
            String quoted = Pattern.quote(literal);
            String regex = before + "\\s*" + quoted + "\\s*" + after;
            Pattern pattern = Pattern.compile(regex);
            String replacement = before + literal + after;
            result = pattern.matcher(result).replaceAll(replacement);
        }
        // Defaults to true; the same setting also controls the question marks added below.
        if (((Context) this.primary).getSharedPreferences("quickreply_asr", 0).getBoolean("strip_final_period", true)) {
            result = StringsKt.trim(result).toString();
            if (result.length() != 0) {
                if (TextRules.endsWithPunctuation.containsMatchIn(result)) {
                    if (t0.j_2.l0(".\u3002", StringsKt.last(result))) {
                        result = StringsKt.trimEnd(t0.j_2.n0(result)).toString();
                    }
                } else {
                    Locale locale = Locale.ENGLISH;
                    String lower = result.toLowerCase(locale);
                    // Text with no ending punctuation gets a full-width question mark when its
                    // last character passes this test, else '?' when the lowercased text matches
                    // the English question pattern.
                    if (t0.j_2.l0("\u5417\u5462\u4e48", StringsKt.last(result))) {
                        result = result.concat("\uff1f");
                    } else if (TextRules.englishQuestion.containsMatchIn(lower)) {
                        result = result.concat("?");
                    }
                }
            }
        }
        return result;
    }

    /**
     * kind 3 hands the update to the service's main thread; every other kind forwards it directly
     * to the coordinator's callback on the calling thread.
     */
    @Override
    public void onProgress(long downloaded, long total, String detail) throws JSONException {
        switch (this.kind) {
            case 3: {
                NetworkModelClient networkModelClient = (NetworkModelClient) this.secondary;
                QuickReplyService quickReplyService = (QuickReplyService) this.primary;
                // The task gets the service, client and both byte counts; detail is not passed on
                // this path.
                CoordinatorUpdateTask task = new CoordinatorUpdateTask(quickReplyService, networkModelClient, downloaded, total);
                quickReplyService.runOnMainThread(task);
                return;
            }
            default:
                ((ModelDownloadCoordinator) this.primary).callback.onProgress(downloaded, total, detail);
                return;
        }
    }

    /**
     * Returns primary as the span holder; it stays null until c creates one, unless the
     * constructor supplied it.
     */
    @Override
    public Object j() {
        return (w_2) this.primary;
    }

    @Override
    public boolean c(CharSequence charSequence, int start, int end, t_2 metadata) {
        // When bit value 4 is set in that metadata field, the match is accepted without adding a
        // span.
        if ((metadata.c & 4) > 0) {
            return true;
        }
        w_2 spannableBuilder = (w_2) this.primary;
        if (spannableBuilder == null) {
            // An existing Spannable is wrapped directly; other text is first copied into a
            // SpannableString.
            Spannable spannable = charSequence instanceof Spannable ? (Spannable) charSequence : new SpannableString(charSequence);
            this.primary = new w_2(spannable);
        }
        u_2 emojiSpan = new u_2(metadata);
        ((w_2) this.primary).setSpan(emojiSpan, start, end, 33);
        return true;
    }

    /**
     * Attaches a change watcher to the field and installs the shared editable factory, with kind
     * 0.
     */
    public QuickReplyPostProcessor(EditText editText) {
        this.kind = 0;
        this.primary = editText;
        EditWatcher watcher = new EditWatcher(editText);
        this.secondary = watcher;
        editText.addTextChangedListener(watcher);
        // Double-checked under BgTask.lock so that only one factory is ever created across
        // threads.
        if (BgTask.instance == null) {
            Object obj = BgTask.lock;
            synchronized (obj) {
                if (BgTask.instance == null) {
                    BgTask change = new BgTask();
                    try {
                        // Passing false loads the class without running its static initializers;
                        // if lookup fails, the factory is still created and installed.
                        BgTask.changeWatcher = Class.forName("android.text.DynamicLayout$ChangeWatcher", false, BgTask.class.getClassLoader());
                    } catch (Throwable th) {
                        // The watcher class is optional.
                    }
                    BgTask.instance = change;
                }
            }
        }
        // Every field built this way shares the same factory instance.
        editText.setEditableFactory(BgTask.instance);
    }

    /**
     * kind 3 posts the change to the service's main thread. Other kinds finish the client and then
     * decide whether to forward the state, restart the download or stop.
     */
    @Override
    public void onStateChanged(String modelId, InstallState installState, String message) {
        switch (this.kind) {
            case 3: {
                NetworkModelClient networkModelClient = (NetworkModelClient) this.secondary;
                QuickReplyService quickReplyService = (QuickReplyService) this.primary;
                MultiActionTask task = new MultiActionTask(this, quickReplyService, networkModelClient, installState, 0);
                quickReplyService.runOnMainThread(task);
                return;
            }
            default: {
                NetworkModelClient networkModelClient = (NetworkModelClient) this.secondary;
                boolean disconnectFailed;
                try {
                    // The client is closed whether or not the network check threw. The failure is
                    // remembered for the decision below.
                    networkModelClient.check();
                    disconnectFailed = false;
                } catch (Throwable e) {
                    disconnectFailed = true;
                }
                ((NetworkModelClient) this.secondary).close();
                // The active client is cleared only if it is still this one, so a newer client
                // started meanwhile keeps its slot.
                ModelDownloadCoordinator coordinator = (ModelDownloadCoordinator) this.primary;
                Object lock = coordinator.lock;
                NetworkModelClient current = (NetworkModelClient) this.secondary;
                synchronized (lock) {
                    if (coordinator.activeClient == current) {
                        coordinator.activeClient = null;
                    }
                    // After the coordinator is released, no callback is made.
                    if (coordinator.released) {
                        return;
                    }
                }
                // A closed client forwards the state with no message. A failed check before
                // installation resets the attempt counter, reports MODEL_NETWORK_CHANGED and
                // restarts; otherwise the state and message are forwarded.
                if (((NetworkModelClient) this.secondary).closed) {
                    ((ModelDownloadCoordinator) this.primary).callback.onStateChanged(modelId, installState, null);
                } else if (disconnectFailed && installState != InstallState.INSTALLED) {
                    ((ModelDownloadCoordinator) this.primary).attempt.set(-1);
                    ((ModelDownloadCoordinator) this.primary).reportFailure(modelId, "MODEL_NETWORK_CHANGED", "");
                    ((ModelDownloadCoordinator) this.primary).restart();
                } else {
                    ((ModelDownloadCoordinator) this.primary).callback.onStateChanged(modelId, installState, message);
                }
                return;
            }
        }
    }

    /**
     * Forwards the destroy to the app callback, then hides the session's UI and ends the session.
     */
    public void onActionModeDestroy(ActionModeCallback actionModeHandle) {
        QuickReplyStore quickReplyStore = (QuickReplyStore) this.primary;
        ActionModeWrapper actionModeAdapter = quickReplyStore.getOrCreateMenuItem(actionModeHandle);
        ActionMode.Callback callback = (ActionMode.Callback) quickReplyStore.appContext;
        callback.onDestroyActionMode(actionModeAdapter);
        MemberSession memberSession = (MemberSession) this.secondary;
        // A pending hide is cancelled only when a popup exists.
        if (memberSession.popup != null) {
            memberSession.window.getDecorView().removeCallbacks(memberSession.pendingHide);
        }
        // Any running anchor animation is cancelled before the fade to alpha 0 starts; the new
        // animator is stored so a later call can cancel it.
        if (memberSession.anchor != null) {
            ViewAnimation viewPropertyAnimator = memberSession.animator;
            if (viewPropertyAnimator != null) {
                viewPropertyAnimator.cancel();
            }
            ViewAnimation viewPropertyAnimatorAnimate = FocusHelper.animate(memberSession.anchor);
            viewPropertyAnimatorAnimate.alpha(0.0f);
            memberSession.animator = viewPropertyAnimatorAnimate;
            viewPropertyAnimatorAnimate.setListener(new FadeOutListener(2, this));
        }
        // Clearing the mode before finishSession means the session no longer sees an active mode
        // while it finishes.
        memberSession.activeMode = null;
        ViewGroup viewGroup = memberSession.decor;
        FocusHelper.requestInsets(viewGroup);
        memberSession.finishSession();
    }

    /**
     * Requests insets again, then lets the app callback prepare the wrapped mode and menu; returns
     * the callback's answer.
     */
    public boolean onActionModePrepare(ActionModeCallback actionModeHandle, MenuModel menuKey) {
        MemberSession memberSession = (MemberSession) this.secondary;
        ViewGroup viewGroup = memberSession.decor;
        FocusHelper.requestInsets(viewGroup);
        QuickReplyStore quickReplyStore = (QuickReplyStore) this.primary;
        ActionModeWrapper actionModeAdapter = quickReplyStore.getOrCreateMenuItem(actionModeHandle);
        // Menus are cached per MenuModel, so repeated prepares for the same menu reuse one
        // wrapper.
        SmallArrayMap menus = (SmallArrayMap) quickReplyStore.lastUpdate;
        Menu menu = (Menu) menus.get(menuKey);
        if (menu == null) {
            menu = new MenuWrapper((Context) quickReplyStore.storage, menuKey);
            menus.put(menuKey, menu);
        }
        return ((ActionMode.Callback) quickReplyStore.appContext).onPrepareActionMode(actionModeAdapter, menu);
    }

    public final void onBackgroundResult(TaskResult taskResult) {
        int code = taskResult.code;
        Executor executor = (Executor) this.secondary;
        SharedCallbacks callbacks = (SharedCallbacks) this.primary;
        // Code 0 sends the payload on as progress; any other code is passed as a status. Both run
        // on the stored executor.
        if (code == 0) {
            executor.execute(new ProgressTask(callbacks, taskResult.payload, 3));
            return;
        }
        executor.execute(new StatusTask(callbacks, code));
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call site, so checked exceptions pass without
        // a throws clause. The method never returns, and its return type lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }
}
