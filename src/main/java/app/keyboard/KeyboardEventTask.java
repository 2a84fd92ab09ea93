/*
 * Runs queued keyboard and voice events as tasks. branch chooses the work, and gen and sequence
 * are captured when the task is queued, so each branch can drop itself once the service has moved
 * on. Branch 0 re-posts itself as branch 1 on the main thread, where voice input is either started
 * at once or handed to a background InputUpdateRunnable together with a selection snapshot.
 * Branches 2 to 4 handle hardware backspace, space and enter under a temporary stamp sequence on
 * the coordinator. Any other branch only tests a TouchWebView for staleness and returns a Boolean
 * instead of Unit.
 */
package app.keyboard;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

import com.quickreply.ime.QuickReplyService;

import app.dict2.CommitComposing;
import app.dict2.QuickReplyEngine;
import app.dict2.ResetEvent;

public final class KeyboardEventTask implements l0.a_2 {
   /**
    * Values 0 to 4 need service to be a QuickReplyService; any other value casts it to
    * TouchWebView.
    */
   public final int branch;
   /**
    * Compared with activeVoiceRequest and voiceRequestCounter in branch 1, with hwKeyGeneration in
    * branches 2 to 4, and with touchCount in the default branch.
    */
   public final long gen;
   public final KeyEvent.Callback service;
   /**
    * Sequence of the event: stamped on the coordinator for hardware keys and compared with
    * downTime in the default branch.
    */
   public final long sequence;

   public KeyboardEventTask(long gen, KeyEvent.Callback service, long sequence, int branch) {
      this.branch = branch;
      this.gen = gen;
      this.service = service;
      this.sequence = sequence;
   }

    /**
     * Sets the same fields as the other constructor but takes the parameters in a different order
     * and the service typed directly.
     */
    public KeyboardEventTask(QuickReplyService quickReplyService, long gen, long sequence, int branch) {
        this.branch = branch;
        this.service = quickReplyService;
        this.gen = gen;
        this.sequence = sequence;
    }

