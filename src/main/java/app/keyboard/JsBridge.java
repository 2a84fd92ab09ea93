/*
 * Exposes the keyboard's JavaScript-callable surface to the WebView page and routes each call into
 * QuickReplyService. Most entry points wrap a task object and hand it to dispatch, which posts it
 * to the main thread along with the caller's token and a strict flag. The rest answer on the
 * calling bridge thread after comparing the token with service.bridgeToken, usually also requiring
 * service.bridgeReady, and return an empty string, false or nothing when that fails. The backspace
 * gesture methods share per-gesture state on the service: a session counter, input epochs, pending
 * text, delete counters and a stack of deleted characters, all guarded by service.backspaceLock.
 * The remaining helpers cover keyboard height persistence, the share sheet, key tones, haptics,
 * key-event synthesis and input validation.
 */
package app.keyboard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputConnection;
import android.webkit.JavascriptInterface;

import com.quickreply.ime.QuickReplyService;

import app.auth.AiState;
import app.dict.DictSupport;
import app.dict.SpeechHotwordUtilsKt;
import app.setup.DispatchTask;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsBridge {
    /**
     * Every bridge method reads and mutates this service directly, so the bridge holds no state of
     * its own.
     */
    public final QuickReplyService service;

    public JsBridge(QuickReplyService service) {
        this.service = service;
    }

    public void dispatch(String token, boolean strict, kotlin.jvm.functions.Function0 call) {
        service.runOnMainThread(new ThrottledBridgeCall(token, service, strict, this, call));
    }

    @JavascriptInterface public void key(String ch, String token) { dispatch(token, false, new ServiceTextAction(ch, service, 13)); }
    @JavascriptInterface public void panelInput(boolean on, String token) { dispatch(token, false, new QuickReplyBridgeAction(service, on, 4)); }
    @JavascriptInterface public void selectMode(String mode, String token) { dispatch(token, false, new ServiceTextAction(mode, service, 11)); }
    @JavascriptInterface public void commitText(String text, String token) { dispatch(token, false, new ServiceTextAction(this, text, service, 23)); }
    @JavascriptInterface public void commitAssoc(String text, String token) { dispatch(token, false, new ServiceTextAction(text, service, 10)); }
    @JavascriptInterface public void backspace(String token) { dispatch(token, true, new ServiceTask(23, service)); }
    /**
     * Starts a repeat-delete gesture, and does nothing when a repeat is already running or the
     * service reports backspace as blocked.
     */
    @JavascriptInterface public void backspaceGestureBegin(String token) {
        if (!token.equals(service.bridgeToken) || !service.bridgeReady) {
            return;
        }
        if (service.backspaceRepeating || QuickReplyService.isBackspaceBlocked(service)) return;
        m0.k_2 session = new m0.k_2();
        // Bumping backspaceSession and copying inputEpoch into backspaceEpoch starts a fresh
        // gesture. Later backspaceN and backspaceRestoreOne calls compare these epochs and discard
        // their work if input has moved on since this point.
        synchronized (service.backspaceLock) {
            service.backspaceSession++;
            service.backspaceEpoch = service.inputEpoch;
            service.pendingText = null;
            service.pendingDeletes = 0;
            service.queuedDeletes = 0;
            service.deletedChars.clear();
            // The new session number is copied into the holder shared by both tasks below.
            session.b = service.backspaceSession;
        }
        // The delayed task fires 120 ms after the gesture starts. The executor task runs only when
        // an input connection exists at this moment.
        service.mainHandler.postDelayed(new DispatchTask(service, session, 3), 120L);
        InputConnection ic = service.getCurrentInputConnection();
        if (ic != null) service.inputExecutor.execute(new TaskRunnable(service, ic, session, 1));
    }
    @JavascriptInterface public void backspaceGestureEnd(String token) {
        if (!token.equals(service.bridgeToken) || !service.bridgeReady) {
            return;
        }
        service.endBackspaceGesture(true);
    }
    /**
     * Applies a batch of deletes reported by the page, and accepts only counts from 1 to 16.
     */
    @JavascriptInterface public void backspaceN(int count, String token) {
        if (!token.equals(service.bridgeToken) || !service.bridgeReady) {
            return;
        }
        if (!(1 <= count && count < 17)) return;
        m0.k_2 applied = new m0.k_2();
        // The delete statistic is recorded before the epoch check, so a batch that is discarded
        // below is still counted.
        AppPrefs.INSTANCE.addDeletes(service.getApplicationContext(), count);
        long epoch;
        synchronized (service.backspaceLock) {
            // The input changed since the gesture began, so the whole gesture state is reset and
            // the session number advanced, and the batch is dropped.
            if (service.backspaceEpoch != service.inputEpoch) {
                service.backspaceSession++;
                service.pendingText = null;
                service.pendingDeletes = 0;
                service.queuedDeletes = 0;
                service.deletedChars.clear();
                return;
            }
            // Without pending text, each delete only raises pendingDeletes. With pending text, a
            // character is popped and, when one comes back, pushed onto deletedChars so
            // backspaceRestoreOne can bring it back.
            for (int i = 0; i < count; i++) {
                if (service.pendingText == null) {
                    service.pendingDeletes++;
                    continue;
                }
                String removed = service.popPendingChar();
                if (removed != null) service.deletedChars.addLast(removed);
            }
            // Example: count 3 with no pending text adds 3 to pendingDeletes and to queuedDeletes
            // and posts nothing. With pending text, applied.b becomes 3 and the sync task below
            // runs on the main thread.
            if (service.pendingText == null) service.queuedDeletes += count;
            else applied.b = count;
            // The epoch is captured under the lock so the main-thread task works against the epoch
            // that was current when the batch was applied.
            epoch = service.backspaceEpoch;
        }
        if (applied.b > 0) service.runOnMainThread(new CoordinatorSyncTask(epoch, service, applied, 2));
    }
    @JavascriptInterface public void undoDeleteBeforeCursor(String token) { dispatch(token, false, new ServiceTask(6, service)); }
    /**
     * Undoes one delete of the current gesture and returns true only when a character was restored
     * and a task was posted.
     */
    @JavascriptInterface public boolean backspaceRestoreOne(String token) {
        if (!token.equals(service.bridgeToken) || !service.bridgeReady) {
            return false;
        }
        String text;
        long epoch;
        synchronized (service.backspaceLock) {
            // Same stale-epoch reset as in backspaceN; a restore is refused once the input has
            // changed.
            if (service.backspaceEpoch != service.inputEpoch) {
                service.backspaceSession++;
                service.pendingText = null;
                service.pendingDeletes = 0;
                service.queuedDeletes = 0;
                service.deletedChars.clear();
                return false;
            }
            if (service.deletedChars.isEmpty()) return false;
            // deletedChars is used as a stack through addLast and removeLast, so restores come
            // back in reverse order of deletion. If "c" then "b" were removed, "b" is appended to
            // pendingText first, then "c".
            text = service.deletedChars.removeLast();
            service.pendingText = (service.pendingText != null ? service.pendingText : "") + text;
            epoch = service.backspaceEpoch;
        }
        if (text == null) return false;
        service.runOnMainThread(new CoordinatorTask(epoch, service, text));
        return true;
    }
    @JavascriptInterface public void deleteBeforeCursor(String token) { dispatch(token, false, new ServiceTask(0, service)); }
    @JavascriptInterface public void deleteCandidate(long epoch, String candidateId, String token) { dispatch(token, false, new ServiceTextAction(candidateId, service, 15)); }
    @JavascriptInterface public void deleteHighlightedCandidate(String token) { dispatch(token, false, new ServiceTask(9, service)); }
    @JavascriptInterface public void removeClipboard(String id, String token) { dispatch(token, true, new ServiceTextAction(this, id, service, 18)); }
    @JavascriptInterface public void removeFavorite(String id, String token) { dispatch(token, true, new ServiceTextAction(this, id, service, 20)); }
    @JavascriptInterface public void space(String token) { dispatch(token, false, new ServiceTask(12, service)); }
    @JavascriptInterface public void enter(String token) { dispatch(token, false, new ServiceTask(24, service)); }
    @JavascriptInterface public void editorAction(String name, String token) { dispatch(token, false, new ServiceTextAction(name, service, 8)); }
    @JavascriptInterface public void editorCursor(String dir, String token) { dispatch(token, false, new ServiceTextAction(dir, service, 22)); }
    @JavascriptInterface public void moveCursor(int mode, String token) { dispatch(token, false, new KeyActionTask(mode, service)); }
    @JavascriptInterface public void scrubCursor(String gestureId, int dx, String token) {
        dispatch(token, false, new PrefsUpdateTask(dx, service, gestureId, 1));
    }
    @JavascriptInterface public void scrubCursorEnd(String gestureId, String token) {
        dispatch(token, false, new ServiceTextAction(service, gestureId, 21));
    }
    @JavascriptInterface public void hideKeyboard(String token) { dispatch(token, false, new ServiceTask(1, service)); }
    @JavascriptInterface public void switchInputMethod(String token) { dispatch(token, false, new ServiceTask(11, service)); }
    @JavascriptInterface public void favoritesAdd(String text, String code, int index, String token) { dispatch(token, false, new InkTask(text, code, index, service)); }
    @JavascriptInterface public void favoritesMove(String id, int dir, String token) { dispatch(token, false, new PrefsUpdateTask(service, id, dir)); }
    @JavascriptInterface public void favoritesRemove(String id, String token) { dispatch(token, false, new ServiceTextAction(id, service, 12)); }
    @JavascriptInterface public void favoritesUpdate(String id, String text, String code, int index, String token) { dispatch(token, false, new FavoriteSaveTask(index, service, id, text, code)); }
    @JavascriptInterface public void setChromeColor(String c, String token) { dispatch(token, false, new ServiceTextAction(c, service, 24)); }
    @JavascriptInterface public void setOverlayOpen(boolean on, String token) { dispatch(token, false, new QuickReplyBridgeAction(service, on, 3)); }
    @JavascriptInterface public void setFloating(boolean on, String token) { dispatch(token, false, new QuickReplyBridgeAction(service, on, 2)); }
    @JavascriptInterface public void setFloatingRect(float left, float top, float width, float height, String token) { dispatch(token, false, new SetCandidateRectTask(service, left, top, width, height)); }
    @JavascriptInterface public void panelFlush(int flags, String token) { dispatch(token, false, new KeyActionTask(service, flags, 4)); }
    @JavascriptInterface public void panelSelection(int start, int end, int compLen, String token) { dispatch(token, false, new FeelPrefsTask(service, start, end, compLen)); }
    @JavascriptInterface public void chooseCandidate(long epoch, String candidateId, String token) {
        dispatch(token, false, new CoordinatorTask(candidateId, service, epoch, 1));
    }
    @JavascriptInterface public void aiGenerate(String styleKey, String token) { dispatch(token, false, new ServiceTextAction(styleKey, service, 25)); }
    @JavascriptInterface public void aiSaveChatContext(String text, String token) { dispatch(token, false, new ServiceTextAction(text, service, 19)); }
    @JavascriptInterface public void hwCommit(String text, long epoch, String token) {
        dispatch(token, false, new CoordinatorTask(text, service, epoch, 2));
    }
    @JavascriptInterface public void hwEnter(long epoch, long item, String token) {
        dispatch(token, false, new KeyboardEventTask(item, service, epoch, 4));
    }
    @JavascriptInterface public void hwKeyChar(String ch, long epoch, long item, String token) {
        dispatch(token, false, new CoordinatorUpdateTask(ch, service, item, epoch));
    }
    @JavascriptInterface public void hwPanelHeight(String state, String token) {
        dispatch(token, false, new ServiceTextAction(state, service, 16));
    }
    @JavascriptInterface public void hwSpace(long epoch, long item, String token) {
        dispatch(token, false, new KeyboardEventTask(item, service, epoch, 3));
    }
    @JavascriptInterface public void openLink(String url, String token) {
        dispatch(token, false, new ServiceTextAction(url, this, service));
    }
    @JavascriptInterface public void pageNext(long page, String token) {
        dispatch(token, false, new ServiceStateAction(3, page, service));
    }
    @JavascriptInterface public void pagePrevious(long page, String token) {
        dispatch(token, false, new ServiceStateAction(2, page, service));
    }
    @JavascriptInterface public void pasteText(String text, String token) {
        dispatch(token, false, new ServiceTextAction(this, text, service, 6));
    }
    @JavascriptInterface public void reloadKeyboard(String token) {
        dispatch(token, false, new ServiceTask(3, service));
    }
    /**
     * Takes no token and posts straight to the main thread without going through dispatch.
     */
    @JavascriptInterface public void requestState() {
        QuickReplyService s = service;
        s.runOnMainThread(new ServiceTask(7, s));
    }
    @JavascriptInterface public void setComposition(String keys, String token) {
        dispatch(token, false, new ServiceTextAction(service, keys, 26));
    }
    @JavascriptInterface public void setKeyboardHeight(int dp, String token) {
        dispatch(token, false, new ActionTask(this, dp, 1));
    }
    @JavascriptInterface public void setKeyboardHeightNow(int dp, String token) {
        dispatch(token, false, new ActionTask(this, dp, 0));
    }
    @JavascriptInterface public void setQuickPref(String key, String value, String token) {
        dispatch(token, false, new KeyboardTask(service, key, value, this));
    }
    @JavascriptInterface public void shareText(String text, String token) {
        dispatch(token, false, new ServiceTask2(text, service, this));
    }
    /**
     * Runs synchronously through callWithToken so the result can be returned to JavaScript.
     */
    @JavascriptInterface public String pushStores(String json, String token) {
        return callWithToken(token, new ServiceTask2(json, this, service));
    }

    /**
     * Runs the call on the current bridge thread, not the main thread, and casts its result to
     * String. The empty string is the refusal value when the token does not match or the bridge is
     * not ready.
     */
    public String callWithToken(String token, l0.a_2 call) {
        if (token.equals(service.bridgeToken) && service.bridgeReady) {
            return (String) call.a();
        }
        return "";
    }

    @JavascriptInterface public void shareSelectedText(String token) {
        dispatch(token, false, new FeedbackTask(1, this, service));
    }

    @JavascriptInterface public void openDocs(String token) {
        dispatch(token, false, new ServiceTask(15, this, service));
    }

    @JavascriptInterface public void openSetup(String token) {
        QuickReplyService s = service;
        s.runOnMainThread(new ServiceTask(5, s));
    }

    @JavascriptInterface public void openSetupPage(String page, String token) {
        QuickReplyService s = service;
        s.runOnMainThread(new ServiceTextAction(page, s, 17));
    }

    /**
     * Re-serializes the stored JSON rather than returning the raw preference text, so a corrupt
     * entry comes back as "{}".
     */
    @JavascriptInterface public String getStores(String token) {
        return token.equals(service.bridgeToken) && service.bridgeReady ? getStoresJson().toString() : "";
    }

    @JavascriptInterface public String aiClipboardText(String token) {
        return callWithToken(token, new ServiceTask(2, this, service));
    }

    @JavascriptInterface public void clearClipboard(String token) {
        dispatch(token, true, new ServiceTask(26, service));
    }

    @JavascriptInterface public void clearEditorText(String token) {
        dispatch(token, false, new ServiceTask(25, service));
    }

    /**
     * A missing value is turned into the empty string before it is passed to truncateForPrompt.
     */
    @JavascriptInterface public String aiChatContext(String token) {
        if (token.equals(service.bridgeToken) && service.bridgeReady) {
            Context context = service;
            String text = context.getApplicationContext().getSharedPreferences("ai_chat_context", 0).getString("text", "");
            return SpeechHotwordUtilsKt.truncateForPrompt(text != null ? text : "");
        }
        return "";
    }

    @JavascriptInterface public void aiCancel(String token) {
        dispatch(token, false, new ServiceTask(18, service));
    }

    /**
     * Returns the service's AI state run through AiState.stateOf, or "" when the token does not
     * match or the bridge is not ready.
     */
    @JavascriptInterface public String aiGate(String token) {
        return token.equals(service.bridgeToken) && service.bridgeReady ? AiState.stateOf(service.aiState()) : "";
    }

    @JavascriptInterface public void aiOpenLogin(String token) {
        dispatch(token, false, new ServiceTask(16, service));
    }

    @JavascriptInterface public void aiState(String token) {
        dispatch(token, false, new ServiceTask(4, service));
    }

    @JavascriptInterface public void getClipboard(String token) {
        dispatch(token, false, new ServiceTask(22, service));
    }

    @JavascriptInterface public void getFavorites(String token) {
        dispatch(token, false, new ServiceTask(19, service));
    }

    /**
     * Checks only the token; bridgeReady is not consulted.
     */
    @JavascriptInterface public String inputStats(String token) throws JSONException {
        if (!token.equals(service.bridgeToken)) return "";
        AppPrefs stats = AppPrefs.INSTANCE;
        Context context = service.getApplicationContext();
        String json;
        // rollOver, load and toJson all run under the AppPrefs.INSTANCE monitor, so the snapshot
        // reflects whatever rollOver just changed and is not mixed with a concurrent update that
        // also locks it.
        synchronized (stats) {
            stats.rollOver(context);
            InputStats data = stats.load(context);
            LocalDate date = LocalDate.now();
            json = AppPrefs.toJson(data, date);
        }
        return json;
    }

    /**
     * Starts both tasks at once, one on the main thread and one on the background executor.
     * Nothing here orders them against each other.
     */
    @JavascriptInterface public void installKeyboardUpdate(String token) {
        if (token.equals(service.bridgeToken)) {
            QuickReplyService s = service;
            s.runOnMainThread(new ServiceTask(8, s));
            s.backgroundExecutor.execute(new QuickReplyAction(19, this, s));
        }
    }

    /**
     * Reads the whole map instead of calling getString, so a non-String value under "stores"
     * yields "{}" instead of a ClassCastException. Any parse failure returns an empty object, so
     * callers always get a JSONObject.
     */
    public JSONObject getStoresJson() {
        Map<String, ?> all = service.getApplicationContext().getSharedPreferences("quickreply_webview_stores", 0).getAll();
        Object stored = all.get("stores");
        String json = stored instanceof String ? (String) stored : null;
        try {
            return new JSONObject(json == null ? "{}" : json);
        } catch (Throwable e) {
            return new JSONObject();
        }
    }

    /**
     * heightPx arrives in CSS pixels, the same number that is logged as css=, and is scaled by
     * display density below. immediately selects a synchronous save instead of the 300 ms
     * debounced one.
     */
    public void applyKeyboardHeight(int heightPx, boolean immediately) {
        QuickReplyService s = service;
        boolean landscape = s.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        QuickReplyAction dismiss = s.heightSaveTask;
        Handler h = s.mainHandler;
        if (heightPx == 0) {
            // Zero clears the saved height for the current orientation.
            if (s.pendingHeightLandscape == landscape) { h.removeCallbacks(dismiss); s.pendingHeightPx = 0; }
            boolean landscapeKey = landscape;
            // commit() is synchronous, so saved reflects whether the key removal was written. Only
            // the key for the current orientation is removed.
            boolean saved = s.getSharedPreferences("quickreply_keyboard", 0).edit()
                    .remove(landscapeKey ? "keyboard_height_landscape" : "keyboard_height_portrait").commit();
            // saved is concatenated into the script as a literal true or false.
            if (immediately) s.evaluateScript("window.QuickReply && window.QuickReply.onHeightSaved && window.QuickReply.onHeightSaved(" + saved + ")");
            s.keyboardHeightPx = 0;
            View hv = s.webView;
            ViewParent p = hv != null ? hv.getParent() : null;
            View tv = p instanceof View ? (View) p : null;
            if (tv != null) tv.requestLayout();
            s.refreshKeyboardLayout();
            return;
        }
        // The cast truncates. For example, 300 at density 2.75 gives 825.
        int measuredKeyboardHeightPx = (int) (heightPx * s.getResources().getDisplayMetrics().density);
        // Minimums are 170 dp in landscape and 226 dp in portrait. In portrait the upper limit is
        // 45% of screen height, so a 2000 px screen gives 900.
        int minPx = s.dpToPx(landscape ? 170 : 226);
        int heightLimit = landscape ? s.maxLandscapeHeightPx() : s.screenHeightPx() * 45 / 100;
        // Taking the larger of the two keeps the upper bound passed to Y.b.p from ever falling
        // below the lower bound, even on short screens.
        int maxPx = Math.max(minPx, heightLimit);
        int clamped = Y.b.p(measuredKeyboardHeightPx, minPx, maxPx);
        // A relayout is requested only when the height value actually changes.
        if (clamped != s.keyboardHeightPx) {
            s.keyboardHeightPx = clamped;
            View hv = s.webView;
            ViewParent p = hv != null ? hv.getParent() : null;
            View tv = p instanceof View ? (View) p : null;
            if (tv != null) tv.requestLayout();
        }
        // The pending height and orientation are read by the save path.
        s.pendingHeightPx = clamped;
        s.pendingHeightLandscape = landscape;
        h.removeCallbacks(dismiss);
        // Each call cancels the previous delayed save, so during a drag only the last height
        // within 300 ms is persisted.
        if (immediately) s.persistKeyboardHeight(true); else h.postDelayed(dismiss, 300L);
        String orientation = landscape ? "landscape" : "portrait";
        Log.i("QuickReplyBridge", "setKeyboardHeight css=" + heightPx + " px=" + clamped + " orientation=" + orientation);
    }

    /**
     * Goes straight to the main thread; the token is handed to EngineStateUpdater.
     */
    @JavascriptInterface public void keyboardReady(String version, int eventType, String requiredCapabilities, String token) {
        QuickReplyService s = service;
        s.runOnMainThread(new EngineStateUpdater(token, s, version, requiredCapabilities, this, eventType));
    }

    @JavascriptInterface public void keyEvent(int eventType, int keyCode, String token) {
        // Both key-event entry points pass strict true, as do backspace, the clipboard and
        // favorite removals, clearClipboard and hwBackspace. The last KeyEventTask argument
        // differs between this method and keyEventPhysical.
        dispatch(token, true, new KeyEventTask(this, eventType, keyCode, 0));
    }

    @JavascriptInterface public void keyEventPhysical(int eventType, int keyCode, String token) {
        dispatch(token, true, new KeyEventTask(this, eventType, keyCode, 1));
    }

    @JavascriptInterface public void voiceReadyHaptic(String token) {
        dispatch(token, false, new FeedbackTask(3, this, service));
    }

    @JavascriptInterface public void keyFeedback(String token) {
        dispatch(token, false, new FeedbackTask(0, this, service));
    }

    @JavascriptInterface public void recognizeInk(int ink, String payload, String token) {
        dispatch(token, false, new InkTask(ink, payload, service, token));
    }

    /**
     * Checks only the token. When recording is off, the early return inside the lock also skips
     * the touch-fault mark below.
     */
    @JavascriptInterface public void diagEvent(String line, String token) {
        if (token.equals(service.bridgeToken)) {
            synchronized (DebugLog.lock) {
                if (!DebugLog.recording) {
                    return;
                }
                // The note only reports the original length; the line itself is cut by the N0 call
                // that follows.
                if (line.length() > 1024) {
                    DebugLog.log("js", "diagClamped chars=" + line.length() + " cap=1024");
                }
                // Long lines are split into chunks; continuation chunks get their own tag.
                ArrayList chunks = t0.j_2.k0(180, t0.j_2.N0(1024, line));
                for (int i = 0; i < chunks.size(); i++) {
                    DebugLog.log(i == 0 ? "js" : "js+", (String) chunks.get(i));
                }
            }
            // This check runs outside the lock but is reached only while recording was on.
            if (t0.r_2.i0(line, false, "touchFault ")) {
                DebugLog.mark("js-touch-fault");
            }
        }
    }

    /**
     * showError receives both language variants of the message and is called only when starting
     * the chooser throws.
     */
    public void openShareSheet(String text, l0.o_2 showError) {
        // Text longer than 100000 chars is cut to its first 100000 chars before it goes into the
        // intent.
        if (text.length() > 100000) {
            text = text.substring(0, 100000);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        Context context = service;
        Intent chooser = Intent.createChooser(send,
                DictSupport.localize(context.getApplicationContext(), "\u5206\u4eab\u6587\u5b57", "Share text"));
        // Required because the context is a service, not an activity; starting an activity from a
        // non-activity context needs a new task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (Throwable e) {
            showError.b("\u65e0\u6cd5\u6253\u5f00\u5206\u4eab\u9762\u677f", "Could not open the share panel");
        }
    }

    @JavascriptInterface public void hwBackspace(long epoch, long item, String token) {
        dispatch(token, true, new KeyboardEventTask(item, service, epoch, 2));
    }

    @JavascriptInterface public void hwChoose(long epoch, long item, long page, String candidateId, String token) {
        dispatch(token, false, new HwKeyChooseTask(item, epoch, page, service, candidateId));
    }

    @JavascriptInterface public void startVoice(String token) {
        dispatch(token, false, new ServiceTask(10, service));
    }

    @JavascriptInterface public void cancelVoiceModel(String token) {
        dispatch(token, false, new ServiceTask(13, service));
    }

    @JavascriptInterface public void setCustomKeys(String json, String token) {
        dispatch(token, false, new ServiceTextAction(json, service, 14));
    }

    @JavascriptInterface public void stopVoice(String token) {
        dispatch(token, false, new ServiceTask(14, service));
    }

    @JavascriptInterface public void cancelVoice(String token) {
        dispatch(token, false, new ServiceTask(20, service));
    }

    @JavascriptInterface public void clearComposing(String token) {
        dispatch(token, false, new ServiceTask(17, service));
    }

    @JavascriptInterface public void downloadVoiceModel(String token) {
        dispatch(token, false, new ServiceTask(21, service));
    }

    @JavascriptInterface public void reportHwKeys(int keys, String token) {
        dispatch(token, false, new KeyActionTask(service, keys, 5));
    }

    /**
     * Checks only the token. Custom keys count as enabled when the flag was never written.
     */
    @JavascriptInterface public String customKeys(String token) {
        if (token.equals(service.bridgeToken)) {
            SharedPreferences sp = service.getApplicationContext().getApplicationContext()
                    .getSharedPreferences("quickreply_custom_keys", 0);
            if (sp.getBoolean("enabled", true)) {
                String json = sp.getString("json", "");
                if (json != null) return json;
            } else {
                String stored = sp.getString("json", "");
                if (stored == null) stored = "";
                // An empty stored layout falls through to the final empty-string return.
                if (!stored.isEmpty()) {
                    // Disabled: keep the stored layout but empty every custom row.
                    try {
                        JSONObject object = new JSONObject(stored);
                        // Every row becomes an empty array; all other fields of the stored object
                        // are kept as they are.
                        object.put("rows", new JSONArray("[[],[],[]]"));
                        return object.toString();
                    } catch (Throwable e) {
                        return "";
                    }
                }
            }
        }
        return "";
    }

    /**
     * Returns null for any other key or meta state. Even when the key passes, the result can still
     * be null if the service has no current connection.
     */
    public InputConnection getInputConnection(int keyCode, int metaState) {
        QuickReplyService s = service;
        // 29 to 54 are KeyEvent.KEYCODE_A through KEYCODE_Z.
        boolean isLetterKey = 29 <= keyCode && keyCode < 55;
        boolean isKnownKey = Y.j_2.R(QuickReplyService.EXTRA_KEY_CODES, keyCode);
        // Only letter keys or listed extra keys, with no meta bits outside the supported set.
        if (!(isLetterKey || isKnownKey) || (metaState & ~0x33053) != 0) {
            return null;
        }
        return s.getCurrentInputConnection();
    }

    /**
     * The tone generator is cached on the service and rebuilt only when the configured volume
     * differs from the one it was made with.
     */
    public void playKeyTone() {
        QuickReplyService s = service;
        int volume = KeyboardPrefs.getKeySoundVolume(s);
        ToneGenerator current = s.toneGenerator;
        ToneGenerator created = null;
        // A volume change releases the old generator first; a failing release is ignored so a new
        // one can still be made.
        if (current != null && s.toneVolume != volume) {
            try {
                current.release();
            } catch (Throwable ignored) {
            }
            s.toneGenerator = null;
        }
        ToneGenerator generator = s.toneGenerator;
        if (generator == null) {
            ToneGenerator fresh;
            try {
                // Stream 3 is the music stream.
                fresh = new ToneGenerator(3, volume);
            } catch (Throwable e) {
                fresh = null;
            }
            // When construction fails, nothing is cached, so the next key press tries again, and
            // this press plays no tone.
            if (fresh != null) {
                s.toneGenerator = fresh;
                s.toneVolume = volume;
                created = fresh;
            }
            if (created == null) {
                return;
            }
            generator = created;
        }
        try {
            // The second argument is the duration in milliseconds; playback failures are
            // swallowed.
            generator.startTone(24, 40);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Every failure, including lookup of the vibrator service, ends silently with no vibration.
     */
    public void vibrateKey() {
        int sdk;
        try {
            sdk = Build.VERSION.SDK_INT;
        } catch (Throwable e) {
            return;
        }
        Vibrator vibrator = null;
        Context context = service;
        try {
            // API 31 and later get the default vibrator from VibratorManager; older releases use
            // the legacy "vibrator" service.
            if (sdk >= 31) {
                VibratorManager manager = context.getSystemService(VibratorManager.class);
                if (manager != null) {
                    vibrator = manager.getDefaultVibrator();
                }
            } else {
                Object systemService = context.getSystemService("vibrator");
                if (systemService instanceof Vibrator) {
                    vibrator = (Vibrator) systemService;
                }
            }
            if (vibrator != null && vibrator.hasVibrator()) {
                // The stored strength defaults to 1 and the value from Y.b.p indexes three-entry
                // tables, so it must land in 0 to 2.
                int strength = Y.b.p(context.getSharedPreferences("quickreply_keyboard", 0).getInt("key_haptic_strength", 1), 0, 2);
                if (vibrator.hasAmplitudeControl()) {
                    // The leading 0 in timings and amplitudes is a zero-length off step; the pulse
                    // is the 18 ms entry. Strength 1 gives an 18 ms pulse at amplitude 160, and
                    // repeat -1 plays it once.
                    int[] amplitudes = {0, (new int[]{80, 160, 255})[strength]};
                    vibrator.vibrate(VibrationEffect.createWaveform(new long[]{0L, 18L}, amplitudes, -1));
                    return;
                }
                // Without amplitude control, strength changes the pulse length instead: 12, 20 or
                // 32 ms at the default amplitude.
                vibrator.vibrate(VibrationEffect.createWaveform(new long[]{0L, (new long[]{12L, 20L, 32L})[strength]}, -1));
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Accepts 1 to 2000 code points, so a surrogate pair counts once. Any exception from the
     * character scan is treated as invalid.
     */
    public static boolean isValidText(String str) {
        if (str.length() <= 0 || str.codePointCount(0, str.length()) > 2000) return false;
        try {
            return containsValidTextCodePoints(str);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Accepts 1 to 16 chars, each a digit or a lowercase a to f. The bounds ':' and 'g' are the
     * chars just past '9' and 'f', so "1f" passes and "1F" fails.
     */
    public static boolean isHexToken(String str) {
        if (str.length() <= 0 || str.length() > 16) return false;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (('0' > c || c >= ':') && ('a' > c || c >= 'g')) return false;
        }
        return true;
    }

    /**
     * The shared time holder is advanced by 12 ms before each event, so successive events get
     * strictly rising event times while downTime stays fixed. Starting at 1000, two calls send
     * events at 1012 and 1024.
     */
    public static final void sendKeyEvent(m0.l_2 eventTime, InputConnection connection, long downTime, int action, int keyCode, int metaState) {
        eventTime.b += 12;
        KeyEvent k = new KeyEvent(downTime, eventTime.b, action, keyCode, 0, metaState);
        connection.sendKeyEvent(k);
    }

    /**
     * Sends a down or up event for keyCode only when metaState shares a bit with mask. The
     * synthesized event itself carries meta state 0.
     */
    public static final void sendKeyEventIfMask(int metaState, m0.l_2 eventTime, InputConnection ic, long downTime, int mask, int keyCode, boolean down) {
        if ((metaState & mask) != 0) {
            sendKeyEvent(eventTime, ic, downTime, down ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, keyCode, 0);
        }
    }

    // Adds the left-side flag for each modifier that is set.
    public static int normalizeMetaState(int keyChar) {
        // For example, META_SHIFT_ON (0x1) gains META_SHIFT_LEFT_ON (0x40), giving 0x41. Bits that
        // are already set are kept.
        int meta = keyChar;
        if ((keyChar & KeyEvent.META_SHIFT_ON) != 0) meta |= KeyEvent.META_SHIFT_LEFT_ON;
        if ((keyChar & KeyEvent.META_ALT_ON) != 0) meta |= KeyEvent.META_ALT_LEFT_ON;
        if ((keyChar & KeyEvent.META_CTRL_ON) != 0) meta |= KeyEvent.META_CTRL_LEFT_ON;
        if ((keyChar & KeyEvent.META_META_ON) != 0) meta |= KeyEvent.META_META_LEFT_ON;
        return meta;
    }

    /**
     * Anything other than exactly "1" or "0", including "true", yields null, so callers must
     * handle a null result.
     */
    public static final Boolean parseBool(String value) {
        if (value.equals("1")) return Boolean.TRUE;
        if (value.equals("0")) return Boolean.FALSE;
        return null;
    }

    public static final void showToast(QuickReplyService target, String chinese, String english) {
        String msg = DictSupport.localize(target.getApplicationContext(), chinese, english);
        // Backslashes are escaped first. If quotes were escaped first, their added backslashes
        // would be doubled and the quote would end the JS string, so "it's" must become it\'s, not
        // it\\'s.
        String safe = t0.r_2.g0(t0.r_2.g0(t0.r_2.g0(msg, "\\", "\\\\"), "'", "\\'"), "\n", "\\n");
        // The message is placed inside a single-quoted JS string literal, which is why the
        // escaping above is needed.
        target.evaluateScript("window.QuickReply && window.QuickReply.showToast && window.QuickReply.showToast('" + safe + "')");
    }

    // Rejects NUL characters and unpaired surrogates.
    private static boolean containsValidTextCodePoints(String str) {
        int i = 0;
        while (i < str.length()) {
            int codePoint = str.codePointAt(i);
            if (codePoint == 0) return false;
            if (Character.isHighSurrogate(str.charAt(i))
                    && (i + 1 >= str.length() || !Character.isLowSurrogate(str.charAt(i + 1)))) return false;
            if (Character.isLowSurrogate(str.charAt(i))) return false;
            i += Character.charCount(codePoint);
        }
        return true;
    }
}
