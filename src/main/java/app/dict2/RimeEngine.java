/*
 * Drives a native Rime input session. handleCommand applies each command to the session, mostly
 * under the static sessionLock, then reads the native context back as JSON. It rebuilds an
 * EngineSnapshot from that JSON and passes the response to the supplied function. buildComposition
 * parses the context, refreshes pageSize, inputKeyLength and cursorPos, and turns candidate lines
 * into Candidate objects through CandidateFactory, which fills candidateIndex and candidateText.
 * Choose and delete commands use those maps, with matchesCandidate checking the native list still
 * shows the same text. startNative creates the session the commands use, and each session is
 * tagged with the static generation so only a current-generation handle is destroyed natively.
 */
package app.dict2;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.feelime.ime.nativeengine.NativeSmoke;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

import app.dict.SpeechHotwordUtilsKt;
import app.dict.DictSupport;
import app.keyboard.DebugLog;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import IoHelpers.IterableSeq;
import IoHelpers.CharIndexSeq;
import IoHelpers.IndexedChar;
import IoHelpers.SeqIterator;
import kotlin.text.StringsKt;
import Text.SplitIterator;
import kotlin.sequences.SequencesKt;
import Stream.FilterSpec;
import Seq.CandidateSequence;
import kotlin.ranges.IntRange;

public final class RimeEngine extends BaseEngine {
    /**
     * Current candidate page. Most commands reset it to 0, turnPage moves it, and buildComposition
     * falls back to 0 when the page cannot be read.
     */
    public int pageIndex;
    public final String schemaId;
    /**
     * Edit position inside the input keys, or -1 for the end. Values at or beyond inputKeyLength
     * are treated like -1 by the key and backspace branches.
     */
    public int cursorPos;
    public final Context appContext;
    /**
     * Length of the native inputKeys string as of the last buildComposition; bounds cursor moves
     * and decides whether edits happen at the end.
     */
    public int inputKeyLength;
    /**
     * Candidates per page, starting at 5 and replaced by any positive pageSize the native context
     * reports; splits absolute indices into page and slot.
     */
    public int pageSize;
    /**
     * Candidate id to absolute candidate index, filled by CandidateFactory and cleared whenever
     * the preedit changes.
     */
    public final HashMap candidateIndex;
    /**
     * Candidate id to the text shown for it; matchesCandidate compares this with the native list
     * before an index is acted on.
     */
    public final HashMap candidateText;
    /**
     * Last snapshot sent out; empty-backspace and page-boundary responses re-send it unchanged.
     */
    public EngineSnapshot composition;
    /**
     * Preedit seen by the previous buildComposition; a different preedit clears both candidate
     * maps, so ids from the old list stop resolving.
     */
    public String lastPreedit;
    /**
     * Native session handle; 0 means none, either before startNative or after destroySession.
     */
    public long session;
    /**
     * The static generation value when this session was created; the handle is destroyed natively
     * only while it still equals generation.
     */
    public long sessionGeneration;

    /**
     * Static, so native session calls from every RimeEngine instance are serialised on one lock.
     */
    public static final Object sessionLock = new Object();
    public static volatile boolean released;
    public static volatile long generation;
    /** Guards the one-time global native init (DictSupport.initRime). */
    public static final Object lock = new Object();
    public static volatile boolean globalInitialized;

    /**
     * Starts with empty preedit strings, the cursor at the end (-1), empty maps and page size 5;
     * no native session exists until startNative runs.
     */
    public RimeEngine(Context context, String str) {
        super();
        Intrinsics.checkNotNullParameter(str, "schemaId");
        this.schemaId = str;
        // Keeps the application context, which startNative passes to the global native init.
        this.appContext = context.getApplicationContext();
        this.composition = new EngineSnapshot("", "", Y.w_2.b_2, false, false, null, 0, 0, 192);
        this.cursorPos = -1;
        this.candidateIndex = new HashMap();
        this.candidateText = new HashMap();
        this.pageSize = 5;
    }

