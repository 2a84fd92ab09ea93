/*
 * Routes keyboard input to a swappable input engine and writes the engine's results into the
 * editor through the composer, while keeping its own copy of the cursor position. Commands go
 * straight to currentEngine when nothing else is in flight. Otherwise they wait in commandQueue
 * while a slower engine warms up on the executor or a replay runs, and drainQueue and
 * processQueueHead later replay them one at a time in order. Each engine event carries an
 * EngineStamp and a revision, and handleEngineEvent applies it only when both match the current or
 * pending engine, so output from replaced engines is dropped. Failures and queue overflow call
 * degrade, which falls back to DIRECT mode with a ComposingTextReducer, while closeEngineAsync,
 * releaseEngine and pendingWaiters track engine shutdowns for recreate. In FRENCH and RUSSIAN
 * modes, a word committed with a trailing space is kept as a candidate so that backspace or
 * punctuation can reopen it.
 */
package app.dict2;

import app.keyboard.CustomKeyStore;
import app.keyboard.DeferredAction2;
import app.keyboard.DeferredTask;
import app.keyboard.EventCallback;
import app.keyboard.MultiActionTask;
import app.keyboard.QuickReplyCallback;
import app.keyboard.RenderCheckTask;
import app.keyboard.RenderProbeTask2;
import app.keyboard.ServiceAction;
import app.keyboard.TextLambda;
import app.keyboard.ValueSupplier;
import insets.InsetsListener;
import quickreply.post.QuickReplyPostProcessor;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import kotlin.Pair;
import kotlin.collections.ArrayDeque;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Reflection;

public final class QuickReplyEngine {
    public final QuickReplyPostProcessor composer;
    public final QuickReplyCallback eventListener;
    public final QuickReplyCallback engineFactory;
    public final ServiceAction scheduler;
    public final QuickReplyCallback mainThreadPoster;
    public final Executor executor;
    public final CustomKeyStore settingsHolder;
    public final InsetsListener timeoutScheduler;
    public final TextLambda logger;
    public final ServiceAction voiceEnabledCheck;
    /**
     * Mode of the engine that now takes commands. It starts as DIRECT and is set back to DIRECT by
     * degrade.
     */
    public EngineMode mode;
    /**
     * Mode the user last chose, persisted under "selected_input_mode". The constructor reads it
     * and falls back to DIRECT; setMode writes it even when the switch itself is queued.
     */
    public EngineMode preferredMode;
    /**
     * False while a slow engine warms up and after degrade. setMode answers ALREADY_ACTIVE only
     * when this is true, so asking again for the same mode restarts an engine that is not ready.
     */
    public boolean engineReady;
    /**
     * Handler that receives dispatched commands. During warm-up it is a placeholder
     * ComposingTextReducer, and the real engine sits in activeEngine.
     */
    public CommandHandler currentEngine;
    /**
     * Stamp that events from currentEngine must equal to be applied. A new one is built whenever
     * stampGeneration or mode changes, which makes older events stale.
     */
    public EngineStamp currentStamp;
    /**
     * True when currentEngine must be closed on recreate or degrade. startEngine sets it false
     * while the placeholder reducer stands in for a warming engine.
     */
    public boolean primaryEngine;
    /**
     * One ToggleFlag per handler passed to closeEngineAsync; the flag is set once that handler's
     * close has started. releaseEngine removes the entry when the close result arrives.
     */
    public final HashMap<CommandHandler, ToggleFlag> engineRegistrations;
    /**
     * Handlers whose close was reported as failed. closeEngineAsync skips them, and recreate
     * enters them as failed in its status map. The set is concurrent because releaseEngine may add
     * to it from another thread.
     */
    public final Set<CommandHandler> detachedEngines;
    /**
     * Each entry pairs a handler-to-status map (null means pending, true means closed, false means
     * failed) with the callback that notifyCallbacks calls with the overall result.
     */
    public final ArrayList<Pair<Map<CommandHandler, Boolean>, Function1>> pendingWaiters;
    /**
     * Value returned by timeoutScheduler.schedule for the current warm-up. cancelTimeout calls a()
     * on it and clears it.
     */
    public l0.a_2 timeoutCancel;
    /**
     * Engine that is warming up on the executor. While it is non-null, dispatchCommand, commit,
     * setMode and flushComposition queue their work instead of running it.
     */
    public CommandHandler activeEngine;
    /**
     * Stamp given to the warming engine. Its generation is one above stampGeneration, so its
     * events never match currentStamp.
     */
    public EngineStamp pendingStamp;
    /**
     * Highest revision accepted from the warming engine. An event whose revision is not above it
     * is dropped.
     */
    public long pendingRevision;
    /**
     * Highest revision applied under currentStamp. It is reset to 0 each time the stamp is
     * replaced, so the new engine's first event is accepted.
     */
    public long appliedRevision;
    /**
     * Commands held back while an engine warms up or a replay runs. Past 256 entries the engine
     * degrades, either at once or when the replay ends.
     */
    public final ArrayDeque<EngineCommand> commandQueue;
    public long sessionId;
    /**
     * Generation part of every stamp. resetEngineState, degrade and a close event under
     * currentStamp bump it; when an engine becomes ready, it is set to the pending stamp's
     * generation.
     */
    public long stampGeneration;
    public long stampSeq;
    /**
     * Next three are volatile; recreateToken is read back by completeRecreate and swapUserDb,
     * which may run on the executor.
     */
    public volatile long stampCounter;
    public volatile long lastAppliedSeq;
    /**
     * Incremented by each recreate. Completion steps carrying an older value do nothing, so only
     * the newest recreate can finish.
     */
    public volatile long recreateToken;
    public volatile long maxRevisionSeen;
    /**
     * Incremented by every engine dispatch and passed to the dispatcher callback as that
     * dispatch's sequence number.
     */
    public long dispatchCount;
    /**
     * Identifies the current replay chain. Bumping it in drainQueue or resetEngineState makes
     * processQueueHead ignore steps that still carry the old value.
     */
    public long replayToken;
    /**
     * True while a dispatch or replay is in flight. New commands are queued until it clears, which
     * keeps them in order.
     */
    public boolean replaying;
    /**
     * Set when the queue grows past 256 during a replay. The degrade is then done when the replay
     * reaches an empty queue, or by the next drainQueue.
     */
    public boolean overflowPending;
    /**
     * While true, setMode refuses every change that is not already active, and endVoiceSession
     * restarts in DIRECT mode.
     */
    public boolean inPasswordField;
    /**
     * Set while engines are being shut down. dispatchCommand then rejects every command except
     * ActionStale with STALE_STAMP.
     */
    public boolean closing;
    /**
     * Mode and reason of the last failure, kept so endVoiceSession can retry that mode. It is null
     * when degrade was given no failed mode or after clearDegrade.
     */
    public DegradeState degradation;
    public long degradeSeq;
    /**
     * Composing text from the last applied engine state. Spaces are removed from it before it is
     * committed as text.
     */
    public String preedit;
    public boolean composing;
    /**
     * Last word committed with a trailing space in FRENCH or RUSSIAN mode. Backspace, or
     * punctuation after an automatic space, may use it only while isAutoCorrectValid holds.
     */
    public LastWordCommit autoCorrectCandidate;
    /**
     * Bumped by invalidateSuggestion. A candidate stays usable only while its mutationGeneration
     * still equals this value.
     */
    public long inputVersion;
    /**
     * Cached cursor. A value of -1 means unknown, and adjustSelection then leaves it alone.
     */
    public int selectionStart;
    public int selectionEnd;
    /**
     * Every cursor position this class sets, in order. setSelection, resetInput and
     * clearSelectionHistory clear it.
     */
    public final ArrayDeque<Pair<Integer, Integer>> selectionHistory;
    public String lastCommitText;
    /**
     * Incremented by every editing call; commit passes the new value along with its callback.
     */
    public long editRevision;
    /**
     * Start time of the last startEngine, used for the warmupMs figure logged when the engine
     * becomes ready.
     */
    public long engineStartNanos;
    public TextWindow pendingState;
    /**
     * Kotlin-style default arguments: bit 2 of i makes z true, and bit 4 replaces the callback
     * with TextTransforms(11). For example, i = 6 commits with z true and the default callback.
     * When no engine is warming and no replay runs, the text is committed at once; otherwise it is
     * queued as a LiteralCommand, so it lands after commands queued earlier.
     */
    public static void commit(QuickReplyEngine quickReplyEngine, String str, EventCallback eventCallback, int i) {
        Function1 function1 = eventCallback;
        boolean z = (i & 2) != 0;
        if ((i & 4) != 0) {
            function1 = new TextTransforms(11);
        }
        quickReplyEngine.editRevision++;
        long revision = quickReplyEngine.editRevision;
        quickReplyEngine.lastCommitText = null;
        DeferredAction2 task = new DeferredAction2(function1, revision);
        quickReplyEngine.scheduler.call();
        if (quickReplyEngine.activeEngine == null && !quickReplyEngine.replaying) {
            quickReplyEngine.commit2(str, z, task);
            return;
        }
        quickReplyEngine.enqueue(new LiteralCommand(str, z, task));
    }

