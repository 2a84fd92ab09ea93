/*
 * Runs one of a fixed set of keyboard-service actions, chosen by an integer task id, and returns a
 * result object. Most ids only hand a new numbered action object to the service's runOnMainThread;
 * the others work directly on the service's panels, overlay, view state, clipboard store or its
 * QuickReplyEngine coordinator. Id 2 is the only case that returns data: the first non-blank
 * clipboard text, shortened when it exceeds 4000 characters. Id 28 deletes text before the cursor
 * in chunks. When that clears everything before a plain caret, it keeps the erased text on the
 * engine. The service is the only state, and every action posted from here shares it.
 */
package app.keyboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputConnection;

import com.quickreply.ime.QuickReplyService;

import java.util.Iterator;

import org.json.JSONObject;

import app.clipboard.ClipTask;
import app.clipboard.ClipboardHistory;
import app.dict.DictSupport;
import app.dict2.ClearEvent;
import app.dict2.QuickReplyEngine;
import app.dict2.ResetEvent;
import app.dict2.TextWindow;
import app.membership.SharedCallbacks;
import app.auth.ViewState;
import quickreply.post.QuickReplyPostProcessor;

/**
 * Both fields are final and set only in the constructors, so one instance always repeats the same
 * action each time a() is called.
 */
public final class ServiceTask implements l0.a_2 {
    public final int taskId;
    public final QuickReplyService service;

    public ServiceTask(int taskId, JsBridge serviceHandle, QuickReplyService keyboardHost) {
        this.taskId = taskId;
        this.service = keyboardHost;
    }

    public ServiceTask(int taskId, QuickReplyService svc) {
        this.taskId = taskId;
        this.service = svc;
    }

