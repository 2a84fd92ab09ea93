/*
 * Carries out one editor action on the input method service, chosen by mode, with amount as that
 * action's argument. Mode 3 checks a cursor offset and posts a new mode 0 task to the main thread.
 * Mode 0 moves the cursor in one of three ways: left/right key presses, the service's native arrow
 * helper, or merging into the pending move queue and flushing it. The other modes press a key, run
 * a context menu action, flush the composition for a panel, or record whether hardware keys are
 * present. Each branch returns Unit.
 */
package app.keyboard;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import app.dict2.QuickReplyEngine;

import com.quickreply.ime.QuickReplyService;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class KeyActionTask implements l0.a_2 {
    /**
     * Picks the branch in a(): 0 moves the cursor, 1 presses a key, 2 runs a context menu action,
     * 3 checks a move request, 4 flushes a panel, and any other value records hardware keys.
     */
    public final int mode;
    /**
     * Its meaning depends on mode: a signed character count for 0 and 3, a key code for 1, a
     * context menu id for 2, a panel id for 4, and a hardware key flag otherwise.
     */
    public final int amount;
    public final QuickReplyService service;

    /**
     * Builds a mode 3 task, which checks the offset before reposting it as mode 0.
     */
    public KeyActionTask(int amount, QuickReplyService quickReplyService) {
        this.mode = 3;
        this.amount = amount;
        this.service = quickReplyService;
    }

    /**
     * Takes its arguments in a different order from the other constructor; mode 3 uses it to build
     * the mode 0 task.
     */
    public KeyActionTask(QuickReplyService quickReplyService, int amount, int mode) {
        this.mode = mode;
        this.service = quickReplyService;
        this.amount = amount;
    }

    @Override
    public final Object a() {
        switch (mode) {
            case 0: {
                // Moves the cursor by amount characters, either with arrow key events or via the pending move queue.
                Object last;
                QuickReplyService quickReplyService = this.service;
                // With no bound editor this is null, and the whole move is skipped.
                InputConnection currentInputConnection = quickReplyService.getCurrentInputConnection();
                if (currentInputConnection != null) {
                    EditorInfo currentInputEditorInfo = quickReplyService.getCurrentInputEditorInfo();
                    boolean useKeyEvents;
                    // The mask 15 keeps the input class bits, and zero is the null class: an
                    // editor with no text model, so arrow keys are used. Otherwise key events are
                    // used only when the editor's package is listed; with no editor info, null is
                    // looked up.
                    if (currentInputEditorInfo != null && (currentInputEditorInfo.inputType & 15) == 0) {
                        useKeyEvents = true;
                    } else {
                        String packageName = currentInputEditorInfo != null ? currentInputEditorInfo.packageName : null;
                        Collection collection = QuickReplyService.KEY_EVENT_PACKAGES;
                        m0.g_2.e(collection, "<this>");
                        useKeyEvents = collection.contains(packageName);
                    }
                    int amount = this.amount;
                    if (useKeyEvents) {
                        // 21 and 22 are the left and right arrow key codes. For example, amount -3
                        // sends three left presses.
                        int keyCode = amount < 0 ? 21 : 22;
                        int count = Math.abs(amount);
                        for (int step = 0; step < count; step++) {
                            // Action 0 is key down and 1 is key up, so each step is one full
                            // press.
                            currentInputConnection.sendKeyEvent(new KeyEvent(0, keyCode));
                            currentInputConnection.sendKeyEvent(new KeyEvent(1, keyCode));
                        }
                        QuickReplyEngine quickReplyEngine = quickReplyService.coordinator;
                        if (quickReplyEngine != null) {
                            // Selection history is cleared because the cursor has moved.
                            quickReplyEngine.clearSelectionHistory();
                        } else {
                            m0.g_2.h("coordinator");
                            throw null;
                        }
                    } else {
                        QuickReplyEngine quickReplyEngine = quickReplyService.coordinator;
                        if (quickReplyEngine == null) {
                            m0.g_2.h("coordinator");
                            throw null;
                        }
                        // Cleared before either the native arrow path or the queued path runs.
                        quickReplyEngine.clearSelectionHistory();
                        // The resolver decides from the connection and the current uptime.
                        if (quickReplyService.cursorModeResolver.chooseSnapshotMode(currentInputConnection, SystemClock.elapsedRealtime()) == SnapshotMode.NATIVE_ARROWS) {
                            QuickReplyService.sendArrowKeys(currentInputConnection, kotlin.collections.CollectionsKt.listOf(amount));
                        } else {
                            ArrayDeque arrayDeque = quickReplyService.pendingCursorMoves;
                            m0.g_2.e(arrayDeque, "<this>");
                            // Finds the tail of the queue, or null when it is empty, so a new move
                            // can merge with it.
                            if (arrayDeque instanceof List) {
                                List list = (List) arrayDeque;
                                last = list.isEmpty() ? null : list.get(list.size() - 1);
                            } else {
                                Iterator it = arrayDeque.iterator();
                                if (it.hasNext()) {
                                    last = it.next();
                                    while (it.hasNext()) {
                                        last = it.next();
                                    }
                                } else {
                                    last = null;
                                }
                            }
                            Integer num = (Integer) last;
                            // Merges with the last queued move when it goes the same direction and stays within 256.
                            if (num == null || num.intValue() < 0 != amount < 0 || Math.abs(num.intValue() + amount) > 256) {
                                arrayDeque.addLast(Integer.valueOf(amount));
                            } else {
                                arrayDeque.removeLast();
                                arrayDeque.addLast(Integer.valueOf(num.intValue() + amount));
                            }
                            // Runs after every enqueue or merge, so the service drains the queue
                            // right away.
                            quickReplyService.flushCursorMoves();
                        }
                    }
                }
                return app.result.Unit.INSTANCE;
            }
            case 1: {
                // Sends a key down and key up for the key code in amount.
                QuickReplyService quickReplyService = this.service;
                InputConnection currentInputConnection = quickReplyService.getCurrentInputConnection();
                if (currentInputConnection != null) {
                    int keyCode = this.amount;
                    currentInputConnection.sendKeyEvent(new KeyEvent(0, keyCode));
                    currentInputConnection.sendKeyEvent(new KeyEvent(1, keyCode));
                }
                return app.result.Unit.INSTANCE;
            }
            case 2: {
                QuickReplyService quickReplyService = this.service;
                InputConnection currentInputConnection = quickReplyService.getCurrentInputConnection();
                if (currentInputConnection != null) {
                    // amount is passed through as the context menu action id.
                    currentInputConnection.performContextMenuAction(this.amount);
                }
                return app.result.Unit.INSTANCE;
            }
            case 3: {
                // Queues a cursor move only for non-zero amounts within [-256, 256].
                int amount = this.amount;
                QuickReplyService quickReplyService = this.service;
                if (amount != 0 && amount >= -256 && amount <= 256) {
                    quickReplyService.getClass();
                    // The move itself is posted to the main thread. For example, amounts 0 or 300
                    // are dropped here.
                    quickReplyService.runOnMainThread(new KeyActionTask(quickReplyService, amount, 0));
                } else {
                    quickReplyService.getClass();
                }
                return app.result.Unit.INSTANCE;
            }
            case 4: {
                // Flushes the composition only while the panel identified by amount is still the current one.
                QuickReplyService quickReplyService = this.service;
                // Both flags must be set, or nothing is flushed.
                if (quickReplyService.panelOpen && quickReplyService.panelReady) {
                    app.result.Triple pendingPanel = quickReplyService.pendingPanel;
                    // A pending panel's third element wins over currentPanelId, so a panel about
                    // to be shown counts as current.
                    int currentPanel = pendingPanel != null ? ((Number) pendingPanel.third).intValue() : quickReplyService.currentPanelId;
                    int amount = this.amount;
                    if (amount == currentPanel) {
                        // The token and the panel id are read now, when the flush is requested,
                        // and handed to the notifier.
                        final long token = quickReplyService.panelToken;
                        QuickReplyEngine quickReplyEngine = quickReplyService.coordinator;
                        if (quickReplyEngine != null) {
                            quickReplyEngine.flushComposition(new PanelFlushNotifier(amount, token, quickReplyService));
                        } else {
                            m0.g_2.h("coordinator");
                            throw null;
                        }
                    }
                }
                return app.result.Unit.INSTANCE;
            }
            default: {
                QuickReplyService quickReplyService = this.service;
                // 1 or more means hardware keys are present; 0 or less means absent.
                quickReplyService.hardwareKeysPresent = this.amount >= 1;
                DebugLog.log("hwkey", "reportHwKeys v=" + this.amount);
                return app.result.Unit.INSTANCE;
            }
        }
    }
}