    /**
     * Stale tokens are ignored. On success, the swap runs on the executor when there is one and
     * inline when there is not. On failure, task is never called, and the same follow-up that
     * swapUserDb posts is posted on the main thread.
     */
    public static final void completeRecreate(long j, QuickReplyEngine quickReplyEngine, l0.a_2 task, boolean z) {
        if (j != quickReplyEngine.recreateToken) {
            return;
        }
        if (z) {
            Executor executor = quickReplyEngine.executor;
            if (executor != null) {
                executor.execute(new RenderProbeTask2(j, quickReplyEngine, task));
                return;
            }
            swapUserDb(j, quickReplyEngine, task);
            return;
        }
        System.out.println("QuickReplyEngine: recreate close failed; swap aborted");
        quickReplyEngine.mainThreadPoster.invoke(new DeferredAction2(j, quickReplyEngine, 2));
    }

    /**
     * Any Throwable from task.a() is caught and logged. The follow-up is posted whether or not the
     * call threw, so a failed swap still completes on the main thread.
     */
    public static final void swapUserDb(long j, QuickReplyEngine quickReplyEngine, l0.a_2 task) {
        if (j == quickReplyEngine.recreateToken) {
            Throwable failure = null;
            try {
                task.a();
            } catch (Throwable th) {
                failure = th;
            }
            if (failure != null) {
                Log.w("QuickReplyEngine", "userdb swap failed", failure);
            }
            quickReplyEngine.mainThreadPoster.invoke(new DeferredAction2(j, quickReplyEngine, 2));
        }
    }

    /**
     * Handles one queued command per call. The continuation passed with each dispatch carries
     * token j, so the next call is made only while j is still the current replayToken.
     */
    public static final void processQueueHead(long j, QuickReplyEngine quickReplyEngine) {
        if (j == quickReplyEngine.replayToken) {
            ArrayDeque<EngineCommand> commandQueue = quickReplyEngine.commandQueue;
            EngineCommand queuedCommand = commandQueue.isEmpty() ? null : commandQueue.removeFirst();
            // The queue is empty, so the replay ends. A deferred overflow now degrades, blaming
            // the pending or current mode, or no mode when that is DIRECT.
            if (queuedCommand == null) {
                quickReplyEngine.replaying = false;
                if (quickReplyEngine.overflowPending) {
                    quickReplyEngine.overflowPending = false;
                    EngineStamp engineStamp = quickReplyEngine.pendingStamp;
                    EngineMode engineMode = engineStamp != null ? engineStamp.mode : null;
                    if (engineMode == null) {
                        engineMode = quickReplyEngine.mode;
                    }
                    EngineMode engineMode2 = engineMode != EngineMode.DIRECT ? engineMode : null;
                    quickReplyEngine.degrade(engineMode2, FailureReason.QUEUE_OVERFLOW);
                    return;
                }
                return;
            }

            // Wrapped commands take the same routes as a live dispatch: CommitComposing goes
            // through dispatchFlush, and everything else goes through dispatchToEngine.
            if (queuedCommand instanceof CommandWrapper) {
                CommandWrapper commandWrapper = (CommandWrapper) queuedCommand;
                Command command = commandWrapper.value;
                if (command.equals(CommitComposing.INSTANCE)) {
                    quickReplyEngine.dispatchFlush(new ReplayWarmupAction(j, quickReplyEngine, 0));
                    return;
                } else {
                    quickReplyEngine.dispatchToEngine(command, new ReplayWarmupAction(j, quickReplyEngine, 1));
                    return;
                }
            } else if (queuedCommand instanceof LiteralCommand) {
                LiteralCommand literalCommand = (LiteralCommand) queuedCommand;
                RenderCheckTask renderProbeTask = new RenderCheckTask(queuedCommand, j, quickReplyEngine, 1);
                quickReplyEngine.commit2(literalCommand.text, literalCommand.countStats, renderProbeTask);
                return;
            } else if (queuedCommand instanceof AcceptCommand) {
                AcceptCommand acceptCommand = (AcceptCommand) queuedCommand;
                quickReplyEngine.commitComposing();
                acceptCommand.after.a();
                if (j != quickReplyEngine.replayToken) {
                    return;
                }
                processQueueHead(j, quickReplyEngine);
                return;
            } else {
                // A mode change ends this replay before setMode runs, so setMode can take its
                // direct path. The rest of the queue is replayed at once only if no new engine
                // began warming; otherwise the ready event drains it later.
                quickReplyEngine.replaying = false;
                quickReplyEngine.setMode(((ModeCommand) queuedCommand).value);
                if (quickReplyEngine.activeEngine == null) {
                    quickReplyEngine.drainQueue();
                    return;
                }
                return;
            }
        }
    }

    /**
     * Modes whose preedit is committed as text with spaces removed, rather than finished in place
     * in the editor.
     */
    public static boolean isCompositionMode(EngineMode engineMode) {
        return engineMode == EngineMode.PINYIN
            || engineMode == EngineMode.DOUBLE_PINYIN
            || engineMode == EngineMode.T9
            || engineMode == EngineMode.STROKE;
    }

    /**
     * Bit 2 of i passes a null command instead of ActionNoop. With ActionNoop, an error event in
     * the current stamp's error branch is only forwarded and does not degrade.
     */
    public static void handleEventDefault(QuickReplyEngine quickReplyEngine, EngineEvent engineEvent, int i) {
        quickReplyEngine.handleEngineEvent(
            engineEvent,
            (i & 2) != 0 ? null : ActionNoop.INSTANCE,
            0L,
            0L
        );
    }

    /**
     * No engine is started here. The class begins in DIRECT mode with a ComposingTextReducer as
     * its primary engine, and a missing or unknown stored mode name leaves preferredMode at
     * DIRECT, because the exception from valueOf is caught.
     */
    public QuickReplyEngine(
        QuickReplyPostProcessor composer,
        QuickReplyCallback eventListener,
        QuickReplyCallback engineFactory,
        ServiceAction scheduler,
        QuickReplyCallback mainThreadPoster,
        Executor executor,
        CustomKeyStore settingsHolder,
        InsetsListener timeoutScheduler,
        TextLambda logger,
        ServiceAction voiceEnabledCheck
    ) {
        this.composer = composer;
        this.eventListener = eventListener;
        this.engineFactory = engineFactory;
        this.scheduler = scheduler;
        this.mainThreadPoster = mainThreadPoster;
        this.executor = executor;
        this.settingsHolder = settingsHolder;
        this.timeoutScheduler = timeoutScheduler;
        this.logger = logger;
        this.voiceEnabledCheck = voiceEnabledCheck;
        EngineMode engineMode = EngineMode.DIRECT;
        this.mode = engineMode;
        EngineMode storedMode = null;
        String string = settingsHolder.prefs.getString("selected_input_mode", null);
        if (string != null) {
            try {
                storedMode = EngineMode.valueOf(string);
            } catch (Throwable th) {
                storedMode = null;
            }
        }
        if (storedMode != null) {
            engineMode = storedMode;
        }
        this.preferredMode = engineMode;
        this.engineReady = true;
        this.currentEngine = new ComposingTextReducer();
        this.currentStamp = new EngineStamp(this.sessionId, this.stampGeneration, this.mode);
        this.primaryEngine = true;
        this.engineRegistrations = new HashMap<>();
        this.detachedEngines = Collections.newSetFromMap(new ConcurrentHashMap<>());
        this.pendingWaiters = new ArrayList<>();
        this.commandQueue = new ArrayDeque<>();
        this.preedit = "";
        this.selectionStart = -1;
        this.selectionEnd = -1;
        this.selectionHistory = new ArrayDeque<>();
    }