    /**
     * Dispatches on the command type. Each branch updates the session and fields, reports the
     * outcome through function1 and returns EmptyResponse. Early failures return a rejection or
     * error response directly, and an unrecognised command throws L.c_2.
     */
    @Override
    public final EngineResponse handleCommand(EngineRequest engineRequest, Function1 function1) throws JSONException {
        Command command = engineRequest.command;
        if (command instanceof KeyEvent2) {
            synchronized (sessionLock) {
                long j = session;
                boolean z = false;
                long jElapsedRealtime = SystemClock.elapsedRealtime();
                // A zero handle is only logged; the key is still sent with it.
                if (j == 0) {
                    DebugLog.log("engine", "rimeKeyOnDeadSession schema=" + this.schemaId + " cmd=Key");
                }
                int i = this.inputKeyLength;
                int i2 = this.cursorPos;
                // With the cursor negative or past the input, the key is appended. Otherwise it is
                // inserted at cursorPos, and only a non-negative native result counts as handled.
                if (i2 < 0 || i2 >= i) {
                    z = NativeSmoke.rimeProcessKey(this.session, ((KeyEvent2) command).unicodeScalar, 0);
                } else {
                    int i3 = NativeSmoke.rimeProcessAt(this.session, i2, ((KeyEvent2) command).unicodeScalar, 0);
                    if (i3 >= 0) {
                        // bit 24 of the result moves the cursor forward
                        if (((i3 >> 24) & 1) == 1) {
                            this.cursorPos++;
                        }
                        z = true;
                    }
                }
                // Any key returns to the first candidate page before the snapshot is rebuilt.
                this.pageIndex = 0;
                function1.invoke(buildResult(z));
                long jElapsedRealtime2 = SystemClock.elapsedRealtime() - jElapsedRealtime;
                // Key handling slower than 60 ms is logged with a length derived from the current
                // preedit.
                if (jElapsedRealtime2 > 60) {
                    DebugLog.log("engine", "rimeSlow op=Key ms=" + jElapsedRealtime2 + " raw=" + t0.r_2.g0(this.composition.composing, " ", "").length());
                }
            }
        } else if (command instanceof ResetEvent) {
            synchronized (sessionLock) {
                // Sends key code 32 to the session, then collects whatever it committed.
                NativeSmoke.rimeProcessKey(this.session, 32, 0);
                String strCommitText = commitText();
                this.pageIndex = 0;
                EngineSnapshot engineSnapshotBuildComposition = buildComposition(null);
                this.composition = engineSnapshotBuildComposition;
                // A commit or remaining preedit is reported in the snapshot. When neither exists,
                // a single space is committed on its own.
                if (strCommitText != null || engineSnapshotBuildComposition.composing.length() != 0) {
                    function1.invoke(BaseEngine.buildResponse(this, EngineState.READY, strCommitText != null ? EngineSnapshot.withCommit(engineSnapshotBuildComposition, strCommitText) : engineSnapshotBuildComposition, false, null, 12));
                } else {
                    function1.invoke(BaseEngine.buildResponse(this, EngineState.READY, EngineSnapshot.withCommit(engineSnapshotBuildComposition, " "), false, null, 12));
                }
            }
        } else if (command instanceof MovePreeditCursor) {
            synchronized (sessionLock) {
                this.pageIndex = 0;
                int i4 = this.cursorPos;
                // A negative cursor means the end, so the move starts from inputKeyLength: length
                // 6, cursor -1, steps -2 gives 4.
                if (i4 < 0) {
                    i4 = this.inputKeyLength;
                }
                int iClamp = Y.b.p(i4 + ((MovePreeditCursor) command).steps, 0, this.inputKeyLength);
                // Any result not below inputKeyLength is stored as -1, keeping the end position in
                // one form.
                this.cursorPos = iClamp < this.inputKeyLength ? iClamp : -1;
                EngineSnapshot engineSnapshotBuildComposition2 = buildComposition(null);
                this.composition = engineSnapshotBuildComposition2;
                function1.invoke(BaseEngine.buildResponse(this, EngineState.READY, engineSnapshotBuildComposition2, false, null, 12));
            }
        } else if (command instanceof SetT9Reading) {
            synchronized (sessionLock) {
                // Only the two T9 schema ids accept this command; other schemas are rejected with
                // INVALID_COMMAND.
                if (!Intrinsics.areEqual(this.schemaId, "luna_pinyin_t9") && !Intrinsics.areEqual(this.schemaId, "luna_pinyin_t9_fuzzy")) {
                    return new RejectedResult(EngineStatus.INVALID_COMMAND);
                }
                // Reads page 0 with cursor -1 to get the current preedit and input keys the edit
                // is computed from.
                JSONObject jSONObject = new JSONObject(NativeSmoke.rimeContextAtPage(this.session, 0, -1));
                if (jSONObject.optInt("code", -1) != 0) {
                    return BaseEngine.errorResponse();
                }
                String strOptString = jSONObject.optString("preedit");
                Intrinsics.checkNotNull(strOptString);
                // If the preedit, passed through t0.r_2.g0 with a space and an empty string,
                // already equals the target, no keys are sent and the state is reported as
                // handled.
                if (!t0.r_2.g0(strOptString, " ", "").equals(((SetT9Reading) command).target)) {
                    String strOptString2 = jSONObject.optString("inputKeys");
                    Intrinsics.checkNotNull(strOptString2);
                    // findFuzzyMatch derives the edit from input keys, preedit and target; a null
                    // edit means no change and the command fails.
                    T9ReadingEdit t9ReadingEditFindFuzzyMatch = SpeechHotwordUtilsKt.findFuzzyMatch(strOptString2, strOptString, ((SetT9Reading) command).target);
                    if (t9ReadingEditFindFuzzyMatch == null) {
                        return BaseEngine.errorResponse();
                    }
                    // length tracks the expected input-key count so each native result below can
                    // be checked against it.
                    int length = strOptString2.length();
                    // insert the replacement keys one by one from the edit start
                    Iterator it = new IterableSeq(new CharIndexSeq(2, t9ReadingEditFindFuzzyMatch.replacement)).iterator();
                    while (((SeqIterator) it).iterator.hasNext()) {
                        IndexedChar indexedChar = (IndexedChar) ((SeqIterator) it).next();
                        int i5 = indexedChar.index;
                        char cCharValue = ((Character) indexedChar.value).charValue();
                        int i6 = t9ReadingEditFindFuzzyMatch.start + i5;
                        length++;
                        // Each insert must return the new count with bit 24 set: 7 keys growing to
                        // 8 expects 8 | 16777216. Any other result stops the edit, resets cursor
                        // and page, and reports the current state as unhandled.
                        if (NativeSmoke.rimeProcessAt(this.session, i6, cCharValue, 0) != (length | 16777216)) {
                            this.pageIndex = 0;
                            this.cursorPos = -1;
                            function1.invoke(buildResult(false));
                            return EmptyResponse.INSTANCE;
                        }
                    }
                    // then backspace the replaced keys, walking back from the edit end
                    Iterator it2 = new q0.d_2(t9ReadingEditFindFuzzyMatch.end, t9ReadingEditFindFuzzyMatch.start + 1, -1).iterator();
                    while (((q0.e_2) it2).d) {
                        // Each position is the walked index plus the replacement length, because
                        // the inserted keys now sit before the span being removed.
                        int iA = ((q0.e_2) it2).a() + t9ReadingEditFindFuzzyMatch.replacement.length();
                        length--;
                        // Each removal expects the count one lower, again with bit 24 set, and
                        // fails the same way as the insert loop.
                        if (NativeSmoke.rimeProcessAt(this.session, iA, 65288, 0) != (length | 16777216)) {
                            this.pageIndex = 0;
                            this.cursorPos = -1;
                            function1.invoke(buildResult(false));
                            return EmptyResponse.INSTANCE;
                        }
                    }
                }
                // On success the cursor returns to the end and the rebuilt state is reported as
                // handled.
                this.pageIndex = 0;
                this.cursorPos = -1;
                function1.invoke(buildResult(true));
            }
        } else if (command instanceof CommitComposing) {
            synchronized (sessionLock) {
                this.pageIndex = 0;
                // Sends key code 65293, then collects any commit it produced.
                NativeSmoke.rimeProcessKey(this.session, 65293, 0);
                String strCommitText2 = commitText();
                EngineSnapshot engineSnapshotPending;
                // The pending snapshot is built only when nothing was committed. A real commit or
                // an empty preedit both take the else branch.
                if (strCommitText2 == null && (engineSnapshotPending = buildComposition(null)).composing.length() > 0) {
                    // nothing was committed: escape and commit the preedit text instead
                    NativeSmoke.rimeProcessKey(this.session, 65307, 0);
                    EngineSnapshot engineSnapshotBuildComposition4 = buildComposition(null);
                    this.composition = engineSnapshotBuildComposition4;
                    // The preedit captured before key 65307 is committed on top of the snapshot
                    // rebuilt after it.
                    function1.invoke(BaseEngine.buildResponse(this, EngineState.READY, EngineSnapshot.withCommit(engineSnapshotBuildComposition4, engineSnapshotPending.composing), false, null, 12));
                } else {
                    EngineSnapshot engineSnapshotBuildComposition3 = buildComposition(null);
                    this.composition = engineSnapshotBuildComposition3;
                    function1.invoke(BaseEngine.buildResponse(this, EngineState.READY, strCommitText2 != null ? EngineSnapshot.withCommit(engineSnapshotBuildComposition3, strCommitText2) : engineSnapshotBuildComposition3, false, null, 12));
                }
            }
        } else if (command instanceof BackspaceCommand) {
            synchronized (sessionLock) {
                long jElapsedRealtime3 = SystemClock.elapsedRealtime();
                // Records whether a preedit existed before the key. A backspace that empties the
                // preedit then gets a normal response rather than EMPTY_COMPOSING.
                boolean z2 = this.composition.composing.length() > 0;
                Intrinsics.checkNotNullParameter(this.composition.composing, "preedit");
                // With no preedit and no input keys, nothing is sent to the session and
                // EMPTY_COMPOSING is reported.
                if (this.composition.composing.length() == 0 && this.inputKeyLength == 0) {
                    this.pageIndex = 0;
                    this.cursorPos = -1;
                    function1.invoke(respond(EngineState.READY, this.composition, false, EngineStatus.EMPTY_COMPOSING));
                } else {
                    int i7 = this.inputKeyLength;
                    int i8 = this.cursorPos;
                    // At the end the key goes through rimeProcessKey. Inside the input it is
                    // applied at cursorPos, and the cursor steps back one unless already at 0 (3
                    // becomes 2).
                    if (i8 < 0 || i8 >= i7) {
                        NativeSmoke.rimeProcessKey(this.session, 65288, 0);
                    } else {
                        NativeSmoke.rimeProcessAt(this.session, i8, 65288, 0);
                        int i9 = this.cursorPos;
                        if (i9 > 0) {
                            this.cursorPos = i9 - 1;
                        }
                    }
                    String strCommitText3 = commitText();
                    this.pageIndex = 0;
                    EngineSnapshot engineSnapshotBuildComposition5 = buildComposition(null);
                    this.composition = engineSnapshotBuildComposition5;
                    // EMPTY_COMPOSING is reported only when there was no preedit before, none
                    // after, and no commit.
                    if (z2 || engineSnapshotBuildComposition5.composing.length() != 0 || strCommitText3 != null) {
                        function1.invoke(BaseEngine.buildResponse(this, EngineState.READY, strCommitText3 != null ? EngineSnapshot.withCommit(engineSnapshotBuildComposition5, strCommitText3) : engineSnapshotBuildComposition5, false, null, 12));
                    } else {
                        function1.invoke(respond(EngineState.READY, engineSnapshotBuildComposition5, false, EngineStatus.EMPTY_COMPOSING));
                    }
                    long jElapsedRealtime4 = SystemClock.elapsedRealtime() - jElapsedRealtime3;
                    if (jElapsedRealtime4 > 60) {
                        DebugLog.log("engine", "rimeSlow op=Backspace ms=" + jElapsedRealtime4 + " raw=" + t0.r_2.g0(this.composition.composing, " ", "").length());
                    }
                }
            }
        } else if (command instanceof ChooseCommand) {
            synchronized (sessionLock) {
                // Unknown ids fail before the session is touched.
                Integer num = (Integer) this.candidateIndex.get(((ChooseCommand) command).candidateId);
                if (num == null) {
                    return BaseEngine.errorResponse();
                }
                int iIntValue = num;
                // If the native list no longer shows the recorded text at that index, the current
                // state is re-sent and the command fails. A stale id therefore does not select
                // whatever now sits there.
                if (!matchesCandidate(((ChooseCommand) command).candidateId)) {
                    EngineSnapshot engineSnapshotBuildComposition6 = buildComposition(null);
                    this.composition = engineSnapshotBuildComposition6;
                    function1.invoke(BaseEngine.buildResponse(this, EngineState.READY, engineSnapshotBuildComposition6, false, null, 12));
                    return BaseEngine.errorResponse();
                }
                // A refused native selection also re-sends the current state before failing.
                if (!NativeSmoke.rimeSelectCandidateAbsolute(this.session, iIntValue)) {
                    EngineSnapshot engineSnapshotBuildComposition7 = buildComposition(null);
                    this.composition = engineSnapshotBuildComposition7;
                    function1.invoke(BaseEngine.buildResponse(this, EngineState.READY, engineSnapshotBuildComposition7, false, null, 12));
                    return BaseEngine.errorResponse();
                }
                this.pageIndex = 0;
                String strCommitText4 = commitText();
                EngineSnapshot engineSnapshotBuildComposition8 = buildComposition(null);
                // If the selection neither committed nor left a preedit, key 65293 is sent once
                // more to collect a commit.
                if (strCommitText4 == null && engineSnapshotBuildComposition8.composing.length() == 0) {
                    NativeSmoke.rimeProcessKey(this.session, 65293, 0);
                    strCommitText4 = commitText();
                    engineSnapshotBuildComposition8 = buildComposition(null);
                }
                this.composition = engineSnapshotBuildComposition8;
                function1.invoke(BaseEngine.buildResponse(this, EngineState.READY, strCommitText4 != null ? EngineSnapshot.withCommit(engineSnapshotBuildComposition8, strCommitText4) : engineSnapshotBuildComposition8, false, null, 12));
            }
        } else if (command instanceof PageNext) {
            // Paging requests whose expected revision differs from the engine's current revision
            // are refused before taking the lock.
            if (((PageNext) command).expectedRevision != this.revision) {
                return BaseEngine.errorResponse();
            }
            turnPage(1, function1);
        } else if (command instanceof PagePrevious) {
            if (((PagePrevious) command).expectedRevision != this.revision) {
                return BaseEngine.errorResponse();
            }
            turnPage(-1, function1);
        } else if (command instanceof ClearEvent) {
            synchronized (sessionLock) {
                // Deletes the candidate at absolute index 0, then reports any commit together with
                // the rebuilt snapshot.
                NativeSmoke.rimeDeleteCandidateAbsolute(this.session, 0);
                String strCommitText5 = commitText();
                this.pageIndex = 0;
                EngineSnapshot engineSnapshotBuildComposition9 = buildComposition(null);
                this.composition = engineSnapshotBuildComposition9;
                function1.invoke(BaseEngine.buildResponse(this, EngineState.READY, strCommitText5 != null ? EngineSnapshot.withCommit(engineSnapshotBuildComposition9, strCommitText5) : engineSnapshotBuildComposition9, false, null, 12));
            }
        } else if (command instanceof DeleteCandidate) {
            synchronized (sessionLock) {
                Integer num2 = (Integer) this.candidateIndex.get(((DeleteCandidate) command).candidateId);
                if (num2 == null) {
                    return BaseEngine.errorResponse();
                }
                int iIntValue2 = num2;
                // The same text check as choosing guards deletion, so a shifted list does not lose
                // a different candidate.
                if (!matchesCandidate(((DeleteCandidate) command).candidateId)) {
                    EngineSnapshot engineSnapshotBuildComposition10 = buildComposition(null);
                    this.composition = engineSnapshotBuildComposition10;
                    function1.invoke(BaseEngine.buildResponse(this, EngineState.READY, engineSnapshotBuildComposition10, false, null, 12));
                    return BaseEngine.errorResponse();
                }
                NativeSmoke.rimeDeleteCandidateAbsolute(this.session, iIntValue2);
                String strCommitText6 = commitText();
                this.pageIndex = 0;
                EngineSnapshot engineSnapshotBuildComposition11 = buildComposition(null);
                this.composition = engineSnapshotBuildComposition11;
                function1.invoke(BaseEngine.buildResponse(this, EngineState.READY, strCommitText6 != null ? EngineSnapshot.withCommit(engineSnapshotBuildComposition11, strCommitText6) : engineSnapshotBuildComposition11, false, null, 12));
            }
        } else if (command instanceof ResetInput) {
            synchronized (sessionLock) {
                // The old handle is destroyed natively only if it belongs to the current
                // generation. A new session is created either way, and its generation is recorded.
                if (this.sessionGeneration == generation) {
                    NativeSmoke.rimeDestroySession(this.session);
                }
                this.sessionGeneration = generation;
                this.session = NativeSmoke.rimeCreateSession(this.schemaId);
                this.pageIndex = 0;
                function1.invoke(buildResult(true));
            }
        } else if (command.equals(ActionNoop.INSTANCE)) {
            acknowledge(function1);
        } else {
            // ActionStale is rejected with STALE_STAMP; any command not matched above throws.
            if (!command.equals(ActionStale.INSTANCE)) {
                throw new L.c_2();
            }
            return new RejectedResult(EngineStatus.STALE_STAMP);
        }
        return EmptyResponse.INSTANCE;
    }

