/*
 * Deferred action run through a(), with the work chosen by `kind`. The kinds cancel a service
 * callback, import user dictionaries and re-save phrase settings, send an SMS code request, or
 * clear a matching pending flush. Others run a file step followed by a KeyboardActionTask, replay
 * a word as key commands, release the engine, or degrade the engine after a warmup timeout.
 * Anything thrown escapes unchanged and unwrapped.
 */
package app.keyboard;

import android.content.Context;
import android.content.Intent;

import app.auth.ApiClient;
import app.dict.UserDictionaryStore;
import app.dict2.CommandHandler;
import app.dict2.CommandWrapper;
import app.dict2.EngineCommand;
import app.dict2.EngineStamp;
import app.dict2.FailureReason;
import app.dict2.KeyEvent2;
import app.dict2.LastWordCommit;
import app.dict2.PhraseManager;
import app.dict2.ImeState;
import app.dict2.QuickReplyEngine;

import com.quickreply.ime.QuickReplyService;
import com.quickreply.ime.ai.MemberLoginActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class DeferredTask implements l0.a_2 {
    public final int kind;
    public final Object target;
    public final Object argument;

    /**
     * The dedicated constructor fixes kind 1; it stores the importer as argument and the service
     * as target, the reverse of its parameter order.
     */
    public DeferredTask(UserDictionaryStore importer, QuickReplyService service) {
        this.kind = 1;
        this.argument = importer;
        this.target = service;
    }

    public DeferredTask(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public Object a() {
        try {
            switch (this.kind) {
                case 0:
                    ((QuickReplyService) this.target).mainHandler.removeCallbacks((CallbackRunner) this.argument);
                    return app.result.Unit.INSTANCE;
                case 1:
                    QuickReplyService service = (QuickReplyService) this.target;
                    UserDictionaryStore importer = (UserDictionaryStore) this.argument;
                    // Both imports run first; an exception here skips the settings re-save and the
                    // broadcast, because only the block below is guarded.
                    importer.importFile("rime-user.import", "rime-user");
                    importer.importFile("mozc-user.import", "mozc-user");
                    // Failures while loading or saving phrase settings are swallowed, so the
                    // change broadcast is still sent.
                    try {
                        PhraseManager phraseManager = PhraseManager.INSTANCE;
                        Context applicationContext = service.getApplicationContext();
                        m0.g_2.d(applicationContext, "getApplicationContext(...)");
                        ImeState settings = phraseManager.load(applicationContext);
                        Context applicationContext2 = service.getApplicationContext();
                        m0.g_2.d(applicationContext2, "getApplicationContext(...)");
                        // The settings just loaded are written straight back, field by field.
                        PhraseManager.save(phraseManager, applicationContext2, settings.enabled, settings.items, settings.imported, settings.user, settings.englishEnabled, settings.symbolRanks, settings.rankAll, settings.symbolFreqSort, 32);
                    } catch (Throwable unused) {
                    }
                    // setPackage limits the broadcast to this app's own package.
                    service.sendBroadcast(new Intent("com.quickreply.ime.CUSTOM_PHRASES_CHANGED").setPackage(service.getPackageName()));
                    return app.result.Unit.INSTANCE;
                case 2:
                    ApiClient client = ((MemberLoginActivity) this.target).getViewModel().config;
                    String phone = (String) this.argument;
                    // the phone number must be non-empty and carry no surrounding whitespace
                    if (!t0.j_2.P0(phone).equals(phone) || phone.length() <= 0) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    // This branch returns the request's result rather than Unit.
                    return ApiClient.request(client, "/v1/sms/send", new JSONObject().put("phone", phone), null, null, 124);
                case 3:
                    ClipState flushState = (ClipState) this.target;
                    WordsPoster callback = (WordsPoster) this.argument;
                    // Locking flushState makes the read and the clear of pending one step against
                    // other code that synchronizes on it. The clear happens only when the pending
                    // pair's callback is this exact instance, so a newer pending entry survives.
                    synchronized (flushState) {
                        app.result.Pair pair = (app.result.Pair) flushState.pending;
                        if ((pair != null ? (Function1) pair.second : null) == callback) {
                            flushState.pending = null;
                        }
                    }
                    return app.result.Unit.INSTANCE;
                case 4:
                    i0.m_2.Q((File) this.target);
                    ((KeyboardActionTask) this.argument).a();
                    return app.result.Unit.INSTANCE;
                case 5:
                    QuickReplyEngine engine = (QuickReplyEngine) this.target;
                    // Composing state and preedit are set before the keys are queued, so the
                    // replayed keys see the word as in progress.
                    engine.composing = true;
                    LastWordCommit commit = (LastWordCommit) this.argument;
                    engine.preedit = commit.word;
                    ArrayList commands = new ArrayList<>();
                    int offset = 0;
                    // Stepping by code point gives a surrogate pair a single KeyEvent2; for "a😀"
                    // offset goes 0, 1, 3 and yields two commands.
                    while (offset < commit.word.length()) {
                        int codePoint = commit.word.codePointAt(offset);
                        commands.add(new CommandWrapper(new KeyEvent2(codePoint, false)));
                        offset += Character.charCount(codePoint);
                    }
                    // walk the commands backwards so that addFirst keeps their original order
                    Iterator streamAsCommands = new Y.E_2(commands).iterator();
                    ListIterator reversed = ((Y.D_2) streamAsCommands).b;
                    while (reversed.hasPrevious()) {
                        EngineCommand prependCommand = (EngineCommand) reversed.previous();
                        engine.commandQueue.addFirst(prependCommand);
                    }
                    // Draining after prepending runs the replayed keys ahead of any commands
                    // already queued.
                    engine.drainQueue();
                    return app.result.Unit.INSTANCE;
                case 6:
                    ((QuickReplyEngine) this.target).releaseEngine((CommandHandler) this.argument, true);
                    return app.result.Unit.INSTANCE;
                default:
                    QuickReplyEngine quickReplyEngine = (QuickReplyEngine) this.target;
                    EngineStamp stamp = (EngineStamp) this.argument;
                    // The stamp must still equal pendingStamp, so a timeout for an earlier warmup
                    // that has since been replaced does nothing.
                    if (m0.g_2.a(quickReplyEngine.pendingStamp, stamp)) {
                        quickReplyEngine.degrade(stamp.mode, FailureReason.WARMUP_TIMEOUT);
                    }
                    return app.result.Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // JSONObject.put declares a checked exception that a() cannot declare
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