    /**
     * Forgets editor-side state: cursor history, composing text and any clear-all snapshot. The
     * cached selection and the engine are left untouched.
     */
    public final void resetInput() {
        this.editRevision++;
        this.selectionHistory.clear();
        this.lastCommitText = null;
        this.snapshotText = null;
        this.pendingState = null;
        this.composing = false;
        this.preedit = "";
        invalidateSuggestion();
    }

    /**
     * A cursor move made outside this class. Composing text does not survive it, so the local
     * preedit is dropped and the engine is told to reset, which may be queued.
     */
    public final void setSelection(int i, int i2) {
        clearSelectionHistory();
        this.lastCommitText = null;
        this.selectionStart = i;
        this.selectionEnd = i2;
        if (this.composing) {
            this.composing = false;
            this.preedit = "";
            dispatchCommand(ResetInput.INSTANCE);
        }
    }

    /**
     * Commits str to the editor. It first lets punctuation replace an automatic space, then
     * flushes any preedit, then resets the engine, and only then writes str. The result is the
     * engine's response to that reset.
     */
    public final EngineResponse commit2(String str, boolean z, l0.a_2 task) {
        QuickReplyPostProcessor quickReplyPostProcessor = this.composer;
        LastWordCommit lastWordCommit = this.autoCorrectCandidate;
        // Applies only when the last word ended with an automatic space, the candidate is still
        // valid, nothing is composing, and the cursor is collapsed right at the word's end.
        if (lastWordCommit != null && lastWordCommit.automaticSpace && isAutoCorrectValid(lastWordCommit) && !this.composing) {
            int i = this.selectionStart;
            int end = lastWordCommit.end;
            if (i == end && this.selectionEnd == end) {
                // Punctuation typed right after an automatic space takes the space's place.
                String str2 = this.mode == EngineMode.FRENCH ? ",.…)]}’'" : ",.;:!?…)]}’'";
                // FRENCH's set leaves out ;:!? so those marks keep the space. "..." as three dots
                // also counts as a match.
                if (Intrinsics.areEqual(str, "...") 
                    || (str.length() == 1 && str2.indexOf(str.charAt(0)) >= 0)) {
                    String word = lastWordCommit.word;
                    if (quickReplyPostProcessor.reopenComposing(lastWordCommit.start, end, word)) {
                        quickReplyPostProcessor.finishComposing();
                        // The cursor moves to one before the old end. For example, "hello "
                        // committed at 10 leaves end = 16, so the cursor goes to 15, right after
                        // "hello".
                        int i2 = end - 1;
                        this.selectionStart = i2;
                        this.selectionEnd = i2;
                        Integer boxInt = Integer.valueOf(i2);
                        Integer boxInt2 = Integer.valueOf(this.selectionEnd);
                        Pair<Integer, Integer> selection = new Pair<>(boxInt, boxInt2);
                        this.selectionHistory.addLast(selection);
                    }
                }
            }
        }
        invalidateSuggestion();
        // The preedit is flushed before str so it lands in front of it, and the cursor is advanced
        // for it first.
        if (this.composing) {
            if (this.preedit.length() > 0) {
                String str3 = this.preedit.replace(" ", "");
                adjustSelection(str3.length());
                quickReplyPostProcessor.commitText(str3);
            }
            this.preedit = "";
            this.composing = false;
        }
        // The three flags are shared with MultiActionTask. Here the second marks that str has been
        // written; the first is read as the engine reset having called back, and the third is set
        // whenever task runs, so that it runs only once.
        Ref.BooleanRef booleanRef = new Ref.BooleanRef();
        Ref.BooleanRef booleanRef2 = new Ref.BooleanRef();
        Ref.BooleanRef booleanRef3 = new Ref.BooleanRef();
        EngineResponse engineResponseDispatchToEngine = dispatchToEngine(
            ResetInput.INSTANCE,
            new MultiActionTask(booleanRef, booleanRef3, booleanRef2, task, 4)
        );
        // The cursor is advanced for str before the editor call, whichever of the two commit calls
        // is used.
        adjustSelection(str.length());
        if (z) {
            quickReplyPostProcessor.commitText(str);
        } else {
            quickReplyPostProcessor.commitToEditor(str);
        }
        booleanRef2.element = true;
        // Handles the case where the engine answered the reset before str was written. task is
        // then called here, after the text, and the third flag is set before the call so it is not
        // run a second time.
        if (!booleanRef3.element && booleanRef.element) {
            booleanRef3.element = true;
            task.a();
        }
        return engineResponseDispatchToEngine;
    }

    /**
     * Any composition is flushed first, which may be queued. Next, all engines are shut down and a
     * waiter is registered that calls BoolCallback with token once every engine in its map has
     * closed, or as soon as one fails. The mode and closing flag are not restored here.
     */
    public final void recreate(l0.a_2 task) {
        flushComposition(new ValueSupplier(8));
        this.recreateToken++;
        long token = this.recreateToken;
        CommandHandler oldEngine = this.currentEngine;
        EngineStamp oldStamp = this.currentStamp;
        boolean wasPrimary = this.primaryEngine;
        CommandHandler oldActive = this.activeEngine;
        EngineStamp oldPending = this.pendingStamp;
        cancelTimeout();
        this.activeEngine = null;
        this.pendingStamp = null;
        this.pendingRevision = 0L;
        this.closing = true;
        // The status map holds the primary engine and the warming engine as pending,
        // already-failed detached engines as false, and engines whose close is still in progress
        // as pending. putIfAbsent keeps an earlier entry for the same handler.
        Map<CommandHandler, Boolean> statusMap = new LinkedHashMap<>();
        if (wasPrimary) {
            statusMap.put(oldEngine, null);
        }
        if (oldActive != null && oldPending != null) {
            statusMap.put(oldActive, null);
        }
        for (CommandHandler engine : this.detachedEngines) {
            statusMap.putIfAbsent(engine, false);
        }
        for (Map.Entry<CommandHandler, ToggleFlag> entry : this.engineRegistrations.entrySet()) {
            CommandHandler engine = entry.getKey();
            ToggleFlag flag = entry.getValue();
            if (flag.enabled) {
                statusMap.putIfAbsent(engine, null);
            }
        }
        // If there is nothing to wait for, the recreate completes synchronously as a success.
        if (statusMap.isEmpty()) {
            completeRecreate(token, this, task, true);
            return;
        }
        this.pendingWaiters.add(
            new Pair<Map<CommandHandler, Boolean>, Function1>(statusMap, new BoolCallback(token, this, task))
        );
        if (wasPrimary) {
            closeEngineAsync(oldEngine, oldStamp, this.executor);
        }
        if (oldActive != null && oldPending != null) {
            closeEngineAsync(oldActive, oldPending, this.executor);
        }
        // Called right away so that a map holding a detached (false) entry, or closes that already
        // finished inline, resolve now rather than on the next release.
        notifyCallbacks();
    }