    /**
     * Every branch returns app.result.Unit.INSTANCE except id 2, which returns a String. Ids that
     * find service.coordinator or service.clipboardStore null end in throw null, which raises a
     * NullPointerException, so those ids need the service to have set these fields first.
     */
    @Override
    public final Object a() {
        switch (taskId) {
            case 0: {
                QuickReplyService service = this.service;
                // Hands a new ServiceTask with id 28 to runOnMainThread, so the
                // delete-before-cursor logic of case 28 runs wherever that method schedules it
                // rather than inline here.
                service.runOnMainThread(new ServiceTask(28, service));
                return app.result.Unit.INSTANCE;
            }
            case 1: {
                QuickReplyService service = this.service;
                service.runOnMainThread(new ServiceAction(24, service));
                return app.result.Unit.INSTANCE;
            }
            case 2: {
                // The service is used directly as the Context for the clipboard lookup and for
                // coerceToText.
                Context context = this.service;
                Object clip = null;
                try {
                    // getSystemService can return null, which the next line treats the same as
                    // having no clip.
                    ClipboardManager cm = context.getSystemService(ClipboardManager.class);
                    ClipData clip2 = cm != null ? cm.getPrimaryClip() : null;
                    // A missing clip or one with zero items skips the loop and yields "".
                    if (clip2 != null && clip2.getItemCount() != 0) {
                        // First clip item whose text is not blank
                        Iterator itrator = Y.b.X(0, clip2.getItemCount()).iterator();
                        while (((q0.e_2) itrator).d) {
                            // coerceToText also turns non-text items into text; a null result is
                            // treated like a blank item and skipped.
                            CharSequence charSeq = clip2.getItemAt(((q0.e_2) itrator).a()).coerceToText(context);
                            String itemText;
                            if (charSeq == null || (itemText = charSeq.toString()) == null || t0.j_2.v0(itemText)) {
                                itemText = null;
                            }
                            if (itemText != null) {
                                clip = itemText;
                                break;
                            }
                        }
                        // Reached with clip still null only when every item was null or blank, so
                        // the result is "".
                        if (clip == null) {
                            clip = "";
                        }
                    } else {
                        clip = "";
                    }
                } catch (Throwable th) {
                    // Any throwable while reading the clipboard is caught and stored as a Failure
                    // instead of propagating to the caller.
                    clip = new app.result.Failure(th);
                }
                // A Failure maps to "", so the caller always gets a String and never an exception
                // from this case.
                String clipText = (String) (!(clip instanceof app.result.Failure) ? clip : "");
                // A 4000-character clip is returned unchanged; only one of 4001 characters or more
                // goes through the O0 call with the 4000 limit.
                return clipText.length() > 4000 ? t0.j_2.O0(4000, clipText) : clipText;
            }
            case 3: {
                QuickReplyService service = this.service;
                service.runOnMainThread(new ServiceCommand(0, service));
                return app.result.Unit.INSTANCE;
            }
            case 4: {
                QuickReplyService service = this.service;
                // Sets the panel visibility flag to false and then clears the overlay with null,
                // the same overlay reset that case 18 does after hiding its view state.
                service.panelState().visibility.set(false);
                service.setOverlay(null);
                return app.result.Unit.INSTANCE;
            }
            case 5: {
                QuickReplyService service = this.service;
                // getClass() has no effect on the result; it raises a NullPointerException if
                // service is null, before anything is posted.
                service.getClass();
                // Posts a ServiceTextAction built with an empty string and the number 5.
                service.runOnMainThread(new ServiceTextAction(service, "", 5));
                return app.result.Unit.INSTANCE;
            }
            case 6: {
                QuickReplyService service = this.service;
                service.runOnMainThread(new ServiceAction(23, service));
                return app.result.Unit.INSTANCE;
            }
            case 7: {
                QuickReplyService service = this.service;
                // Resets the panels first, then publishes status 7 with three null arguments, then
                // refreshes the keyboard, so the refresh sees the reset panels.
                service.resetPanels();
                QuickReplyService.publishStatus(7, service, null, null, null);
                service.refreshKeyboard();
                return app.result.Unit.INSTANCE;
            }
            case 8: {
                QuickReplyService service = this.service;
                // The script checks that window.QuickReply and its showToast exist before calling
                // it, so on a page without them it evaluates to nothing instead of throwing.
                // JSONObject.quote wraps the localized message in quotes and escapes it, so it
                // forms a valid JavaScript string literal whichever of the two texts
                // DictSupport.localize picks.
                String js = "window.QuickReply && window.QuickReply.showToast && window.QuickReply.showToast("
                        .concat(JSONObject.quote(DictSupport.localize(service, "正在下载键盘更新…", "Downloading the keyboard update…")))
                        .concat(")");
                service.evaluateScript(js);
                return app.result.Unit.INSTANCE;
            }
            case 9: {
                QuickReplyService service = this.service;
                service.runOnMainThread(new ServiceTask(29, service));
                return app.result.Unit.INSTANCE;
            }
            case 10: {
                QuickReplyService service = this.service;
                service.getClass();
                service.runOnMainThread(new ServiceAction(18, service));
                return app.result.Unit.INSTANCE;
            }
            case 11: {
                QuickReplyService service = this.service;
                service.getClass();
                service.runOnMainThread(new ServiceAction(22, service));
                return app.result.Unit.INSTANCE;
            }
            case 12: {
                AppPrefs appPrefs = AppPrefs.INSTANCE;
                QuickReplyService service = this.service;
                Context applicationContext = service.getApplicationContext();
                m0.g_2.d(applicationContext, "getApplicationContext(...)");
                // Records one key press before touching the engine; ids 23 and 24 start the same
                // way.
                appPrefs.recordKeyPresses(applicationContext, 1);
                QuickReplyEngine quickReplyEngine = service.coordinator;
                if (quickReplyEngine == null) {
                    m0.g_2.h("coordinator");
                    throw null;
                }
                // inputVersion is incremented and lastCommitText dropped before the suggestion is
                // invalidated and ResetEvent is dispatched. Case 28 and the default branch also
                // bump the version before changing anything.
                quickReplyEngine.inputVersion++;
                quickReplyEngine.lastCommitText = null;
                quickReplyEngine.invalidateSuggestion();
                quickReplyEngine.dispatchCommand(ResetEvent.INSTANCE);
                return app.result.Unit.INSTANCE;
            }
            case 13: {
                QuickReplyService service = this.service;
                service.getClass();
                service.runOnMainThread(new ServiceAction(21, service));
                return app.result.Unit.INSTANCE;
            }
            case 14: {
                QuickReplyService service = this.service;
                service.getClass();
                service.runOnMainThread(new ServiceToggle(false, service, 1));
                return app.result.Unit.INSTANCE;
            }
            case 15: {
                Context context = this.service;
                try {
                    // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
                    // A failure, such as no app handling the link, is swallowed.
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://keyboard.example/custom-keyboard.html")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return app.result.Unit.INSTANCE;
                } catch (Throwable unused) {
                    return app.result.Unit.INSTANCE;
                }
            }
            case 16: {
                QuickReplyService service = this.service;
                QuickReplyService.triggerAction(service);
                return app.result.Unit.INSTANCE;
            }
            case 17: {
                QuickReplyService service = this.service;
                service.runOnMainThread(new ServiceAction(26, service));
                return app.result.Unit.INSTANCE;
            }
            case 18: {
                QuickReplyService service = this.service;
                ViewState viewState = service.viewState();
                // Hides only when the shown flag is set and then clears the flag, so a second call
                // does not call hide() again. The overlay is cleared either way.
                if (viewState.shown) {
                    viewState.hider.hide();
                    viewState.shown = false;
                }
                service.setOverlay(null);
                return app.result.Unit.INSTANCE;
            }
            case 19: {
                QuickReplyService service = this.service;
                service.runOnMainThread(new ServiceAction(25, service));
                return app.result.Unit.INSTANCE;
            }
            case 20: {
                QuickReplyService service = this.service;
                service.getClass();
                service.runOnMainThread(new ServiceAction(21, service));
                return app.result.Unit.INSTANCE;
            }
            case 21: {
                QuickReplyService service = this.service;
                service.getClass();
                service.runOnMainThread(new ServiceAction(20, service));
                return app.result.Unit.INSTANCE;
            }
            case 22: {
                QuickReplyService service = this.service;
                service.runOnMainThread(new ServiceAction(28, service));
                return app.result.Unit.INSTANCE;
            }
            case 23: {
                AppPrefs appPrefs = AppPrefs.INSTANCE;
                QuickReplyService service = this.service;
                Context applicationContext = service.getApplicationContext();
                m0.g_2.d(applicationContext, "getApplicationContext(...)");
                // After counting the key press, this case only asks the engine to revert the
                // auto-correction; nothing is posted to the main thread.
                appPrefs.recordKeyPresses(applicationContext, 1);
                QuickReplyEngine quickReplyEngine = service.coordinator;
                if (quickReplyEngine == null) {
                    m0.g_2.h("coordinator");
                    throw null;
                }
                quickReplyEngine.revertAutoCorrect();
                return app.result.Unit.INSTANCE;
            }
            case 24: {
                AppPrefs appPrefs = AppPrefs.INSTANCE;
                QuickReplyService service = this.service;
                Context applicationContext = service.getApplicationContext();
                m0.g_2.d(applicationContext, "getApplicationContext(...)");
                appPrefs.recordKeyPresses(applicationContext, 1);
                // The key press is counted right away on the calling thread, while ServiceAction
                // 17 runs later through runOnMainThread.
                service.runOnMainThread(new ServiceAction(17, service));
                return app.result.Unit.INSTANCE;
            }
            case 25: {
                QuickReplyService service = this.service;
                service.runOnMainThread(new ServiceCommand(1, service));
                return app.result.Unit.INSTANCE;
            }
            case 26: {
                QuickReplyService service = this.service;
                ClipboardHistory clipboardHistory = service.clipboardStore;
                if (clipboardHistory == null) {
                    m0.g_2.h("clipboardStore");
                    throw null;
                }
                // The ClipTask goes to the history's own handler and ServiceEvent 15 to
                // mainHandler. These are two separate posts, so ServiceEvent 15 is not ordered
                // after the ClipTask unless both handlers run on the same thread.
                clipboardHistory.handler.post(new ClipTask(clipboardHistory, 1));
                service.mainHandler.post(new ServiceEvent(15, service));
                return app.result.Unit.INSTANCE;
            }
            case 27: {
                QuickReplyService service = this.service;
                View view = service.keyboardBar;
                // A null keyboardBar makes this case a no-op.
                if (view != null) {
                    view.requestApplyInsets();
                }
                return app.result.Unit.INSTANCE;
            }
            case 28: {
                QuickReplyService service = this.service;
                // With the DeleteAll action enabled, the engine's resetInput does all the work;
                // otherwise the chunked deletion below runs.
                if (QuickReplyService.isActionEnabled(service, "DeleteAll")) {
                    QuickReplyEngine quickReplyEngine = service.coordinator;
                    if (quickReplyEngine == null) {
                        m0.g_2.h("coordinator");
                        throw null;
                    }
                    quickReplyEngine.resetInput();
                } else {
                    QuickReplyEngine quickReplyEngine = service.coordinator;
                    if (quickReplyEngine == null) {
                        m0.g_2.h("coordinator");
                        throw null;
                    }
                    int i4 = service.selectionStart;
                    int i5 = service.selectionEnd;
                    // The version bump and invalidateSuggestion come before any edit, as in case 12 and
                    // the default branch.
                    quickReplyEngine.inputVersion++;
                    quickReplyEngine.invalidateSuggestion();
                    // isCollapsed starts true only for a valid caret with no selection. For
                    // example, start 5 and end 5 give true, while start 3 and end 7, or start -1,
                    // give false.
                    boolean isCollapsed = (i4 < 0 || i4 != i5) ? false : true;
                    // Clears the composing flag and the preedit text before the text before the
                    // cursor is read.
                    quickReplyEngine.composing = false;
                    quickReplyEngine.preedit = "";
                    QuickReplyPostProcessor delegatingBuffer = quickReplyEngine.composer;
                    SharedCallbacks router = (SharedCallbacks) delegatingBuffer.primary;
                    // Each TextWindow carries a text chunk and its code-point count; null means
                    // nothing could be read, which leads to the fixed 48-step fallback below.
                    TextWindow beforeText = router.readTextBeforeCursor();
                    // Text removed so far, in document order
                    String erasedText = "";
                    if (beforeText != null) {
                        int i6 = 0;
                        do {
                            int codePoints = beforeText.codePoints;
                            // The loop stops after 24 chunks, or once nothing remains before the
                            // cursor. If nothing was erased, it returns without touching
                            // lastCommitText or pendingState.
                            if (i6 >= 24 || codePoints <= 0) {
                                if (erasedText.length() == 0) {
                                    return app.result.Unit.INSTANCE;
                                }
                                // Remember the deleted text only when everything before the cursor went away
                                if (codePoints != 0 || !isCollapsed) {
                                    quickReplyEngine.lastCommitText = null;
                                    quickReplyEngine.pendingState = null;
                                    return app.result.Unit.INSTANCE;
                                }
                                quickReplyEngine.lastCommitText = erasedText;
                                quickReplyEngine.pendingState = router.readTextAfterCursor();
                                return app.result.Unit.INSTANCE;
                            }
                            i6++;
                            String chunk = beforeText.text;
                            // If the character that p0 picks from the chunk is a low surrogate,
                            // isCollapsed turns false for the rest of the loop. That later stops
                            // the erased text from being kept.
                            isCollapsed = (chunk.length() <= 0 || !Character.isLowSurrogate(t0.j_2.p0(chunk))) && isCollapsed;
                            InputConnection ic = ((QuickReplyService) router.target).getCurrentInputConnection();
                            boolean commitErased = false;
                            if (ic != null) {
                                Object any;
                                try {
                                    // The first try deletes by code points. An exception counts
                                    // the same as a false result.
                                    any = Boolean.valueOf(ic.deleteSurroundingTextInCodePoints(beforeText.codePoints, 0));
                                } catch (Throwable th) {
                                    any = new app.result.Failure(th);
                                }
                                Boolean ok = Boolean.FALSE;
                                if (any instanceof app.result.Failure) {
                                    any = ok;
                                }
                                boolean deleted = ((Boolean) any).booleanValue();
                                if (deleted) {
                                    commitErased = true;
                                } else {
                                    String commitText = beforeText.text;
                                    // The fallback deletes by UTF-16 length, but it is skipped,
                                    // leaving commitErased false, when the p0 character is a low
                                    // surrogate.
                                    commitErased = (commitText.length() <= 0 || !Character.isLowSurrogate(t0.j_2.p0(commitText))) ? ic.deleteSurroundingText(commitText.length(), 0) : false;
                                }
                            }
                            // If neither delete worked, or there was no input connection, the
                            // saved state is cleared and at most 48 deleteBackward calls are made.
                            // For example, 100 code points give 48 calls and 10 give 10.
                            if (!commitErased) {
                                quickReplyEngine.lastCommitText = null;
                                quickReplyEngine.pendingState = null;
                                int i7 = codePoints > 48 ? 48 : codePoints;
                                for (int i8 = 0; i8 < i7; i8++) {
                                    delegatingBuffer.deleteBackward();
                                }
                                return app.result.Unit.INSTANCE;
                            }
                            // Each new chunk lies before the text already erased, so it is
                            // prepended. Erasing "world" and then "hello " gives "hello world".
                            erasedText = chunk + erasedText;
                            int i9 = quickReplyEngine.selectionStart;
                            if (i9 >= 0) {
                                int i10 = quickReplyEngine.selectionEnd;
                                if (i10 >= 0) {
                                    // Moves the engine's tracked caret left by the chunk's UTF-16
                                    // length, clamped at 0, and records the new collapsed position
                                    // in selectionHistory. For example, start 12 and end 15 with a
                                    // 5-character chunk give 7 and 7; with start 3 the result
                                    // clamps to 0.
                                    int erased = Math.min(i9, i10) - chunk.length();
                                    if (erased < 0) {
                                        erased = 0;
                                    }
                                    quickReplyEngine.selectionStart = erased;
                                    quickReplyEngine.selectionEnd = erased;
                                    quickReplyEngine.selectionHistory.addLast(new kotlin.Pair(Integer.valueOf(erased), Integer.valueOf(erased)));
                                }
                            }
                            // Re-reads after each deletion, so the next pass sees what is now
                            // before the cursor; a null read ends the loop.
                            beforeText = router.readTextBeforeCursor();
                        } while (beforeText != null);
                        // Reached only when a re-read returns null. Text may already have been
                        // erased, but nothing is kept for it.
                        quickReplyEngine.lastCommitText = null;
                        quickReplyEngine.pendingState = null;
                    } else {
                        quickReplyEngine.lastCommitText = null;
                        quickReplyEngine.pendingState = null;
                        // Without a readable window, 48 deleteBackward calls are made as a fixed
                        // amount.
                        for (int i8 = 0; i8 < 48; i8++) {
                            delegatingBuffer.deleteBackward();
                        }
                    }
                }
                return app.result.Unit.INSTANCE;
            }
            default: {
                QuickReplyService service = this.service;
                QuickReplyEngine keyboardController = service.coordinator;
                if (keyboardController == null) {
                    m0.g_2.h("coordinator");
                    throw null;
                }
                // Every id outside 0 to 28, negative ones included, lands here. It bumps the
                // version, invalidates the suggestion and dispatches ClearEvent, but unlike case
                // 12 it records no key press.
                keyboardController.inputVersion++;
                keyboardController.invalidateSuggestion();
                keyboardController.dispatchCommand(ClearEvent.INSTANCE);
                return app.result.Unit.INSTANCE;
            }
        }
    }
}
