/*
 * One Function1 that picks its behaviour by kind and reuses the two captured objects differently
 * for each kind. Kind 0 tests a word against two patterns; 1 reports an install failure; 2 writes
 * stats JSON to preferences under the AppPrefs lock; 3 handles a login-challenge response; any
 * other kind posts an engine event to the main thread. first and second are cast without checks,
 * so the kind given to the constructor must match the types passed with it.
 */
package app.keyboard;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import com.quickreply.ime.ai.MemberLoginActivity;

import app.auth.ApiClient;
import app.auth.ApiResponse;
import app.auth.ThemePalette;
import app.dict2.CommandHandler;
import app.dict2.EngineEvent;
import app.dict2.QuickReplyEngine;

import java.util.concurrent.Future;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class MultiLambda implements Function1 {

    public final int kind;
    public final Object first;
    public final Object second;

    public MultiLambda(Object obj, Object obj2, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                String word = (String) obj;
                m0.g_2.e(word, "it");
                // When that test fails, the word is checked against the first pattern and then the
                // second, and it is accepted if either matches.
                if (!t0.j_2.v0(word)) {
                    t0.g_2 regex = (t0.g_2) this.first;
                    if (!regex.a(word)) {
                        regex = (t0.g_2) this.second;
                        if (!regex.a(word)) {
                            return false;
                        }
                    }
                    return true;
                }
                return false;
            case 1:
                String status = (String) obj;
                m0.g_2.e(status, "status");
                ((InstallCallback) this.first).onFailure(((ModelSpec) this.second).id, status);
                return app.result.Unit.INSTANCE;
            case 2:
                m0.j_2 ref = (m0.j_2) this.first;
                BackupController assistantService = (BackupController) this.second;
                String json = (String) obj;
                m0.g_2.e(json, "json");
                AppPrefs store = AppPrefs.INSTANCE;
                Context context = assistantService.activity;
                boolean commit;
                synchronized (store) {
                    try {
                        // A load failure is swallowed so the write below still runs.
                        AppPrefs.load(context);
                    } catch (Throwable e) {
                    }
                    try {
                        // commit writes synchronously and reports success, which is handed back
                        // through ref.
                        commit = context.getSharedPreferences("input_stats", 0).edit().putString("stats", json).commit();
                    } finally {
                        // Drop the cached stats and any pending save so the written value wins
                        AppPrefs.cache = null;
                        AppPrefs.generation += 1L;
                        Future pending = AppPrefs.pendingSave;
                        if (pending != null) {
                            pending.cancel(false);
                        }
                        AppPrefs.pendingSave = null;
                        AppPrefs.dirty = false;
                    }
                }
                ref.b = commit;
                return app.result.Unit.INSTANCE;
            case 3:
                ApiResponse apiResponse = (ApiResponse) obj;
                // The challenge id is kept only for a 200 response whose ok is Boolean true and
                // whose challengeId is a String matching the UUID pattern.
                String challengeId = null;
                if (apiResponse != null) {
                    int i = apiResponse.code;
                    if (i == 200) {
                        JSONObject json2 = apiResponse.body;
                        if (m0.g_2.a(json2.opt("ok"), Boolean.TRUE)) {
                            Object value = json2.opt("challengeId");
                            challengeId = value instanceof String ? (String) value : null;
                            if (challengeId == null || !ApiClient.uuidPattern.matches(challengeId)) {
                                challengeId = null;
                            }
                        }
                    }
                }
                int i2 = 0;
                if (apiResponse != null) {
                    // retryAfterSeconds is read from any response, whatever its code, so an error
                    // response can still set a cooldown.
                    i2 = Y.b.p(apiResponse.body.optInt("retryAfterSeconds"), 0, 3600);
                }
                MemberLoginActivity memberLoginActivity = (MemberLoginActivity) this.first;
                if (challengeId != null) {
                    String str = (String) this.second;
                    // The challenge id and the captured code text are stored together for the
                    // follow-up step.
                    memberLoginActivity.pendingToken = challengeId;
                    memberLoginActivity.pendingCode = str;
                    // A successful challenge without a server delay gets 60 seconds. For example,
                    // retryAfterSeconds 0 sets cooldownEndTime to now + 60000 ms on the
                    // elapsedRealtime clock, which is not affected by wall-clock changes.
                    if (i2 <= 0) {
                        i2 = 60;
                    }
                    memberLoginActivity.cooldownEndTime = (i2 * 1000L) + SystemClock.elapsedRealtime();
                    ThemePalette themePalette = memberLoginActivity.palette;
                    if (themePalette == null) {
                        m0.g_2.h("palette");
                        // An uninitialised palette ends in throw null, which raises a
                        // NullPointerException.
                        throw null;
                    }
                    memberLoginActivity.setStatus(2131558455, themePalette.colorAccentAlt);
                    EditText text = memberLoginActivity.codeField;
                    if (text == null) {
                        m0.g_2.h("code");
                        throw null;
                    }
                    text.getText().clear();
                    View view2 = memberLoginActivity.codeField;
                    if (view2 == null) {
                        m0.g_2.h("code");
                        throw null;
                    }
                    view2.requestFocus();
                } else {
                    // On failure, a cooldown is set only when the server sent a positive delay.
                    if (i2 > 0) {
                        memberLoginActivity.cooldownEndTime = (i2 * 1000L) + SystemClock.elapsedRealtime();
                    }
                    // A null response passes a null error code.
                    memberLoginActivity.showErrorStatus(apiResponse != null ? apiResponse.errorCode() : null);
                }
                return app.result.Unit.INSTANCE;
            default:
                EngineEvent engineEvent = (EngineEvent) obj;
                m0.g_2.e(engineEvent, "event");
                QuickReplyEngine quickReplyEngine = (QuickReplyEngine) this.first;
                CommandHandler commandHandler = (CommandHandler) this.second;
                // The event is not handled on the calling thread; it is wrapped in a KeyboardTask
                // and handed to the engine's main-thread poster.
                quickReplyEngine.mainThreadPoster.invoke(new KeyboardTask(quickReplyEngine, engineEvent, commandHandler, 3));
                return app.result.Unit.INSTANCE;
        }
    }
}