    /**
     * Reopens the auto-corrected word so the engine can edit it again. If the editor refuses, one
     * character is deleted instead and task runs at once.
     */
    public final EngineResponse applyAutoCorrect(LastWordCommit lastWordCommit, l0.a_2 task) {
        invalidateSuggestion();
        int start = lastWordCommit.start;
        QuickReplyPostProcessor quickReplyPostProcessor = this.composer;
        String word = lastWordCommit.word;
        if (!quickReplyPostProcessor.reopenComposing(start, lastWordCommit.end, word)) {
            quickReplyPostProcessor.deleteBackward();
            if (task != null) {
                task.a();
            }
            return EmptyResponse.INSTANCE;
        }
        // The cursor goes to the word's end. For example, start 10 with "hello" gives 15.
        // replaying is set so that later commands queue behind the engine reset.
        int length = word.length() + lastWordCommit.start;
        this.selectionStart = length;
        this.selectionEnd = length;
        Integer boxInt = Integer.valueOf(length);
        Integer boxInt2 = Integer.valueOf(this.selectionEnd);
        Pair<Integer, Integer> selection = new Pair<>(boxInt, boxInt2);
        this.selectionHistory.addLast(selection);
        this.composing = false;
        this.preedit = "";
        this.replaying = true;
        return dispatchToEngine(ResetInput.INSTANCE, new DeferredTask(this, lastWordCommit, 5));
    }

    /**
     * A deferred overflow is handled first. degrade calls drainQueue again, and by then the flag
     * is clear, so the queue is replayed against the fallback engine.
     */
    public final void drainQueue() {
        if (this.overflowPending) {
            this.overflowPending = false;
            EngineStamp engineStamp = this.pendingStamp;
            EngineMode engineMode = engineStamp != null ? engineStamp.mode : null;
            if (engineMode == null) {
                engineMode = this.mode;
            }
            EngineMode engineMode2 = engineMode != EngineMode.DIRECT ? engineMode : null;
            degrade(engineMode2, FailureReason.QUEUE_OVERFLOW);
            return;
        }
        log("replayQueue n=" + this.commandQueue.size() + " mode=" + this.mode.label);
        this.replaying = true;
        // The new token makes any older replay chain still in flight stop at its next step.
        this.replayToken++;
        processQueueHead(this.replayToken, this);
    }

    /**
     * Callbacks are collected and invoked only after the loop, so they may add or remove waiters
     * without breaking the iteration.
     */
    public final void notifyCallbacks() {
        if (this.pendingWaiters.isEmpty()) {
            return;
        }
        // A waiter fails as soon as one engine failed to close, and succeeds once all engines have closed.
        ArrayList<Pair<Function1, Boolean>> completed = new ArrayList<>();
        Iterator<Pair<Map<CommandHandler, Boolean>, Function1>> iterator = this.pendingWaiters.iterator();
        outer:
        while (iterator.hasNext()) {
            Pair<Map<CommandHandler, Boolean>, Function1> pairNext = iterator.next();
            Map<CommandHandler, Boolean> map = pairNext.getFirst();
            Function1 function1 = pairNext.getSecond();
            // For example, {A: true, B: null} keeps waiting, {A: true, B: false} reports false,
            // and {A: true, B: true} reports true. An empty map reports true.
            for (Boolean value : map.values()) {
                if (Intrinsics.areEqual(value, Boolean.FALSE)) {
                    iterator.remove();
                    completed.add(new Pair<>(function1, Boolean.FALSE));
                    continue outer;
                }
            }
            for (Boolean value : map.values()) {
                if (value == null) {
                    continue outer;
                }
            }
            iterator.remove();
            completed.add(new Pair<>(function1, Boolean.TRUE));
        }
        Iterator<Pair<Function1, Boolean>> pairIterator = completed.iterator();
        while (pairIterator.hasNext()) {
            Pair<Function1, Boolean> pair = pairIterator.next();
            Function1 callback = pair.getFirst();
            Boolean result = pair.getSecond();
            callback.invoke(result);
        }
    }

    /**
     * Checks run in order: same mode (only if the engine is ready and not closing), then the
     * password field, then the change itself. The preference is written with a synchronous
     * commit() in both branches.
     */
    public final ActivationResult setMode(EngineMode engineMode) {
        if (engineMode == this.mode && !this.closing && this.engineReady) {
            return ActivationResult.ALREADY_ACTIVE;
        } else if (this.inPasswordField) {
            return ActivationResult.BLOCKED_SENSITIVE_EDITOR;
        } else {
            invalidateSuggestion();
            CommandHandler commandHandler = this.activeEngine;
            // While an engine warms up or a replay runs, the switch is queued as a ModeCommand, so
            // commands typed earlier still reach the old engine first.
            if (commandHandler != null || this.replaying) {
                enqueue(new ModeCommand(engineMode));
                this.preferredMode = engineMode;
                this.settingsHolder.prefs.edit().putString("selected_input_mode", engineMode.name()).commit();
            } else {
                // Immediate switch. The current engine is closed inline (no executor is passed),
                // the warming engine is retired, a new stamp is made, and then the target mode
                // starts.
                flushComposition(new ValueSupplier(8));
                this.preferredMode = engineMode;
                this.settingsHolder.prefs.edit().putString("selected_input_mode", engineMode.name()).commit();
                this.closing = true;
                closeEngineAsync(this.currentEngine, this.currentStamp, null);
                retireActiveEngine();
                resetEngineState();
                startEngine(engineMode);
            }
            return ActivationResult.ACCEPTED;
        }
    }

    /**
     * z is the close result reported for commandHandler. A failure marks it detached even when it
     * was never registered. Only the first report for a registered handler updates waiters,
     * because the registration is removed here.
     */
    public final void releaseEngine(CommandHandler commandHandler, boolean z) {
        if (!z) {
            this.detachedEngines.add(commandHandler);
        }
        if (this.engineRegistrations.remove(commandHandler) == null) {
            return;
        }
        Iterator<Pair<Map<CommandHandler, Boolean>, Function1>> pairIterator = this.pendingWaiters.iterator();
        while (pairIterator.hasNext()) {
            Map<CommandHandler, Boolean> map = pairIterator.next().getFirst();
            if (map.containsKey(commandHandler)) {
                map.put(commandHandler, z);
            }
        }
        notifyCallbacks();
    }

