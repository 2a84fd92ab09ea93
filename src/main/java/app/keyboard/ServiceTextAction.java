/*
 * Runs one of many service operations, chosen by an integer kind and driven by a single text
 * argument, as a Kotlin Function0 whose invoke always returns Unit. Voice kinds 0 to 2 update the
 * shared VoiceSession and transcript fields only while the session still matches the service's
 * editorGeneration. Other kinds rebuild the keyboard WebView, open setup pages or links, commit or
 * delete text through the QuickReplyEngine coordinator, change modes, colors and panel layout, or
 * start AI reply generation. Several kinds only validate their text and then hand a new
 * ServiceTextAction with a different kind to service.runOnMainThread: 10 goes to 27, 15 to 7 and
 * 17 to 5. All state lives on the QuickReplyService, so each instance is a short-lived command
 * bound to one service.
 */
package app.keyboard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;

import com.quickreply.ime.QuickReplyService;
import com.quickreply.ime.SetupActivity;

import java.io.File;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.auth.AiState;
import app.auth.ResultCallback;
import app.auth.ViewState;
import app.clipboard.ClipboardHistory;
import app.dict.DictLookup;
import app.dict.DictSupport;
import app.dict.SpeechHotwordUtilsKt;
import app.dict2.ActivationResult;
import app.dict2.DeleteCandidate;
import app.dict2.EmptyResponse;
import app.dict2.EngineMode;
import app.dict2.KeyEvent2;
import app.dict2.QuickReplyEngine;
import app.dict2.ResetInput;
import app.dict2.SetT9Reading;
import quickreply.post.QuickReplyPostProcessor;
import app.setup.DispatchTask;
import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ServiceTextAction implements Function0 {

    /**
     * Selects the branch in invoke; any value without its own case falls through to the AI-state
     * refresh in the default branch.
     */
    public final int kind;

    /**
     * Argument for the selected kind, such as a transcript, script, URL, mode id, color or token;
     * each branch applies its own length and character checks.
     */
    public final String text;

    /**
     * Service whose fields and helpers every branch reads and changes.
     */
    public final QuickReplyService service;

    /**
     * Always builds a kind 9 action, the link-opening path, for the given text and service.
     */
    public ServiceTextAction(final String text,
            final JsBridge bridge, final QuickReplyService service) {
        this.kind = 9;
        this.text = text;
        this.service = service;
    }

    /**
     * General form taking the kind explicitly; it stores the same three fields as the constructor
     * with the reversed argument order.
     */
    public ServiceTextAction(final String text,
            final QuickReplyService service, final int kind) {
        this.kind = kind;
        this.text = text;
        this.service = service;
    }

    public ServiceTextAction(final QuickReplyService service,
            final String text, final int kind) {
        this.kind = kind;
        this.service = service;
        this.text = text;
    }

    /**
     * Same as the explicit-kind constructors; only kind, text and service are kept.
     */
    public ServiceTextAction(JsBridge bridge, String text, QuickReplyService service, int kind) {
        this.kind = kind;
        this.text = text;
        this.service = service;
    }

    @Override
    public final Object invoke() {
        // Each case returns early on rejected input, so an invalid argument leaves service state
        // untouched and nothing is reported.
        switch (kind) {
            case 0:
                final VoiceSession voice = service.voiceSession;
                // The session is cancelled unless it was still listening normally.
                boolean discard = true;
                // Discarding wins if either cancel flag is set or listening already stopped; for
                // example a normal listening session that gets an error still has its text
                // committed, not cancelled.
                if (!service.voiceCancelled && (voice == null || !voice.cancelled) && service.listening) {
                    discard = false;
                }
                // A session from an earlier editor generation is neither committed nor cancelled,
                // because its text belongs to a different editor.
                if (voice != null && voice.editorGeneration == service.editorGeneration) {
                    if (discard) {
                        service.cancelVoice(voice);
                    } else {
                        service.commitVoiceSession(voice);
                    }
                }

                // All voice fields are reset whether or not the session matched, so the next
                // recognition starts from a clean state.
                service.listening = false;
                service.partialTranscript = "";
                service.voiceLevel = 0.0f;
                service.voiceSession = null;
                service.pending = false;
                service.voiceCancelled = false;
                service.voiceState = ServiceState.ERROR;
                // A stale session skips endVoiceSession on the coordinator, which would otherwise
                // end a session tied to the newer editor.
                if (voice == null || voice.editorGeneration == service.editorGeneration) {
                    service.coordinator.endVoiceSession();
                }
                // The error is tested against a chain of known messages; the first match is
                // replaced by its English text for DictSupport.localize, and an unmatched error is
                // passed through unchanged.
                final String error = text;
                final String localizedError = DictSupport.localize(service, error,
                        t0.j_2.m0(error, "\u70ed\u8bcd\u8bcd\u8868\u6821\u9a8c\u5931\u8d25")
                                ? "Hotword vocabulary is damaged. Reinstall the app."
                                : t0.j_2.m0(error, "\u6a21\u578b\u4e0e\u70ed\u8bcd\u8bcd\u8868\u4e0d\u5339\u914d")
                                        ? "Speech model and hotword vocabulary do not match. Download the speech model again."
                                        : t0.j_2.m0(error, "\u65e0\u6cd5\u51c6\u5907\u8bed\u97f3\u70ed\u8bcd\u8bcd\u8868")
                                                ? "Could not prepare the speech hotword vocabulary."
                                                : t0.j_2.m0(error, "\u70ed\u8bcd\u542b\u4e0d\u652f\u6301\u7684\u5206\u9694\u7b26")
                                                        ? "A hotword contains an unsupported separator. Enter words only."
                                                        : t0.j_2.m0(error,
                                                                "\u70ed\u8bcd\u542b\u8bed\u97f3\u6a21\u578b\u4e0d\u652f\u6301\u7684\u5b57\u7b26")
                                                                        ? "A hotword contains characters unsupported by the speech model."
                                                                        : t0.j_2.m0(error, "\u884c\u70ed\u8bcd\u4e3a\u7a7a\u6216\u8fc7\u957f")
                                                                                ? "A hotword is empty or too long."
                                                                                : t0.r_2.i0(error, false, "\u70ed\u8bcd\u6700\u591a")
                                                                                        ? "Enter at most 50 hotwords."
                                                                                        : error);
                // Status 2 with the code ASR_ERROR carries the localized message; the partial-text
                // slot is null.
                QuickReplyService.publishStatus(2, service, localizedError, null, "ASR_ERROR");
                return Unit.INSTANCE;

            case 1:
                // Partial results are dropped once listening has stopped or no session exists.
                if (service.voiceSession == null || !service.listening) {
                    return Unit.INSTANCE;
                }

                // A cancelled session or one from an earlier editor generation ignores late
                // partials.
                if (service.voiceSession.cancelled || service.voiceSession.editorGeneration != service.editorGeneration) {
                    return Unit.INSTANCE;
                }

                final VoiceSession partialVoice = service.voiceSession;
                final String partial = text;
                // The displayed text is the finalized prefix plus the latest partial; for example
                // finalized "hello " and partial "wor" give "hello wor". The update is skipped
                // only when the partial and the combined text are both unchanged.
                if (!Intrinsics.areEqual(service.partialTranscript, partial)
                        || !Intrinsics.areEqual(partialVoice.text, partialVoice.finalizedText + partial)) {
                    final String display = partialVoice.finalizedText + partial;
                    partialVoice.text = display;
                    service.partialTranscript = partial;
                    service.updateVoice(partialVoice);
                    // Status 5 reports the raw partial, not the combined text.
                    QuickReplyService.publishStatus(5, service, null, partial, null);
                }
                return Unit.INSTANCE;

            case 2:
                // Same guards as partial results: a session must exist, be listening, not be
                // cancelled and match the current editor generation.
                if (service.voiceSession == null || !service.listening) {
                    return Unit.INSTANCE;
                }

                if (service.voiceSession.cancelled || service.voiceSession.editorGeneration != service.editorGeneration) {
                    return Unit.INSTANCE;
                }

                // Text rejected by this check is not appended and leaves the session unchanged.
                if (t0.j_2.v0(text)) {
                    return Unit.INSTANCE;
                }

                final VoiceSession chunkVoice = service.voiceSession;
                // The chunk is appended permanently; for example finalized "hello " plus chunk
                // "world" sets both finalizedText and text to "hello world".
                final String committed = chunkVoice.finalizedText.concat(text);
                chunkVoice.finalizedText = committed;
                chunkVoice.text = committed;
                service.updateVoice(chunkVoice);
                // Clearing partialTranscript lets the next partial pass the duplicate check in kind 1, even
                // when it repeats the previous partial.
                service.partialTranscript = "";
                // Status 5 with an empty partial tells listeners the pending partial has been
                // absorbed.
                QuickReplyService.publishStatus(5, service, null, "", null);
                return Unit.INSTANCE;

            case 3:
                // Script is run only when a keyboard WebView exists; the result callback is null
                // so the return value is discarded.
                final TouchWebView webView = service.webView;
                if (webView == null) {
                    return Unit.INSTANCE;
                }

                webView.evaluateJavascript(text, null);
                return Unit.INSTANCE;

            case 4:
                final KeyboardStats stats = service.stats;
                // Rebuilds are capped: the first two calls raise rebuildCount to 1 and then 2, and
                // every later call only logs the skip, since this branch never lowers the count.
                if (stats.rebuildCount >= 2) {
                    DebugLog.log("ui", "keyboardRebuildSkipped reason=" + text + " n=" + stats.rebuildCount);
                    return Unit.INSTANCE;
                }

                int count = stats.rebuildCount;
                ++count;
                stats.rebuildCount = count;
                // Timing markers are cleared so measurements for the new view are not mixed with
                // the old one.
                stats.firstDrawAt = -1;
                stats.pageStartAt = -1;
                stats.pageFinishAt = -1;
                DebugLog.log("ui",
                        "keyboardRebuild n=" + count + " reason=" + text + " sinceShowMs="
                                + (SystemClock.elapsedRealtime() - service.shownAt));
                final TouchWebView webView2 = service.webView;
                final KeyboardBarView bar = service.keyboardBar;
                // The service drops its reference before teardown, so no other code reaches the
                // old view while it is being destroyed.
                service.webView = null;
                service.rebuilding = false;
                // The old view is detached from its parent first so the bar can take the
                // replacement.
                if (webView2 != null) {
                    final ViewParent parent = webView2.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(webView2);
                    }
                }
                // Teardown of the old view is best effort.
                try {
                    if (webView2 != null) {
                        webView2.removeJavascriptInterface("QuickReplyNative");
                    }
                } catch (final Throwable ignored) {
                }
                try {
                    if (webView2 != null) {
                        webView2.destroy();
                    }
                } catch (final Throwable ignored) {
                }

                Object createKeyboardView;
                try {
                    // A thrown failure is wrapped in Result.Failure and then treated like a null
                    // view, so both cases end in the rebuild-failed log with service.webView still
                    // null.
                    createKeyboardView = service.createKeyboardView();
                } catch (final Throwable failure) {
                    createKeyboardView = new Result.Failure(failure);
                }
                Object webView3 = createKeyboardView;
                if (createKeyboardView instanceof Result.Failure) {
                    webView3 = null;
                }

                if (webView3 == null) {
                    DebugLog.log("ui", "keyboardRebuildFailed reason=" + text);
                    return Unit.INSTANCE;
                }

                service.webView = (TouchWebView) webView3;
                final KeyboardStats stats2 = service.stats;
                // Generation is advanced and the per-page flags and call count are reset so the
                // new page is tracked from scratch.
                ++stats2.generation;
                stats2.firstDrawAt = -1;
                stats2.pageStartAt = -1;
                stats2.pageFinishAt = -1;
                stats2.pageFinished = false;
                stats2.firstDrawn = false;
                stats2.callCount = 0;
                // An attached bar is reused and just receives the new view filling it; otherwise a
                // new KeyboardBarView is built.
                if (bar != null && bar.isAttachedToWindow()) {
                    bar.addView((View) webView3, new FrameLayout.LayoutParams(-1, -1));
                    bar.requestLayout();
                } else {
                    service.keyboardBar = null;
                    // The fresh bar is 272 dp tall, converted to pixels, with a transparent
                    // background and that height as its minimum.
                    final int height = service.dpToPx(272);
                    final KeyboardBarView keyboardBar = new KeyboardBarView(height, service);
                    keyboardBar.setBackgroundColor(0);
                    keyboardBar.setMinimumHeight(height);
                    keyboardBar.addView((View) webView3, new FrameLayout.LayoutParams(-1, -1));
                    service.keyboardBar = keyboardBar;
                    // setInputView failures are ignored; the bar is still stored and laid out.
                    try {
                        service.setInputView(keyboardBar);
                    } catch (final Throwable ignored) {
                    }
                    keyboardBar.requestLayout();
                }
                // The current viewFlag is applied again to the new view, with the current elapsed
                // time.
                service.applyView(service.viewFlag, true, SystemClock.elapsedRealtime());
                return Unit.INSTANCE;

            case 5:
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
                // The nonce extra differs on every launch.
                service.startActivity(new Intent(service, SetupActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("com.quickreply.ime.extra.SETUP_LAUNCH_NONCE",
                                SystemClock.elapsedRealtimeNanos())
                        .putExtra("com.quickreply.ime.extra.SETUP_TARGET", text));
                // Logs the requested page, which was also placed in the SETUP_TARGET extra.
                DebugLog.log("route", "openSetup startActivity page=" + text);
                return Unit.INSTANCE;

            case 6:
                // Only text accepted by JsBridge.isValidText is committed, with commit mode 4 and
                // no callback.
                if (!JsBridge.isValidText(text)) {
                    return Unit.INSTANCE;
                }

                QuickReplyEngine.commit(service.coordinator, text, (EventCallback) null, 4);
                return Unit.INSTANCE;

            case 7:
                final QuickReplyEngine editor = service.coordinator;
                // The edit revision is advanced and the suggestion invalidated before the deletion
                // is dispatched, the same order the reading reset in kind 26 uses.
                editor.editRevision += 1L;
                editor.invalidateSuggestion();
                editor.dispatchCommand(new DeleteCandidate(text));
                return Unit.INSTANCE;

            case 8:
                final String text4 = text;
                // The switch on hashCode only narrows the choice; equals confirms the exact name,
                // so a different string with a matching hash does nothing.
                final int hashCode = text4.hashCode();
                if (hashCode != -1716004091) {
                    if (hashCode != 3059573) {
                        if (hashCode != 98882) {
                            if (hashCode == 106438291 && text4.equals("paste")) {
                                // Each accepted action name is sent to the main thread as a
                                // KeyActionTask of kind 2 carrying the matching android.R.id menu
                                // id; any other name is ignored.
                                service.runOnMainThread(new KeyActionTask(service, android.R.id.paste, 2));
                            }
                        } else if (text4.equals("cut")) {
                            service.runOnMainThread(new KeyActionTask(service, android.R.id.cut, 2));
                        }
                    } else if (text4.equals("copy")) {
                        service.runOnMainThread(new KeyActionTask(service, android.R.id.copy, 2));
                    }
                } else if (text4.equals("selectAll")) {
                    service.runOnMainThread(new KeyActionTask(service, android.R.id.selectAll, 2));
                }

                return Unit.INSTANCE;

            case 9:
                final String text5 = text;
                final String string = t0.j_2.P0(text5).toString();
                final String lowerCase = t0.j_2.M0(string, ':', "").toLowerCase(Locale.ROOT);

                // Text for which either bracket check passes is rejected before its scheme is
                // examined.
                if (t0.j_2.l0(string, '[') || t0.j_2.l0(string, ']')) {
                    DebugLog.log("route", "openLink rejected scheme=" + lowerCase);
                    return Unit.INSTANCE;
                }
                // Besides http(s), only well-formed schemes outside the reserved set are opened.
                if (!lowerCase.equals("http") && !lowerCase.equals("https")) {
                    // An empty scheme is rejected.
                    if (lowerCase.length() <= 0) {
                        DebugLog.log("route", "openLink rejected scheme=" + lowerCase);
                        return Unit.INSTANCE;
                    }

                    // A non-http scheme must start with a letter and contain only letters, digits,
                    // '+', '.' or '-', and must not appear in QuickReplyService.RESERVED.
                    if (!Pattern.compile("[a-z][a-z0-9+.\\-]*").matcher(lowerCase)
                            .matches() || QuickReplyService.RESERVED.contains(lowerCase)) {
                        DebugLog.log("route", "openLink rejected scheme=" + lowerCase);
                        return Unit.INSTANCE;
                    }
                }

                Object value;
                try {
                    // The link is opened as an ACTION_VIEW intent in a new task, since the caller
                    // is a service.
                    service.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(string))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    value = Unit.INSTANCE;
                } catch (final Throwable failure) {
                    value = new Result.Failure(failure);
                }

                // Any failure to start the activity, for example no app handling the scheme, posts
                // a QuickReplyAction of kind 17 to the main looper instead of throwing.
                if (value instanceof Result.Failure) {
                    DebugLog.log("route", "openLink no handler");
                    new Handler(Looper.getMainLooper())
                            .post(new QuickReplyAction(17, service));
                    return Unit.INSTANCE;
                }

                DebugLog.log("route", "openLink startActivity ok");
                return Unit.INSTANCE;

            case 10:
                final String wlan2 = text;
                // Text of 1 to 32 characters is forwarded as a kind 27 commit; empty or longer
                // text is dropped.
                if (wlan2.length() != 0 && wlan2.length() <= 32) {
                    service.runOnMainThread(new ServiceTextAction(service, wlan2, 27));
                }

                return Unit.INSTANCE;

            case 11:
                final String wlan3 = text;
                // Mode ids longer than 32 characters are ignored before the lookup.
                if (wlan3.length() > 32) {
                    return Unit.INSTANCE;
                }
                final EngineMode mode = (EngineMode) KeyedMap.byId.get(wlan3);
                // A mode counts as ready only if its id is known to KeyedMap.byId and
                // service.isTokenAllowed accepts the same id.
                final boolean ready = mode != null && service.isTokenAllowed(wlan3);
                Log.i("QuickReplyEngine", "bridge selectMode wire=" + wlan3 + " parsed=" + mode + " ready=" + ready);
                final StringBuilder sb = new StringBuilder();
                sb.append("mode=");
                String modeName;
                if (mode != null) {
                    modeName = mode.label;
                } else {
                    modeName = "invalid";
                }
                sb.append(modeName);
                sb.append(" ready=");
                sb.append(ready);
                DebugLog.log("selectMode", sb.toString());
                // An unknown id only logs "invalid" and returns; a known but not-ready mode
                // publishes a status explaining why and keeps the current mode.
                if (mode == null || !ready) {
                    if (mode != null) {
                        if (mode == EngineMode.T9) {
                            final SharedPreferences baseDictPrefs = service.getSharedPreferences("quickreply_base_dict", 0);
                            final boolean hasTable = new File(service.getFilesDir(),
                                    "rime-user/build/luna_pinyin.table.bin").isFile();
                            // The T9-specific message is chosen only when the base dictionary mode
                            // is custom, its table file exists, t9_skipped is true and the T9
                            // prism file is missing; otherwise the generic data-preparing message
                            // is shown.
                            if (Intrinsics.areEqual(baseDictPrefs.getString("mode", "builtin"), "custom") && hasTable
                                    && baseDictPrefs.getBoolean("t9_skipped", false)
                                    && !new File(service.getFilesDir(), "rime-user/build/luna_pinyin_t9.prism.bin")
                                            .isFile()) {
                                QuickReplyService.publishStatus(2, service,
                                        DictSupport.localize(service,
                                                "\u6b64\u8bcd\u5e93\u7531\u65e7\u7248\u672c\u5bfc\u5165\u65f6\u8df3\u8fc7\u4e86\u4e5d\u5bab\u683c\u7f16\u8bd1\uff1b\u5728\u8bbe\u7f6e\u7684\u8bcd\u5e93\u9875\u91cd\u65b0\u5bfc\u5165\u8be5\u8bcd\u5e93\u5373\u53ef\u6062\u590d",
                                                "This dictionary was imported by an older version that skipped 9-key compilation. Re-import it on the Lexicon page in Settings to restore the 9-key mode"),
                                        null, "BASE_T9_SKIPPED");
                            } else {
                                QuickReplyService.publishStatus(2, service,
                                        DictSupport.localize(service,
                                                "\u8be5\u8f93\u5165\u6cd5\u6b63\u5728\u51c6\u5907\u8bed\u8a00\u6570\u636e\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5",
                                                "Language data is still being prepared. Try again shortly"),
                                        null, "ENGINE_DATA_PREPARING");
                            }
                        } else {
                            QuickReplyService.publishStatus(2, service,
                                    DictSupport.localize(service,
                                            "\u8be5\u8f93\u5165\u6cd5\u6b63\u5728\u51c6\u5907\u8bed\u8a00\u6570\u636e\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5",
                                            "Language data is still being prepared. Try again shortly"),
                                    null, "ENGINE_DATA_PREPARING");
                        }
                    }
                    return Unit.INSTANCE;
                }

                // setMode reports how activation went; only the sensitive-editor block is reported
                // to the user, and the layout is refreshed for every outcome.
                final ActivationResult activation = service.coordinator.setMode(mode);
                switch (activation) {
                    case BLOCKED_SENSITIVE_EDITOR:
                        QuickReplyService.publishStatus(2, service,
                                DictSupport.localize(service,
                                        "\u5bc6\u7801\u8f93\u5165\u6846\u53ea\u80fd\u4f7f\u7528\u82f1\u6587\u952e\u76d8",
                                        "Password fields only support English Direct"),
                                null,
                                "SENSITIVE_EDITOR_DIRECT_ONLY");
                        break;
                    default:
                        break;
                }
                service.refreshKeyboardLayout();
                return Unit.INSTANCE;

            case 12:
                final String wlan4 = text;
                // Favorite keys from 1 to 64 characters are removed; other lengths are ignored.
                if (wlan4.length() == 0) {
                    return Unit.INSTANCE;
                }

                if (wlan4.length() > 64) {
                    return Unit.INSTANCE;
                }

                service.favoritesStore.removeItem(wlan4);
                return Unit.INSTANCE;

            case 13:
                final String text6 = text;
                // The length check runs first, so codePointCount never scans very long text.
                if (text6.length() > 4096) {
                    return Unit.INSTANCE;
                }

                // Exactly one code point is required; a character outside the basic plane has
                // length 2 but one code point and is accepted, while two letters are rejected.
                if (text6.codePointCount(0, text6.length()) != 1) {
                    return Unit.INSTANCE;
                }

                final AppPrefs instance2 = AppPrefs.INSTANCE;
                final Context applicationContext2 = service.getApplicationContext();
                // One key press is recorded in AppPrefs before the code point is sent, with false
                // as sendKey's second argument.
                instance2.recordKeyPresses(applicationContext2, 1);
                service.coordinator.sendKey(Character.codePointAt(text6, 0), false);
                return Unit.INSTANCE;

            case 14:
                final String json = text;
                // JSON of 1 to 4096 characters is stored; nothing here parses it.
                if (json.length() <= 0) {
                    return Unit.INSTANCE;
                }

                if (json.length() > 4096) {
                    return Unit.INSTANCE;
                }

                final Context applicationContext3 = service.getApplicationContext();
                final SharedPreferences sharedPreferences = applicationContext3
                        .getApplicationContext().getSharedPreferences("quickreply_custom_keys", 0);
                // commit() writes synchronously, and the custom keys are marked enabled in the
                // same edit.
                sharedPreferences.edit().putString("json", json)
                        .putBoolean("enabled", true).commit();
                return Unit.INSTANCE;

            case 15:
                final String index = text;
                // Tokens over 96 characters are ignored before the character scan.
                if (index.length() > 96) {
                    return Unit.INSTANCE;
                }

                // Only lowercase hex digits and ':' are accepted.
                int position = 0;
                while (true) {
                    // Reaching the end means every character passed, so the whole token is
                    // re-posted as a kind 7 candidate deletion; an empty token passes at once and
                    // is forwarded as well.
                    if (position >= index.length()) {
                        service.runOnMainThread(new ServiceTextAction(service, index, 7));
                        break;
                    }

                    final char ch = index.charAt(position);
                    // Characters outside '0'..'9', 'a'..'f' and ':' stop the scan and drop the
                    // token; for example "3f:a1" passes, while "3F" fails at 'F'.
                    if (('0' > ch || ch >= ':')
                            && (('a' > ch || ch >= 'g') && ch != ':')) {
                        break;
                    }
                    ++position;
                }

                return Unit.INSTANCE;

            case 16:
                final String panelState = text;
                // Only the three known panel states are accepted, and an unchanged state does
                // nothing.
                if (panelState.equals("candidates") || panelState.equals("ctrl")
                        || panelState.equals("full")) {
                    if (!panelState.equals(service.panelState)) {
                        service.panelState = panelState;
                        DebugLog.log("hwkey", "panelHeight state=" + panelState);
                        final TouchWebView webView4 = service.webView;
                        ViewParent parent2;
                        // Layout is requested on the WebView's parent so the container picks up
                        // the new panel height; with no view or a parent that is not a View, only
                        // the state is saved.
                        if (webView4 != null) {
                            parent2 = webView4.getParent();
                        } else {
                            parent2 = null;
                        }
                        View container = null;
                        if (parent2 instanceof View) {
                            container = (View) parent2;
                        }
                        if (container != null) {
                            container.requestLayout();
                        }
                    }
                }

                return Unit.INSTANCE;

            case 17:
                DebugLog.log("route", "openSetupPage page=" + text);
                // Page opening is deferred to a kind 5 action on the main thread, which starts
                // SetupActivity.
                service.runOnMainThread(new ServiceTextAction(service, text, 5));
                return Unit.INSTANCE;

            case 18:
                final String text7 = text;
                // Only tokens accepted by JsBridge.isHexToken are processed.
                if (!JsBridge.isHexToken(text7)) {
                    return Unit.INSTANCE;
                }

                final ClipboardHistory history = service.clipboardStore;
                final QuickReplyService service3 = service;
                // Work is queued on the clipboard history's own handler with DispatchTask kind 16,
                // and a QuickReplyAction of kind 16 is posted to the main handler separately.
                history.handler.post(new DispatchTask(history, text7, 16));
                service3.mainHandler.post(new QuickReplyAction(16, service3));
                return Unit.INSTANCE;

            case 19:
                final String text8 = text;
                // Text over 16000 characters is ignored; shorter text is cut by truncateForPrompt
                // before storing.
                if (text8.length() > 16000) {
                    return Unit.INSTANCE;
                }

                final Context context = service;
                final String chatText = SpeechHotwordUtilsKt.truncateForPrompt(text8);
                // If the cut text is empty the stored context is removed rather than saved as
                // empty; apply() writes asynchronously.
                if (chatText.length() == 0) {
                    context.getApplicationContext()
                            .getSharedPreferences("ai_chat_context", 0)
                            .edit().remove("text").apply();
                } else {
                    context.getApplicationContext()
                            .getSharedPreferences("ai_chat_context", 0)
                            .edit().putString("text", chatText).apply();
                }

                // The keyboard is refreshed after the context changes; kind 25 reads the stored
                // text back when building a prompt.
                service.refreshKeyboard();
                return Unit.INSTANCE;

            case 20:
                final String hex = text;
                // A valid hex token is handed to the service executor as DispatchTask kind 6;
                // anything else is ignored.
                if (JsBridge.isHexToken(hex)) {
                    service.executor.execute(new DispatchTask(service, hex, 6));
                }

                return Unit.INSTANCE;

            case 21:
                final QuickReplyService quickReplyService2 = service;
                final String key = text;
                // Removal is done while holding pendingFields' lock, so it does not interleave
                // with other code synchronized on the same object.
                synchronized (quickReplyService2.pendingFields) {
                    quickReplyService2.pendingFields.remove(key);
                }
                return Unit.INSTANCE;

            case 22:
                final String text9 = text;
                int keyCode = 0;
                // The labeled block gives every path one keyCode: the four direction names map to
                // 19 to 22 and anything else, including a hash collision, to -1.
                resolve: {
                    switch (text9.hashCode()) {
                        default:
                            keyCode = -1;
                            break resolve;
                        case 108511772:
                            if (!text9.equals("right")) {
                                keyCode = -1;
                                break resolve;
                            }
                            keyCode = 22;
                            break resolve;
                        case 3739:
                            if (!text9.equals("up")) {
                                keyCode = -1;
                                break resolve;
                            }
                            keyCode = 19;
                            break resolve;
                        case 3317767:
                            if (!text9.equals("left")) {
                                keyCode = -1;
                                break resolve;
                            }
                            keyCode = 21;
                            break resolve;
                        case 3089570:
                            if (!text9.equals("down")) {
                                keyCode = -1;
                                break resolve;
                            }
                            keyCode = 20;
                            break resolve;
                    }
                }
                // Only the four direction codes reach the main thread as a KeyActionTask of kind
                // 1; -1 returns without action.
                switch (keyCode) {
                    default:
                        return Unit.INSTANCE;
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                        final QuickReplyService service5 = service;
                        service5.runOnMainThread(new KeyActionTask(service5, keyCode, 1));
                        break;
                }

                return Unit.INSTANCE;

            case 23:
                if (JsBridge.isValidText(text)) {
                    // Same validation as kind 6, but committed with mode 6.
                    QuickReplyEngine.commit(service.coordinator, text, (EventCallback) null, 6);
                }

                return Unit.INSTANCE;

            case 24:
                // Accepts "transparent", #rgb, #rrggbb, #aarrggbb and rgb()/rgba().
                final String color = t0.j_2.P0(text).toString();
                Integer argb;
                // Text matching "transparent" gives 0, fully transparent black.
                if (t0.r_2.d0(color, "transparent")) {
                    argb = 0;
                } else if (t0.r_2.i0(color, false, "#")) {
                    final String hexDigits = color.substring(1);
                    final Long parsed = t0.q_2.b0(16, hexDigits);
                    if (parsed != null) {
                        final long bits = parsed;
                        final int digits = hexDigits.length();
                        // Three digits are expanded by multiplying each nibble by 17; for example
                        // "#f80" gives red 15*17=255, green 8*17=136, blue 0, so 0xFFFF8800 with
                        // full alpha.
                        if (digits == 3) {
                            argb = (int) (bits >> 8 & 0xFL) * 17 << 16 | 0xFF000000
                                    | (int) (bits >> 4 & 0xFL) * 17 << 8 | (int) (bits & 0xFL) * 17;
                        } else if (digits == 6) {
                            // Six digits get alpha forced to 0xFF; eight digits are taken as
                            // given, so "#80FF0000" keeps alpha 0x80.
                            argb = (int) bits | 0xFF000000;
                        } else if (digits == 8) {
                            argb = (int) bits;
                        } else {
                            // Any other digit count, or digits that fail to parse, leaves argb
                            // null and the tint unchanged.
                            argb = null;
                        }
                    } else {
                        argb = null;
                    }
                } else {
                    // The pattern captures three numbers for red, green and blue and an optional
                    // fourth for alpha, with any non-digit text between them.
                    final Pattern pattern = Pattern.compile("rgba?\\(\\s*(\\d+)\\D+(\\d+)\\D+(\\d+)(?:\\D*?([\\d.]+))?",
                            66);
                    final Matcher matcher = pattern.matcher(color);
                    final t0.d_2 match = X.f.d(matcher, 0, color);
                    if (match != null) {
                        final String red = (String) match.a().get(1);
                        final String green = (String) match.a().get(2);
                        final String blue = (String) match.a().get(3);
                        final String alphaText = (String) Y.m_2.m0(match.a(), 4);
                        float alpha;
                        // A missing or unparsable alpha falls back to 1.0, fully opaque.
                        if (alphaText != null) {
                            Float alphaValue;
                            try {
                                if (t0.i_2.a.d(alphaText)) {
                                    alphaValue = Float.parseFloat(alphaText);
                                } else {
                                    alphaValue = null;
                                }
                            } catch (final NumberFormatException ignored) {
                                alphaValue = null;
                            }
                            if (alphaValue != null) {
                                alpha = Y.b.o(alphaValue);
                            } else {
                                alpha = 1.0f;
                            }
                        } else {
                            alpha = 1.0f;
                        }
                        // If any channel fails parseByteOrNull the color is rejected.
                        final Integer redValue = SpeechHotwordUtilsKt.parseByteOrNull(red);
                        if (redValue != null) {
                            final Integer greenValue = SpeechHotwordUtilsKt.parseByteOrNull(green);
                            if (greenValue != null) {
                                final Integer blueValue = SpeechHotwordUtilsKt.parseByteOrNull(blue);
                                if (blueValue != null) {
                                    // Alpha is scaled by 255 and passed to Y.b.p with bounds 0 and
                                    // 255 before moving to the top byte; for example 0.5 scales to
                                    // 127 before that call.
                                    argb = Y.b.p((int) (alpha * 255), 0, 255) << 24 | redValue << 16
                                            | greenValue << 8 | blueValue;
                                } else {
                                    argb = null;
                                }
                            } else {
                                argb = null;
                            }
                        } else {
                            argb = null;
                        }
                    } else {
                        argb = null;
                    }
                }
                // Only a successfully parsed color is stored and applied; invalid input keeps the
                // old tint.
                if (argb != null) {
                    service.tint = argb;
                    QuickReplyService.applyTint(service);
                }

                return Unit.INSTANCE;

            case 25:
                final String instructions = text;
                // Instruction keys over 32 characters are ignored.
                if (instructions.length() > 32) {
                    return Unit.INSTANCE;
                }

                // When the AI state code is not "ok", the AI is reset and the keyboard refreshed
                // instead of generating replies.
                if (!AiState.stateCode(service.aiState()).equals("ok")) {
                    QuickReplyService.resetAi(service);
                    service.refreshKeyboard();
                } else {
                    ResultCallback resultCallback;
                    // An empty instruction key uses the state's default callback; otherwise
                    // DictLookup.resolve picks one.
                    if (instructions.length() == 0) {
                        resultCallback = service.aiState().defaultCallback();
                    } else {
                        resultCallback = DictLookup.resolve(instructions);
                    }

                    final String string2 = service.getApplicationContext()
                            .getSharedPreferences("ai_chat_context", 0)
                            .getString("text", "");
                    // The stored context is truncated again on read; a missing value is treated as
                    // empty.
                    final String truncateForPrompt = SpeechHotwordUtilsKt.truncateForPrompt(string2 == null ? ""
                            : string2);

                    // With stored chat context, the prompt is built by B0.b.i from fixed text
                    // around that context, and no editor text is read.
                    if (truncateForPrompt.length() > 0) {
                        final String prompt = B0.b.i(
                                "\u4e0b\u9762\u662f\u7528\u6237\u7c98\u8d34\u7684\u804a\u5929\u8bb0\u5f55\uff08\u4ece\u65e7\u5230\u65b0\uff09\uff1a\n",
                                truncateForPrompt,
                                "\n\n\u8bf7\u636e\u6b64\u751f\u6210 3 \u6761\u56de\u590d\u3002");
                        service.viewState().start(resultCallback,
                                new TaskRunner(3, prompt),
                                new QuickReplyCallback(5, service));
                    } else {
                        final InputConnection currentInputConnection = service.getCurrentInputConnection();

                        // Without an input connection, generation starts with a ValueSupplier of
                        // kind 3 instead of editor text.
                        if (currentInputConnection == null) {
                            service.viewState().start(resultCallback,
                                    new ValueSupplier(3),
                                    new QuickReplyCallback(6, service));
                        } else {
                            // The editor generation and AI revision at this moment are given to
                            // the worker task together with the connection and callback.
                            final long version = service.editorGeneration;
                            final long revision = service.aiState().revision();
                            service.worker.execute(
                                    new TextFetchTask(service, currentInputConnection, version, revision,
                                            resultCallback));
                        }
                    }
                }

                return Unit.INSTANCE;

            case 26:
                final QuickReplyEngine engine = service.coordinator;
                // The T9 flag is taken from the engine's mode before validation and decides
                // whether digits are allowed.
                final boolean t9 = engine.mode == EngineMode.T9;
                final String reading = text;
                // Readings must be non-empty and at most 32 code points.
                if (reading.length() == 0 || reading.codePointCount(0, reading.length()) > 32) {
                    return Unit.INSTANCE;
                }

                // Letters, ' and ; separators, combining marks and, in T9, the digits 2-9 only.
                int offset = 0;
                while (true) {
                    if (offset >= reading.length()) {
                        // A valid T9 reading is sent as a whole through SetT9Reading, after a
                        // second check that the mode is still T9.
                        if (t9) {
                            final QuickReplyEngine t9Engine = service.coordinator;
                            if (t9Engine.mode == EngineMode.T9) {
                                t9Engine.editRevision = 1L + t9Engine.editRevision;
                                t9Engine.lastCommitText = null;
                                t9Engine.scheduler.cancelAll();
                                t9Engine.invalidateSuggestion();
                                t9Engine.dispatchCommand(new SetT9Reading(reading));
                            }
                        } else {
                            // Outside T9 the engine is reset and its composing text cleared, then
                            // the reading is replayed character by character.
                            final QuickReplyEngine resetEngine = service.coordinator;
                            resetEngine.editRevision = 1L + resetEngine.editRevision;
                            resetEngine.lastCommitText = null;
                            resetEngine.scheduler.cancelAll();
                            resetEngine.invalidateSuggestion();
                            resetEngine.adjustSelection(0);
                            resetEngine.dispatchCommand(ResetInput.INSTANCE);
                            final QuickReplyPostProcessor composer = resetEngine.composer;
                            composer.setComposing("");
                            composer.finishComposing();
                            resetEngine.composing = false;
                            final EmptyResponse accepted = EmptyResponse.INSTANCE;
                            final int readingLength = reading.length();
                            // Each UTF-16 char becomes a KeyEvent2, and replay stops at the first
                            // response other than EmptyResponse; for example "ni'hao" sends up to
                            // six key events.
                            for (int charIndex = 0; charIndex < readingLength; charIndex++) {
                                final char typed = reading.charAt(charIndex);
                                if (!Intrinsics.areEqual(resetEngine.dispatchCommand(new KeyEvent2(typed, false)),
                                        accepted)) {
                                    break;
                                }
                            }
                        }

                        break;
                    }

                    // Validation steps by code point, so a character outside the basic plane is
                    // checked as one unit.
                    final int codePoint = Character.codePointAt(reading, offset);
                    final int type = Character.getType(codePoint);
                    final boolean isMark = type == 6 || type == 7 || type == 8;
                    final boolean isT9Digit = t9 && 50 <= codePoint && codePoint < 58;

                    // The first character outside the allowed set stops the scan and drops the
                    // whole reading.
                    if (codePoint != 39 && codePoint != 59 && !Character.isLetter(codePoint) && !isMark
                            && !isT9Digit) {
                        break;
                    }
                    offset += Character.charCount(codePoint);
                }

                return Unit.INSTANCE;

            case 27:
                // A stopped service commits nothing.
                if (service.stopped) {
                    return Unit.INSTANCE;
                }

                // The counter is incremented before use, so each commit gets a new sequence
                // number; it is captured with the editor generation and session start in the
                // EventCallback.
                final long pos = ++service.counter;
                final long inputVersion = service.editorGeneration;
                final long sessionStart = service.sessionStart;
                QuickReplyEngine.commit(service.coordinator, text,
                        new EventCallback(pos, inputVersion, sessionStart, service, text), 2);
                return Unit.INSTANCE;

            default:
                final QuickReplyService service10 = service;
                final long currentRevision = service10.aiState().revision();
                // A refresh alone is enough only when the text is not the AI_STATE_CHANGED action,
                // the AI revision is unchanged since last time and the lookup returns null.
                if (!Intrinsics.areEqual(text, "com.quickreply.ime.AI_STATE_CHANGED")
                        && currentRevision == service10.lastRevision) {
                    final AiState aiState = service10.aiState();
                    final long currentTimeMillis = System.currentTimeMillis();
                    if (aiState.lookup(aiState.memberManager.buildState(), aiState.key(), currentTimeMillis) == null) {
                        service10.lastRevision = currentRevision;
                        service10.refreshKeyboard();
                        return Unit.INSTANCE;
                    }
                }

                // Otherwise pending jobs are cancelled and loading and replies are reset before
                // the new revision is recorded and the keyboard refreshed.
                final ViewState viewState = service10.viewState();
                viewState.jobs.cancelAll();
                viewState.loading = false;
                viewState.replies = Y.w_2.b_2;
                service10.lastRevision = currentRevision;
                service10.refreshKeyboard();
                return Unit.INSTANCE;
        }
    }
}