    @Override
    public final Object a() {
        boolean stale = false;
        switch (this.branch) {
            case 0: {
            QuickReplyService target = (QuickReplyService) this.service;
            // Carries the same gen and sequence into a branch-1 task, so the voice checks below
            // run on the main thread.
            target.runOnMainThread(new KeyboardEventTask(target, this.gen, this.sequence, 1));
                break;
            }
            case 1: {
            KeyEvent.Callback callback = this.service;
            // Nothing happens unless this request is still the one starting; once
            // activeVoiceRequest changes, this task becomes a no-op.
            if (((QuickReplyService) callback).voiceStarting && ((QuickReplyService) callback).activeVoiceRequest == this.gen) {

                long generation = this.gen;
                // If the request is no longer the latest, listening has stopped, or the state has
                // left LOADING, the refresh for gen is finished instead of starting input.
                if (generation == ((QuickReplyService) callback).voiceRequestCounter && ((QuickReplyService) callback).listening && ((QuickReplyService) callback).voiceState == ServiceState.LOADING) {

                    // Example: start 3 and end 7 give a range; start 5 and end 5 give collapsed; a
                    // negative start gives neither, so the session starts with collapsed false.
                    boolean hasRangeSelection = ((QuickReplyService) callback).selectionStart >= 0 && ((QuickReplyService) callback).selectionEnd >= 0 && ((QuickReplyService) callback).selectionEnd != ((QuickReplyService) callback).selectionStart;
                    boolean collapsed = ((QuickReplyService) callback).selectionStart >= 0 && ((QuickReplyService) callback).selectionEnd >= 0 && ((QuickReplyService) callback).selectionStart == ((QuickReplyService) callback).selectionEnd;
                    // Without a range, the session starts at once with empty text. With a range,
                    // the input connection, bridge generation and selection snapshot go to
                    // InputUpdateRunnable on the executor instead.
                    if (!hasRangeSelection) {
                        QuickReplyService quickReplyService = (QuickReplyService) callback;
                        // voiceStarting is cleared before the engine starts, so a repeated task
                        // for the same gen fails the check above.
                        quickReplyService.voiceStarting = false;
                        quickReplyService.voiceSession = new VoiceSession(((QuickReplyService) callback).voiceEditorGeneration, "", collapsed);
                        RecordingSession inputEngine = ((QuickReplyService) callback).engine;
                        if (inputEngine != null) {
                            inputEngine.start();
                        } else {
                            m0.g_2.h("engine");
                            throw null;
                        }
                    } else {
                        InputConnection inputConnection = ((QuickReplyService) callback).getCurrentInputConnection();
                        QuickReplyService quickReplyService2 = (QuickReplyService) callback;
                        long bridgeGeneration = quickReplyService2.bridgeGeneration;
                        int selectionStart = ((QuickReplyService) callback).selectionStart;
                        int selectionEnd = ((QuickReplyService) callback).selectionEnd;
                        long selectionUpdatedAt = ((QuickReplyService) callback).selectionUpdatedAt;
                        InputUpdateRunnable inputUpdateRunnable = new InputUpdateRunnable(quickReplyService2, inputConnection, generation, this.sequence, bridgeGeneration, selectionUpdatedAt, selectionStart, selectionEnd, 0);
                        quickReplyService2.executor.execute(inputUpdateRunnable);
                    }
                } else {
                    ((QuickReplyService) callback).finishRefresh(generation);
                }
            }
                break;
            }
            case 2: {
            KeyEvent.Callback callback = this.service;
            long current = ((QuickReplyService) callback).hwKeyGeneration;
            long gen = this.gen;
            // A key queued before hwKeyGeneration changed is logged and dropped, and no key press
            // is counted for it.
            if (gen != current) {
                DebugLog.log("", "staleGen bridge=hwBackspace gen=" + gen);
            } else {
                AppPrefs appPrefs = AppPrefs.INSTANCE;
                Context applicationContext = ((QuickReplyService) callback).getApplicationContext();
                m0.g_2.d(applicationContext, "getApplicationContext(...)");
                // Exactly one press is recorded for each accepted key.
                appPrefs.recordKeyPresses(applicationContext, 1);
                QuickReplyEngine quickReplyEngine = ((QuickReplyService) callback).coordinator;
                if (quickReplyEngine != null) {
                    long eventSequence = this.sequence;
                    long currentSession = quickReplyEngine.stampSeq;
                    // stampCounter keeps the largest sequence seen. With a counter of 10, sequence
                    // 12 raises it to 12. Sequence 8 leaves it at 10, yet 8 is still used as
                    // stampSeq below.
                    if (eventSequence > quickReplyEngine.stampCounter) {
                        quickReplyEngine.stampCounter = eventSequence;
                    }
                    // stampSeq holds this event's sequence only for the duration of the call; the
                    // finally block restores the previous value even if the call throws.
                    try {
                        quickReplyEngine.stampSeq = eventSequence;
                        // coordinator is read a second time here, and the null check applies to
                        // this second read.
                        QuickReplyEngine quickReplyEngine2 = ((QuickReplyService) callback).coordinator;
                        if (quickReplyEngine2 != null) {
                            quickReplyEngine2.revertAutoCorrect();
                        } else {
                            m0.g_2.h("coordinator");
                            throw null;
                        }
                    } finally {
                        quickReplyEngine.stampSeq = currentSession;
                    }
                } else {
                    m0.g_2.h("coordinator");
                    throw null;
                }
            }
                break;
            }
            case 3: {
                KeyEvent.Callback callback2 = this.service;
                long current = ((QuickReplyService) callback2).hwKeyGeneration;
                long gen = this.gen;
                if (gen != current) {
                    DebugLog.log("", "staleGen bridge=hwSpace gen=" + gen);
                } else {
                    AppPrefs appPrefs2 = AppPrefs.INSTANCE;
                    Context appContext = ((QuickReplyService) callback2).getApplicationContext();
                    m0.g_2.d(appContext, "getApplicationContext(...)");
                    appPrefs2.recordKeyPresses(appContext, 1);

                    QuickReplyEngine quickReplyEngine3 = ((QuickReplyService) callback2).coordinator;

                    if (quickReplyEngine3 != null) {
                        long spaceSequence = this.sequence;
                        long currentSession = quickReplyEngine3.stampSeq;

                        // The stamping works as in the backspace branch: the counter only grows,
                        // and stampSeq is restored in finally.
                        if (spaceSequence > quickReplyEngine3.stampCounter) {
                            quickReplyEngine3.stampCounter = spaceSequence;
                        }

                        try {
                            quickReplyEngine3.stampSeq = spaceSequence;
                            QuickReplyEngine quickReplyEngine5 = ((QuickReplyService) callback2).coordinator;
                            if (quickReplyEngine5 != null) {
                                // The revision is advanced, lastCommitText cleared and the
                                // suggestion invalidated before ResetEvent is dispatched.
                                long requestId = quickReplyEngine5.editRevision + 1;
                                quickReplyEngine5.editRevision = requestId;

                                quickReplyEngine5.lastCommitText = null;

                                quickReplyEngine5.invalidateSuggestion();

                                quickReplyEngine5.dispatchCommand(ResetEvent.INSTANCE);
                            } else {
                                m0.g_2.h("coordinator");
                                throw null;
                            }
                        } finally {
                            quickReplyEngine3.stampSeq = currentSession;
                        }
                    } else {
                        m0.g_2.h("coordinator");
                        throw null;
                    }
                }
                break;
            }
            case 4: {
                KeyEvent.Callback callback3 = this.service;
                long qwe = ((QuickReplyService) callback3).hwKeyGeneration;
                if (this.gen != qwe) {
                    DebugLog.log("", "staleGen bridge=hwEnter gen=" + this.gen);
                } else {
                    AppPrefs appPrefs3 = AppPrefs.INSTANCE;
                    Context appContext2 = ((QuickReplyService) callback3).getApplicationContext();
                    m0.g_2.d(appContext2, "getApplicationContext(...)");
                    appPrefs3.recordKeyPresses(appContext2, 1);
                    QuickReplyEngine enterCoord = ((QuickReplyService) callback3).coordinator;
                    if (enterCoord != null) {
                        long enterSeq = this.sequence;
                        long enterPrevSeq = enterCoord.stampSeq;
                        if (enterSeq > enterCoord.stampCounter) {
                            enterCoord.stampCounter = enterSeq;
                        }
                        try {
                            enterCoord.stampSeq = enterSeq;
                            QuickReplyEngine enrCoord2 = ((QuickReplyService) callback3).coordinator;
                            if (enrCoord2 != null) {
                                // Same preparation as the space branch, but enter dispatches
                                // CommitComposing instead of ResetEvent.
                                enrCoord2.editRevision++;
                                enrCoord2.lastCommitText = null;
                                enrCoord2.invalidateSuggestion();

                                enrCoord2.dispatchCommand(CommitComposing.INSTANCE);
                            } else {
                                m0.g_2.h("coordinator");
                                throw null;
                            }
                        } finally {
                            enterCoord.stampSeq = enterPrevSeq;
                        }
                    } else {
                        m0.g_2.h("coordinator");
                        throw null;
                    }
                }
                break;
            }
            default: {
                // Stale when the view moved to another generation or past this sequence.
                KeyEvent.Callback callback4 = this.service;
                if (this.gen != ((TouchWebView) callback4).touchCount || this.sequence < ((TouchWebView) callback4).downTime) {
                    stale = true;
                }
                // Returns a boxed Boolean that is true when stale; every other branch returns
                // Unit.
                return stale;
            }
        }
        return app.result.Unit.INSTANCE;
    }
}