    /**
     * The stamp keeps the current stampGeneration. Fast modes run on it directly, while slow
     * engines get a pending stamp one generation higher.
     */
    public final void startEngine(EngineMode engineMode) {
        String label = engineMode.label;
        DegradeState degradeState = this.degradation;
        String str = degradeState != null ? degradeState.failedMode.label
            + "/" + degradeState.reason.name() + "/seq=" + degradeState.seq : null;
        if (str == null) {
            str = "none";
        }
        log("startEngine target=" + label + " degradedBefore=" + str);
        this.engineStartNanos = System.nanoTime();
        DegradeState degradeState2 = this.degradation;
        // Starting a different mode clears the degraded state. Retrying the failed mode keeps it
        // until that engine's ready event clears it.
        if (degradeState2 != null && engineMode != degradeState2.failedMode) {
            log("clearDegrade reason=deliberateStart");
            clearDegrade();
        }
        this.mode = engineMode;
        this.currentStamp = new EngineStamp(this.sessionId, this.stampGeneration, engineMode);
        this.appliedRevision = 0L;
        this.closing = false;
        CommandHandler commandHandler = null;
        Throwable failure = null;
        try {
            commandHandler = (CommandHandler) this.engineFactory.invoke(engineMode);
        } catch (Throwable th) {
            failure = th;
        }
        // An exception from the factory degrades at once and blames the requested mode.
        if (failure != null) {
            degrade(engineMode, FailureReason.ENGINE_FACTORY_FAILED);
            return;
        }
        EngineMode engineMode2 = EngineMode.DIRECT;
        // DIRECT and HANDWRITING, or any mode when there is no executor, start synchronously and
        // are ready at once.
        boolean zShouldStartImmediately = engineMode == engineMode2 || engineMode == EngineMode.HANDWRITING;
        Executor executor = this.executor;
        this.engineReady = zShouldStartImmediately || executor == null;
        if (engineMode == engineMode2 || engineMode == EngineMode.HANDWRITING || executor == null) {
            this.currentEngine = commandHandler;
            this.primaryEngine = true;
            EngineResponse engineResponseHandle = commandHandler.handle(
                new EngineRequest(this.currentStamp, ActionStale.INSTANCE),
                new EventForwarder(this, 1)
            );
            // A synchronous start is expected to answer EmptyResponse. Any other answer degrades
            // with no failed mode, which also clears a recorded degradation.
            if (!Intrinsics.areEqual(engineResponseHandle, EmptyResponse.INSTANCE)) {
                degrade(null, FailureReason.ENGINE_INIT_FAILED);
                return;
            }
            return;
        }
        // Slow engines warm up on the executor while the plain reducer handles input.
        this.currentEngine = new ComposingTextReducer();
        this.primaryEngine = false;
        EngineStamp engineStamp = new EngineStamp(this.sessionId, this.stampGeneration + 1, this.mode);
        this.pendingStamp = engineStamp;
        this.pendingRevision = 0L;
        this.activeEngine = commandHandler;
        cancelTimeout();
        this.timeoutCancel = (l0.a_2) this.timeoutScheduler.schedule(
            15000L,
            new DeferredTask(this, engineStamp, 7)
        );
        ActionRunnable action = new ActionRunnable(this, 2);
        this.mainThreadPoster.invoke(action);
        executor.execute(new DispatchRunnable(commandHandler, engineStamp, this, 1));
    }

    /**
     * Warming state is cleared before the close starts, so events from that engine no longer match
     * pendingStamp.
     */
    public final void retireActiveEngine() {
        CommandHandler commandHandler = this.activeEngine;
        EngineStamp engineStamp = this.pendingStamp;
        cancelTimeout();
        this.activeEngine = null;
        this.pendingStamp = null;
        this.pendingRevision = 0L;
        if (commandHandler != null && engineStamp != null) {
            closeEngineAsync(commandHandler, engineStamp, this.executor);
        }
    }

    /**
     * When idle, the preedit is committed and task runs immediately. Otherwise an AcceptCommand
     * keeps the commit in order behind the queued commands, and EmptyResponse is returned.
     */
    public final EngineResponse flushComposition(l0.a_2 task) {
        invalidateSuggestion();
        if (this.activeEngine == null && !this.replaying) {
            EngineResponse engineResponseCommitComposing = commitComposing();
            task.a();
            return engineResponseCommitComposing;
        } else {
            enqueue(new AcceptCommand(task));
            return EmptyResponse.INSTANCE;
        }
    }

    /**
     * The local state is cleared and the engine is reset before the editor is touched. The text
     * committed is the preedit with spaces removed, for example "ni hao" becomes "nihao" (5
     * characters).
     */
    public final EngineResponse commitComposing() {
        if (!this.composing) {
            return EmptyResponse.INSTANCE;
        } else {
            String str = this.preedit.replace(" ", "");
            // Composition modes write their preedit as new text and advance the cursor. Other
            // modes already show the text inline, so finishComposing fixes it in place.
            boolean zIsCompositionMode = isCompositionMode(this.mode);
            if (zIsCompositionMode && str.length() > 0) {
                adjustSelection(str.length());
            }
            this.composing = false;
            this.preedit = "";
            EngineResponse engineResponseDispatchToEngine = dispatchToEngine(
                ResetInput.INSTANCE,
                null
            );
            if (zIsCompositionMode) {
                if (str.length() > 0) {
                    this.composer.commitText(str);
                }
            } else {
                this.composer.finishComposing();
            }
            return engineResponseDispatchToEngine;
        }
    }

    /**
     * A backspace. When the last word can still be auto-corrected and no replay runs, it is
     * reopened instead of deleting a character.
     */
    public final void revertAutoCorrect() {
        this.editRevision++;
        this.lastCommitText = null;
        LastWordCommit lastWordCommit = this.autoCorrectCandidate;
        if (this.replaying || lastWordCommit == null || !isAutoCorrectValid(lastWordCommit)) {
            invalidateSuggestion();
            dispatchCommand(BackspaceCommand.INSTANCE);
            return;
        }
        applyAutoCorrect(lastWordCommit, null);
    }