    @Override
    public final void startNative() throws EngineError {
        Log.i("QuickReplyEngine", "rime startNative schema=" + this.schemaId);
        DictSupport.initRimeGlobal(this.appContext);
        synchronized (sessionLock) {
            Log.i("QuickReplyEngine", "rime createSession " + this.schemaId);
            // The generation is recorded with the new handle so destroySession and ResetInput can
            // tell whether the handle is current.
            this.sessionGeneration = generation;
            long j_rimeCreateSession = NativeSmoke.rimeCreateSession(this.schemaId);
            this.session = j_rimeCreateSession;
            if (j_rimeCreateSession == 0) {
                DebugLog.log("engine", "rime sessionCreateFailed schema=" + this.schemaId);
                throw new EngineError(EngineStatus.ENGINE_INIT_FAILED);
            }
            Log.i("QuickReplyEngine", "rime session ok " + j_rimeCreateSession);
        }
    }

    public final boolean matchesCandidate(String str) throws JSONException {
        Integer num = (Integer) this.candidateIndex.get(str);
        if (num == null) {
            return false;
        }
        int iIntValue = num;
        String str2 = (String) this.candidateText.get(str);
        if (str2 == null || this.pageSize <= 0) {
            return false;
        }
        // Uses the current cursorPos, as buildComposition does, so the page is read in the same
        // cursor context that produced the stored index.
        JSONObject jSONObject = new JSONObject(NativeSmoke.rimeContextAtPage(this.session, iIntValue / this.pageSize, this.cursorPos));
        if (jSONObject.optInt("code", -1) != 0) {
            return false;
        }
        String strOptString = jSONObject.optString("candidates");
        Intrinsics.checkNotNullExpressionValue(strOptString, "optString(...)");
        String[] strArr = {"\n"};
        String str3 = strArr[0];
        List listSplitByString;
        if (str3.length() == 0) {
            IterableSeq iterableSeq = new IterableSeq(t0.j_2.rangesDelimitedBy(strOptString, strArr));
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterableSeq, 10));
            listSplitByString = arrayList;
            Iterator iterator = iterableSeq.iterator();
            while (((SplitIterator) iterator).hasNext()) {
                arrayList.add(StringsKt.substring(strOptString, (IntRange) ((SplitIterator) iterator).next()));
            }
        } else {
            listSplitByString = StringsKt.split(strOptString, new String[]{str3}, false, 0);
        }
        // A slot past the returned lines counts as a mismatch.
        int i = iIntValue % this.pageSize;
        return i < listSplitByString.size() && Intrinsics.areEqual(listSplitByString.get(i), str2);
    }

    /**
     * Returns the session's committed text, or null when it is empty; callers test for null to
     * decide whether to attach a commit.
     */
    public final String commitText() {
        String strRimeCommit = NativeSmoke.rimeCommit(this.session);
        if (strRimeCommit.length() > 0) {
            return strRimeCommit;
        }
        return null;
    }

    /**
     * Moves pageIndex by the step only when the native context for the new page loads with code 0.
     * A negative page or a failed load re-sends the current snapshot with PAGE_BOUNDARY and leaves
     * pageIndex unchanged.
     */
    public final void turnPage(int i, Function1 function1) throws JSONException {
        synchronized (sessionLock) {
            int i2 = this.pageIndex + i;
            if (i2 < 0) {
                function1.invoke(respond(EngineState.READY, this.composition, false, EngineStatus.PAGE_BOUNDARY));
                return;
            }
            JSONObject jSONObject = new JSONObject(NativeSmoke.rimeContextAtPage(this.session, i2, this.cursorPos));
            if (jSONObject.optInt("code", -1) != 0) {
                function1.invoke(respond(EngineState.READY, this.composition, false, EngineStatus.PAGE_BOUNDARY));
            } else {
                this.pageIndex = i2;
                EngineSnapshot engineSnapshotBuildComposition = buildComposition(jSONObject);
                this.composition = engineSnapshotBuildComposition;
                function1.invoke(BaseEngine.buildResponse(this, EngineState.READY, engineSnapshotBuildComposition, false, null, 12));
            }
        }
    }

    /**
     * Reads the context for pageIndex and cursorPos unless a parsed one is passed in. On a
     * non-zero code it retries page 0, and if that also fails it returns a snapshot with empty
     * preedit strings.
     */
    public final EngineSnapshot buildComposition(JSONObject jSONObject) throws JSONException {
        if (jSONObject == null) {
            jSONObject = new JSONObject(NativeSmoke.rimeContextAtPage(this.session, this.pageIndex, this.cursorPos));
        }
        if (jSONObject.optInt("code", -1) != 0) {
            this.pageIndex = 0;
            jSONObject = new JSONObject(NativeSmoke.rimeContextAtPage(this.session, 0, this.cursorPos));
            if (jSONObject.optInt("code", -1) != 0) {
                return new EngineSnapshot("", "", Y.w_2.b_2, false, false, null, 0, 0, 192);
            }
        }
        // pageNo falls back to pageIndex and is floored at 0. It feeds CandidateFactory, so stored
        // indices follow the page the native side reports.
        int iOptInt = jSONObject.optInt("pageNo", this.pageIndex);
        if (iOptInt < 0) {
            iOptInt = 0;
        }
        int iOptInt2 = jSONObject.optInt("pageSize", 0);
        if (iOptInt2 > 0) {
            this.pageSize = iOptInt2;
        }
        // A missing isLastPage counts as the last page, so no next page is offered.
        boolean z = jSONObject.optInt("isLastPage", 1) != 0;
        String strOptString = jSONObject.optString("preedit");
        this.inputKeyLength = jSONObject.optString("inputKeys", "").length();
        Intrinsics.checkNotNull(strOptString);
        // An empty preedit puts the cursor back at the end.
        if (strOptString.length() == 0) {
            this.cursorPos = -1;
        }
        // Maps are cleared here, before the candidates below are recorded, so the new page's ids
        // survive this call.
        if (!strOptString.equals(this.lastPreedit)) {
            this.candidateIndex.clear();
            this.candidateText.clear();
            this.lastPreedit = strOptString;
        }
        String strOptString2 = jSONObject.optString("candidates");
        Intrinsics.checkNotNullExpressionValue(strOptString2, "optString(...)");
        // Each candidate line is turned into a Candidate by CandidateFactory, which also records
        // it in the maps, and the sequence is then filtered through FilterSpec with
        // TextTransforms(10).
        List list = SequencesKt.toList(new FilterSpec(new CandidateSequence(StringsKt.lineSequence(strOptString2), new CandidateFactory(iOptInt, this), 2), true, new TextTransforms(10)));
        // A previous page is offered when pageIndex is above 0. A next page is offered when
        // candidates exist and the page is not the last.
        boolean z2 = this.pageIndex > 0;
        boolean z3 = !list.isEmpty() && !z;
        int i = this.inputKeyLength;
        // A cursor that is negative or not below inputKeyLength is reported as -1 in both cursor
        // slots.
        return new EngineSnapshot(strOptString, strOptString, list, z2, z3, null, (this.cursorPos < 0 || this.cursorPos >= i) ? -1 : this.cursorPos, (this.cursorPos < 0 || this.cursorPos >= i) ? -1 : this.cursorPos, 32);
    }

    /**
     * Reads any commit first, then rebuilds and stores the snapshot, and wraps it with the given
     * handled flag.
     */
    public final EngineEvent buildResult(boolean z) throws JSONException {
        String strCommitText = commitText();
        EngineSnapshot engineSnapshotBuildComposition = buildComposition(null);
        this.composition = engineSnapshotBuildComposition;
        return BaseEngine.buildResponse(this, EngineState.READY, strCommitText != null ? EngineSnapshot.withCommit(engineSnapshotBuildComposition, strCommitText) : engineSnapshotBuildComposition, z, null, 8);
    }

    @Override
    public final void destroySession() {
        synchronized (sessionLock) {
            if (this.session != 0 && this.sessionGeneration == generation) {
                NativeSmoke.rimeDestroySession(this.session);
            }
            this.session = 0L;
        }
    }
}