    /**
     * A close starts only once while the handler's registration exists. After releaseEngine
     * removes it, a later call starts a fresh close. With no executor, DispatchRunnable runs on
     * the calling thread.
     */
    public final void closeEngineAsync(CommandHandler commandHandler, EngineStamp engineStamp, Executor executor) {
        // Each engine is closed at most once; detached engines are skipped.
        if (this.detachedEngines.contains(commandHandler)) {
            return;
        }
        ToggleFlag toggleFlag = this.engineRegistrations.get(commandHandler);
        if (toggleFlag == null) {
            toggleFlag = new ToggleFlag();
            this.engineRegistrations.put(commandHandler, toggleFlag);
        }
        if (toggleFlag.enabled) {
            return;
        }
        toggleFlag.enabled = true;
        DispatchRunnable runnable = new DispatchRunnable(commandHandler, engineStamp, this, 0);
        if (executor != null) {
            executor.execute(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Any later generation change, mode change, started warm-up or invalidateSuggestion call voids
     * the candidate. Only FRENCH and RUSSIAN modes use candidates.
     */
    public final boolean isAutoCorrectValid(LastWordCommit lastWordCommit) {
        return this.activeEngine == null
            && lastWordCommit.editorGeneration == this.sessionId
            && lastWordCommit.engineSessionGeneration == this.stampGeneration
            && lastWordCommit.mode == this.mode
            && lastWordCommit.mutationGeneration == this.inputVersion
            && (this.mode == EngineMode.FRENCH || this.mode == EngineMode.RUSSIAN);
    }

    /**
     * Only logs and posts when a degradation is recorded. The ReadyEventProvider posted on the
     * main thread carries the state that was cleared.
     */
    public final void clearDegrade() {
        DegradeState degradeState = this.degradation;
        if (degradeState == null) {
            return;
        }
        log("clearDegrade prev=" + degradeState.failedMode.label
            + "/" + degradeState.reason.name() + "/seq=" + degradeState.seq);
        this.degradation = null;
        ReadyEventProvider provider = new ReadyEventProvider(this, degradeState, 0);
        this.mainThreadPoster.invoke(provider);
    }

    public final void cancelTimeout() {
        l0.a_2 task = this.timeoutCancel;
        if (task != null) {
            task.a();
        }
        this.timeoutCancel = null;
    }

    /**
     * Queued commands are dropped, and the number dropped is logged. Both engines are closed and a
     * new stamp is made, but no engine is started, and resetEngineState sets closing back to
     * false.
     */
    public final void close() {
        if (!this.commandQueue.isEmpty()) {
            log("queueDropped n=" + this.commandQueue.size() + " at=close");
        }
        this.commandQueue.clear();
        invalidateSuggestion();
        this.closing = true;
        closeEngineAsync(this.currentEngine, this.currentStamp, null);
        retireActiveEngine();
        resetEngineState();
    }

    /**
     * Falls back to DIRECT mode with a fresh ComposingTextReducer. failedMode null means no
     * degradation is recorded and any previous one is dropped. degradeSeq grows on every call.
     */
    public final void degrade(EngineMode failedMode, FailureReason reason) {
        CommandHandler commandHandler = this.currentEngine;
        EngineStamp engineStamp = this.currentStamp;
        boolean z = this.primaryEngine;
        CommandHandler commandHandler2 = this.activeEngine;
        EngineStamp engineStamp2 = this.pendingStamp;
        cancelTimeout();
        this.activeEngine = null;
        this.pendingStamp = null;
        this.pendingRevision = 0L;
        this.closing = true;
        // A pending preedit is handled like commitComposing, except that nothing is sent to the
        // engines being closed.
        if (this.composing) {
            boolean zIsCompositionMode = isCompositionMode(this.mode);
            QuickReplyPostProcessor qr = this.composer;
            if (zIsCompositionMode) {
                String str = this.preedit.replace(" ", "");
                if (str.length() > 0) {
                    adjustSelection(str.length());
                    qr.commitText(str);
                }
            } else {
                qr.finishComposing();
            }
            this.composing = false;
            this.preedit = "";
        }
        Executor executor = this.executor;
        // A placeholder primary engine is not closed. The warming engine is closed only if both
        // its handler and its stamp are set.
        if (z) {
            closeEngineAsync(commandHandler, engineStamp, executor);
        }
        if (commandHandler2 != null && engineStamp2 != null) {
            closeEngineAsync(commandHandler2, engineStamp2, executor);
        }
        this.mode = EngineMode.DIRECT;
        this.stampGeneration++;
        this.currentStamp = new EngineStamp(this.sessionId, this.stampGeneration, this.mode);
        this.appliedRevision = 0L;
        this.closing = false;
        this.currentEngine = new ComposingTextReducer();
        // engineReady stays false in the fallback, so a later setMode(DIRECT) performs a real
        // restart instead of answering ALREADY_ACTIVE.
        this.engineReady = false;
        this.primaryEngine = true;
        this.currentEngine.handle(
            new EngineRequest(this.currentStamp, ActionStale.INSTANCE),
            new EventForwarder(this, 0)
        );
        this.degradeSeq++;
        long seq = this.degradeSeq;
        this.degradation = failedMode != null ? new DegradeState(failedMode, reason, seq) : null;
        int size = this.commandQueue.size();
        EngineMode engineMode = this.mode;
        StringBuilder sb = new StringBuilder("QuickReplyEngine: engine degraded failedMode=");
        sb.append(failedMode);
        sb.append(" reason=");
        sb.append(reason);
        sb.append(" seq=");
        sb.append(seq);
        sb.append(" queue=");
        sb.append(size);
        sb.append(" mode=");
        sb.append(engineMode);
        System.out.println(sb.toString());
        log("degrade failedMode=" + (failedMode != null ? failedMode.label : "none") 
            + " reason=" + reason.name() + " seq=" + this.degradeSeq + " queue=" + this.commandQueue.size());
        DegradeState degradeState = this.degradation;
        if (degradeState != null) {
            ReadyEventProvider provider = new ReadyEventProvider(this, degradeState, 1);
            this.mainThreadPoster.invoke(provider);
        }
        // Commands that were queued for the failed engine are replayed against the fallback
        // reducer.
        drainQueue();
    }

    public final void log(String str) {
        this.logger.invoke(str);
    }

    /**
     * Rejected while closing, dispatched at once with replaying set when idle, and queued
     * otherwise. Only ActionStale gets through during a close.
     */
    public final EngineResponse dispatchCommand(Command command) {
        if (this.closing && !command.equals(ActionStale.INSTANCE)) {
            log("dispatchRejected cmd=" + Reflection.getOrCreateKotlinClass(command.getClass()).getSimpleName() + " code=STALE_STAMP closed=true");
            return new RejectedResult(EngineStatus.STALE_STAMP);
        } else if (this.activeEngine == null && !this.replaying) {
            this.replaying = true;
            EngineResponse engineResponseDispatchToEngine;
            if (command.equals(CommitComposing.INSTANCE)) {
                engineResponseDispatchToEngine = dispatchFlush(new ActionRunnable(this, 0));
            } else {
                engineResponseDispatchToEngine = dispatchToEngine(
                    command,
                    new ActionRunnable(this, 1)
                );
            }
            if (engineResponseDispatchToEngine instanceof RejectedResult) {
                log("dispatchRejected cmd=" + Reflection.getOrCreateKotlinClass(command.getClass()).getSimpleName() + " code=" + ((RejectedResult) engineResponseDispatchToEngine).reason.name());
            }
            return engineResponseDispatchToEngine;
        } else {
            enqueue(new CommandWrapper(command));
            return EmptyResponse.INSTANCE;
        }
    }

    /**
     * Backspace with a valid candidate reopens the word. In FRENCH and RUSSIAN, punctuation
     * bypasses the engine and goes through commit2, so an automatic space can be replaced.
     */
    public final EngineResponse dispatchToEngine(Command command, l0.a_2 task) {
        if (command.equals(BackspaceCommand.INSTANCE)) {
            LastWordCommit lastWordCommit = this.autoCorrectCandidate;
            if (lastWordCommit != null && isAutoCorrectValid(lastWordCommit)) {
                return applyAutoCorrect(lastWordCommit, task);
            }
        }
        if (command instanceof KeyEvent2) {
            EngineMode engineMode = this.mode;
            if (engineMode == EngineMode.FRENCH || engineMode == EngineMode.RUSSIAN) {
                int scalar = ((KeyEvent2) command).unicodeScalar;
                // While composing, apostrophes stay part of the word.
                if (scalar <= 65535 && ",.;:!?…)]}’'".indexOf((char) scalar) >= 0
                    && (!this.composing || (scalar != '\'' && scalar != '\u2019'))) {
                    char[] chars = Character.toChars(scalar);
                    EngineResponse responseCommit2 = this.commit2(new String(chars), true, new ValueSupplier(8));
                    if (task != null) {
                        task.a();
                    }
                    return responseCommit2;
                }
            }
        }
        EngineStamp currentStamp = this.currentStamp;
        Ref.BooleanRef called = new Ref.BooleanRef();
        long nanoTime = System.nanoTime();
        
        this.dispatchCount++;
        EngineResponse response = this.currentEngine.handle(
            new EngineRequest(this.currentStamp, command),
            new CommandDispatcher(
                this, nanoTime, command, this.dispatchCount, this.stampSeq, called, currentStamp, task
            )
        );
        
        // When the engine answered synchronously with a non-empty response and the callback did
        // not fire, task runs here. If handle changed the stamp, for example through degrade, task
        // is not run.
        if (!Intrinsics.areEqual(response, EmptyResponse.INSTANCE)
            && !called.element
            && Intrinsics.areEqual(currentStamp, this.currentStamp)) {
            called.element = true;
            if (task != null) {
                task.a();
            }
        }
        return response;
    }

    /**
     * task must be non-null; it is called directly when the engine answers synchronously without
     * using the dispatcher callback. The composing flag is captured before the flush changes it.
     */
    public final EngineResponse dispatchFlush(l0.a_2 task) {
        boolean z = this.composing;
        EngineStamp engineStamp = this.currentStamp;
        Ref.BooleanRef booleanRef = new Ref.BooleanRef();
        
        this.dispatchCount++;
        long seq = this.dispatchCount;
        CommandHandler commandHandler = this.currentEngine;
        EngineRequest engineRequest = new EngineRequest(engineStamp, CommitComposing.INSTANCE);
        long j = this.stampSeq;
        EventDispatcher eventDispatcher = new EventDispatcher(this, seq, j, booleanRef, engineStamp, z, task);
        EngineResponse engineResponseHandle = commandHandler.handle(engineRequest, eventDispatcher);
        if (!Intrinsics.areEqual(engineResponseHandle, EmptyResponse.INSTANCE) && !booleanRef.element) {
            booleanRef.element = true;
            task.a();
        }
        return engineResponseHandle;
    }

    /**
     * Restarts an engine after voice input. A password field forces DIRECT, a degraded state
     * retries the failed mode, and otherwise the current mode is used.
     */
    public final void endVoiceSession() {
        invalidateSuggestion();
        log("endVoiceSession mode=" + this.mode.label + " inPasswordField=" + this.inPasswordField);
        resetEngineState();
        EngineMode engineMode;
        if (this.inPasswordField) {
            engineMode = EngineMode.DIRECT;
        } else {
            DegradeState degradeState = this.degradation;
            engineMode = degradeState != null ? degradeState.failedMode : this.mode;
        }
        startEngine(engineMode);
    }

    /**
     * The log shows the size after adding. For example, with 256 already queued, the 257th entry
     * triggers the overflow. During a replay the degrade waits; otherwise it runs now, and DIRECT
     * is passed as null.
     */
    public final void enqueue(EngineCommand queuedCommand) {
        String simpleName = Reflection.getOrCreateKotlinClass(queuedCommand.getClass()).getSimpleName();
        ArrayDeque<EngineCommand> commandQueue = this.commandQueue;
        log("dispatchQueued cmd=" + simpleName + " q=" + (commandQueue.size() + 1));
        commandQueue.addLast(queuedCommand);
        if (commandQueue.size() > 256) {
            if (this.replaying) {
                this.overflowPending = true;
                return;
            }
            EngineStamp pendingStamp = this.pendingStamp;
            EngineMode engineModeMode = pendingStamp != null ? pendingStamp.mode : null;
            if (engineModeMode == null) {
                engineModeMode = this.mode;
            }
            EngineMode next = engineModeMode != EngineMode.DIRECT ? engineModeMode : null;
            degrade(next, FailureReason.QUEUE_OVERFLOW);
        }
    }

    /**
     * Moves the cached cursor to a collapsed point i characters past the base. It does nothing
     * when the cursor is unknown, or when i is 0 with nothing inline being composed and the cursor
     * already collapsed.
     */
    public final void adjustSelection(int i) {
        if (this.selectionStart < 0 
            || this.selectionEnd < 0 
            || (
                i == 0 
                && (
                    !this.composing 
                    || !canComposeInline()
                )
                && this.selectionStart == this.selectionEnd
            )
        ) {
            return;
        }
        // Inline composing text sits before the cursor, so count from its start.
        int iMin = (this.composing && this.canComposeInline())
            ? this.selectionEnd - this.preedit.length()
            : Math.min(this.selectionStart, this.selectionEnd);
        int length = iMin + i;
        int i2 = length < 0 ? 0 : length;
        this.selectionStart = i2;
        this.selectionEnd = i2;
        Integer boxInt = Integer.valueOf(i2);
        Integer boxInt2 = Integer.valueOf(i2);
        Pair<Integer, Integer> selection = new Pair<>(boxInt, boxInt2);
        this.selectionHistory.addLast(selection);
    }

    /**
     * Deletes i characters through the composer one call at a time; a count of 0 or less deletes
     * nothing.
     */
    public final void deleteBackward(int i) {
        this.editRevision++;
        this.lastCommitText = null;
        invalidateSuggestion();
        for (int i3 = 0; i3 < i; i3++) {
            this.composer.deleteBackward();
        }
    }

    public final void invalidateSuggestion() {
        this.inputVersion++;
        this.autoCorrectCandidate = null;
    }

    /**
     * Keys in the punctuation set leave the candidate valid, so the punctuation path in
     * dispatchToEngine can still replace an automatic space. Scalars above 0xFFFF always
     * invalidate it.
     */
    public final EngineResponse sendKey(int i, boolean z) {
        this.editRevision++;
        this.lastCommitText = null;
        if (i > 65535 || ",.;:!?…)]}’'".indexOf((char) i) < 0) {
            invalidateSuggestion();
        }
        EngineResponse engineResponseDispatchCommand = dispatchCommand(new KeyEvent2(i, z));
        return engineResponseDispatchCommand;
    }

    /**
     * Non-composition modes always show their text inline, while composition modes do so only when
     * voiceEnabledCheck returns true.
     */
    public final boolean canComposeInline() {
        return !isCompositionMode(this.mode) 
            || ((Boolean) this.voiceEnabledCheck.call()).booleanValue();
    }

    /**
     * The new replay token stops any replay chain in flight, and the new stamp makes events from
     * the previous stamp stale. Queued commands are kept.
     */
    public final void resetEngineState() {
        this.replayToken++;
        this.replaying = false;
        this.overflowPending = false;
        this.stampGeneration++;
        this.currentStamp = new EngineStamp(this.sessionId, this.stampGeneration, this.mode);
        this.appliedRevision = 0L;
        this.closing = false;
    }

    /**
     * Events matching the warming engine's stamp go through the first block, and all others are
     * checked against currentStamp. j and j2 are the dispatch sequence and a revision marker
     * recorded after a state is applied.
     */
    public final void handleEngineEvent(EngineEvent engineEvent, Command command, long j, long j2) {
        EngineStamp engineStamp = this.pendingStamp;
        if (engineStamp != null && Intrinsics.areEqual(engineEvent.stamp, engineStamp)) {
            if (engineEvent.revision <= this.pendingRevision) {
                log("eventDropped reason=pendingRevisionRegression phase=" + engineEvent.phase.name() + " rev=" + engineEvent.revision + " applied=" + this.pendingRevision);
                return;
            }
            // Phase 0 is forwarded as progress. Phase 1 promotes the engine. Phase 2 is ignored
            // while warming. Any other phase is a failure that degrades and blames the engine's
            // mode.
            int i = engineEvent.phase.ordinal();
            if (i == 0) {
                this.pendingRevision = engineEvent.revision;
                this.eventListener.invoke(engineEvent);
                return;
            } else if (i == 1) {
                this.pendingRevision = engineEvent.revision;
                log("engineReady mode=" + engineEvent.stamp.mode.label + " warmupMs=" + (System.nanoTime() - this.engineStartNanos) / 1000000L + " queue=" + this.commandQueue.size());
                this.engineReady = true;
                CommandHandler commandHandler = this.activeEngine;
                Intrinsics.checkNotNull(commandHandler);
                this.currentEngine = commandHandler;
                EngineStamp engineStamp2 = this.pendingStamp;
                Intrinsics.checkNotNull(engineStamp2);
                this.currentStamp = engineStamp2;
                // Taking the pending generation keeps future bumps above every stamp handed out so
                // far. replaying is set so that drainQueue replays the queued commands against the
                // new engine.
                this.stampGeneration = engineStamp2.engineSessionGeneration;
                this.primaryEngine = true;
                cancelTimeout();
                this.activeEngine = null;
                this.pendingStamp = null;
                this.appliedRevision = engineEvent.revision;
                this.composing = false;
                this.replaying = true;
                this.eventListener.invoke(engineEvent);
                DegradeState degradeState = this.degradation;
                EngineMode failedMode = degradeState != null ? degradeState.failedMode : null;
                if (failedMode == engineEvent.stamp.mode) {
                    clearDegrade();
                }
                drainQueue();
                return;
            } else if (i != 2) {
                this.pendingRevision = engineEvent.revision;
                this.eventListener.invoke(engineEvent);
                EngineMode failedMode2 = engineEvent.stamp.mode;
                FailureReason failureReasonFromCode = null;
                // Codes at ordinals 6, 7 and 8 map to init, data-mismatch and runtime failures;
                // any other code counts as an init failure.
                switch (engineEvent.code.ordinal()) {
                    case 6:
                        failureReasonFromCode = FailureReason.ENGINE_INIT_FAILED;
                        break;
                    case 7:
                        failureReasonFromCode = FailureReason.ENGINE_DATA_MISMATCH;
                        break;
                    case 8:
                        failureReasonFromCode = FailureReason.ENGINE_RUNTIME_FAILED;
                        break;
                }
                if (failureReasonFromCode == null) {
                    failureReasonFromCode = FailureReason.ENGINE_INIT_FAILED;
                }
                degrade(failedMode2, failureReasonFromCode);
                return;
            }
            return;
        }
        // Events from a replaced stamp, and revisions that are not above the last applied one, are
        // only logged.
        if (!Intrinsics.areEqual(engineEvent.stamp, this.currentStamp)) {
            log("eventDropped reason=stampMismatch phase=" + engineEvent.phase.name() + " got=" + engineEvent.stamp.engineSessionGeneration + "/" + engineEvent.stamp.mode.label + " want=" + this.currentStamp.engineSessionGeneration + "/" + this.currentStamp.mode.label);
        }
        else if (engineEvent.revision <= this.appliedRevision) {
            log("eventDropped reason=revisionRegression phase=" + engineEvent.phase.name() + " rev=" + engineEvent.revision + " applied=" + this.appliedRevision);
        }
        else {
            this.appliedRevision = engineEvent.revision;
            int i2 = engineEvent.phase.ordinal();
            // Ordinals 2 and 3 are close and error events; every other phase carries a state to
            // apply.
            if (i2 != 2 && i2 != 3) {
                log("stateApplied phase=" + engineEvent.phase.name() + " preedit=" + engineEvent.state.composing.length() + " raw=" + engineEvent.state.rawInput.length() + " cand=" + engineEvent.state.candidates.size() + " commit=" + (engineEvent.state.commit != null) + " rev=" + engineEvent.revision);
                String commit = engineEvent.state.commit;
                // A commit voids the old candidate, advances the cursor, writes the text and ends
                // composition before the new candidate is built.
                if (commit != null) {
                    this.inputVersion++;
                    this.autoCorrectCandidate = null;
                    adjustSelection(commit.length());
                    this.composing = false;
                    this.preedit = "";
                    this.composer.commitText(commit);
                    this.composer.finishComposing();
                    boolean z = command instanceof ChooseCommand;
                    if (this.mode == EngineMode.FRENCH || this.mode == EngineMode.RUSSIAN) {
                        // For example, commit "bonjour " (8 characters) leaving the cursor at 28
                        // gives a candidate range of 20 to 28. The last argument records whether a
                        // ChooseCommand produced the commit.
                        if (commit.endsWith(" ") && commit.length() != 1 && this.selectionEnd >= commit.length()) {
                            this.autoCorrectCandidate = new LastWordCommit(t0.j_2.n0(commit), this.sessionId, this.stampGeneration, this.mode, this.inputVersion, this.selectionEnd - commit.length(), this.selectionEnd, z);
                        } else {
                            this.autoCorrectCandidate = null;
                        }
                    } else {
                        this.autoCorrectCandidate = null;
                    }
                }
                // Composing text is shown and counted toward the cursor only when it can be shown
                // inline.
                if (engineEvent.state.commit == null 
                    && engineEvent.state.composing.length() > 0) {
                    this.autoCorrectCandidate = null;
                    if (this.canComposeInline()) {
                        adjustSelection(engineEvent.state.composing.length());
                        this.composer.setComposing(engineEvent.state.composing);
                    }
                }
                // The engine's composing text became empty, so the editor's composition is cleared
                // too.
                if (engineEvent.state.commit == null 
                    && engineEvent.state.composing.length() == 0 
                    && this.composing) {
                    if (this.canComposeInline()) {
                        adjustSelection(0);
                    }
                    this.composer.setComposing("");
                    this.composer.finishComposing();
                    this.composing = false;
                    this.preedit = "";
                }
                // An event the engine did not consume with EMPTY_COMPOSING means the engine had
                // nothing to delete, so the editor deletes one character itself.
                if (!engineEvent.consumed && engineEvent.code == EngineStatus.EMPTY_COMPOSING) {
                    this.composer.deleteBackward();
                }
                // A hardware key the engine did not consume is typed directly as its own
                // character.
                if (!engineEvent.consumed 
                    && engineEvent.code == EngineStatus.OK 
                    && command instanceof KeyEvent2) {
                    KeyEvent2 keyEvent2 = (KeyEvent2) command;
                    if (keyEvent2.hardware) {
                        char[] chars = Character.toChars(keyEvent2.unicodeScalar);
                        String str = new String(chars);
                        adjustSelection(str.length());
                        this.composer.commitText(str);
                    }
                }
                // composing is recomputed from the state itself, so it stays consistent with the
                // editor even after the branches above.
                this.composing = engineEvent.state.commit == null 
                    && engineEvent.state.composing.length() > 0;
                this.preedit = this.composing ? engineEvent.state.composing : "";
                this.lastAppliedSeq = j != 0 ? j : this.lastAppliedSeq;
                if (j2 > this.maxRevisionSeen) {
                    this.maxRevisionSeen = j2;
                }
                this.eventListener.invoke(engineEvent);
                return;
            }
            if (i2 == 2) {
                // A close event outside a shutdown counts as a runtime failure of the current
                // mode.
                if (!this.closing) {
                    this.autoCorrectCandidate = null;
                    this.eventListener.invoke(engineEvent);
                    EngineMode next = this.mode != EngineMode.DIRECT ? this.mode : null;
                    degrade(next, FailureReason.ENGINE_RUNTIME_FAILED);
                    return;
                }
                // During a shutdown, moving to a new generation makes any later events from the
                // closed engine stale.
                this.closing = true;
                this.autoCorrectCandidate = null;
                this.eventListener.invoke(engineEvent);
                this.stampGeneration++;
                this.currentStamp = new EngineStamp(this.sessionId, this.stampGeneration, this.mode);
                this.appliedRevision = 0L;
                return;
            }
            this.autoCorrectCandidate = null;
            this.eventListener.invoke(engineEvent);
            FailureReason failureReasonFromCode2 = null;
            // An ActionNoop command means errors are forwarded only. While an engine warms up, its
            // pending mode is blamed rather than the event's mode.
            if (!(command instanceof ActionNoop)) {
                switch (engineEvent.code.ordinal()) {
                    case 6:
                        failureReasonFromCode2 = FailureReason.ENGINE_INIT_FAILED;
                        break;
                    case 7:
                        failureReasonFromCode2 = FailureReason.ENGINE_DATA_MISMATCH;
                        break;
                    case 8:
                        failureReasonFromCode2 = FailureReason.ENGINE_RUNTIME_FAILED;
                        break;
                }
            }
            if (failureReasonFromCode2 != null) {
                if (this.activeEngine != null) {
                    EngineStamp engineStamp3 = this.pendingStamp;
                    EngineMode mode2 = engineStamp3 != null ? engineStamp3.mode : null;
                    if (mode2 == null) {
                        mode2 = engineEvent.stamp.mode;
                    }
                    degrade(mode2, failureReasonFromCode2);
                    return;
                }
                degrade(engineEvent.stamp.mode, failureReasonFromCode2);
            }
        }
    }

    /** The text a clear-all (clearEditorText) removed, until restoreSnapshot or new input drops it. */
    public String snapshotText;

    /**
     * Puts back the text a clear-all removed (snapshotText) while the editor is still empty. Either
     * way the snapshot is dropped, so the text comes back at most once.
     */
    public final boolean restoreSnapshot() {
        // The snapshot is cleared before the checks, so every early return also drops it.
        String text = this.snapshotText;
        this.snapshotText = null;
        if (text == null || text.length() == 0) {
            return false;
        }
        app.membership.SharedCallbacks editor = (app.membership.SharedCallbacks) this.composer.primary;
        TextWindow before = editor.readTextBeforeCursor();
        TextWindow after = editor.readTextAfterCursor();
        // A null window from either read refuses the restore, as does any text before or after the
        // cursor.
        if (before == null || before.codePoints != 0 || after == null || after.codePoints != 0) {
            return false;
        }
        this.editRevision++;
        invalidateSuggestion();
        adjustSelection(text.length());
        this.composer.commitText(text);
        return true;
    }

    /**
     * Besides emptying the cursor history, this counts as an edit and voids the auto-correct
     * candidate.
     */
    public final void clearSelectionHistory() {
        this.editRevision++;
        this.selectionHistory.clear();
        invalidateSuggestion();
    }
}
