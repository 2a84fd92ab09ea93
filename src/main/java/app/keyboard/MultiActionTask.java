/*
 * Holds up to four captured objects and a mode, and a() runs one of five unrelated jobs chosen by
 * mode, casting the objects to what that job expects. Mode 0 settles a model download after a
 * network check, mode 1 saves keyboard selections into stored preferences, mode 2 sends an SMS
 * verification request, mode 3 forwards an engine event if it is still current, and any other mode
 * runs a one-shot task guarded by flags. Every throwable escapes unwrapped through sneakyThrow.
 */
package app.keyboard;

import android.content.Intent;

import app.auth.ApiClient;
import app.dict.DictSupport;
import app.dict.SpeechHotwordUtilsKt;
import app.dict2.CommandHandler;
import app.dict2.EngineEvent;
import app.dict2.EngineStamp;
import app.dict2.QuickReplyEngine;
import R.EmojiConfigFactory;
import com.quickreply.ime.QuickReplyService;
import com.quickreply.ime.ai.MemberLoginActivity;
import quickreply.post.QuickReplyPostProcessor;

import java.util.Iterator;

import org.json.JSONObject;

public final class MultiActionTask implements l0.a_2 {
    /**
     * The four object slots mean different things per mode, so a constructor call must pass
     * objects in the order the chosen mode casts them.
     */
    public final int mode;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public MultiActionTask(Object first, Object second, Object third, Object fourth, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override // l0.a_2
    public final Object a() {
        try {
            switch (this.mode) {
                case 0: {
                    QuickReplyPostProcessor postProcessor = (QuickReplyPostProcessor) this.first;
                    QuickReplyService service = (QuickReplyService) this.second;
                    NetworkModelClient client = (NetworkModelClient) this.third;
                    InstallState installState = (InstallState) this.fourth;
                    // Any throwable from the network check is recorded instead of propagated, so the close
                    // and state cleanup below always run.
                    Object result = app.result.Unit.INSTANCE;
                    try {
                        client.check();
                    } catch (Throwable error) {
                        result = new app.result.Failure(error);
                    }
                    boolean isFailure = result instanceof app.result.Failure;
                    // The close task is queued whatever the check outcome, ahead of all the status
                    // branches below.
                    service.executor.execute(new CloseRunnable(postProcessor, client, 2));
                    // The active-download slot is cleared only if it still points to this client,
                    // so a newer download registered meanwhile is left alone.
                    if (service.activeDownload == client) {
                        service.activeDownload = null;
                    }
                    // Branch order matters: INSTALLED wins even when the check failed, a closed
                    // client is reset quietly to idle, and only then is a failed check reported as
                    // a network change.
                    if (installState == InstallState.INSTALLED) {
                        service.downloadPercent = -1;
                        service.downloadedBytes = 0L;
                        service.voiceState = ServiceState.IDLE;
                        QuickReplyService.publishStatus(7, service, null, null, null);
                        // The flag is cleared before ServiceAction 18 is posted to the main
                        // thread, so this follow-up is posted once.
                        if (service.startAfterInstall) {
                            service.startAfterInstall = false;
                            service.runOnMainThread(new ServiceAction(18, service));
                        }
                    } else if (client.closed) {
                        service.downloadPercent = -1;
                        service.startAfterInstall = false;
                        service.voiceState = ServiceState.IDLE;
                        QuickReplyService.publishStatus(7, service, null, null, null);
                    } else if (isFailure) {
                        QuickReplyService.publishStatus(2, service, DictSupport.localize(service, "\u7f51\u7edc\u5df2\u53d8\u5316\uff0c\u4e0b\u8f7d\u5df2\u6682\u505c\u3002\u8bf7\u91cd\u65b0\u70b9\u51fb\u4e0b\u8f7d", "The network changed and the download paused. Tap Download again"), null, "MODEL_NETWORK_CHANGED");
                    } else {
                        service.downloadPercent = -1;
                        service.voiceState = ServiceState.NEEDS_MODEL;
                        QuickReplyService.publishStatus(2, service, DictSupport.localize(service, "\u6a21\u578b\u4e0b\u8f7d\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", "Model download failed; try again"), null, "MODEL_DOWNLOAD_FAILED");
                    }
                    return app.result.Unit.INSTANCE;
                }
                case 1: {
                    String menuModes = (String) this.first;
                    String quickPair = (String) this.second;
                    String modeOrder = (String) this.third;
                    BackupController assistantService = (BackupController) this.fourth;
                    boolean menuModesValid = BackupController.isValidSelection(menuModes);
                    boolean quickPairValid = BackupController.isValidSelection(quickPair);
                    // modeOrder is optional: an empty string passes and is not written, while
                    // menuModes and quickPair must always be valid.
                    boolean modeOrderValid = modeOrder.length() == 0 || BackupController.isValidSelection(modeOrder);
                    // Any invalid selection builds a keyboardsError with code
                    // BAD_KEYBOARD_SELECTION and a localized message, and returns before stored
                    // preferences are touched.
                    if (!menuModesValid || !quickPairValid || !modeOrderValid) {
                        B0.b.q(B0.b.jsonOf("type", "keyboardsError", "code", "BAD_KEYBOARD_SELECTION"), "message", DictSupport.localize(assistantService.activity, "\u952e\u76d8\u9009\u62e9\u6570\u636e\u683c\u5f0f\u9519\u8bef", "Invalid keyboard selection data"), "put(...)", assistantService);
                        return app.result.Unit.INSTANCE;
                    }
                    JSONObject updates = B0.b.jsonOf("quickreply_menu_modes", menuModes, "quickreply_quick_pair", quickPair);
                    if (modeOrder.length() > 0) {
                        updates.put("quickreply_mode_order", modeOrder);
                    }
                    // Read, merge and save run under the AssetFiles.AVATARS lock, so writers
                    // holding that lock cannot interleave; rev rises on each save, e.g. rev 3 is
                    // saved as 4 and a missing rev as 1.
                    synchronized (AssetFiles.AVATARS) {
                        JSONObject stores = assistantService.readStores();
                        JSONObject values = stores.optJSONObject("values");
                        if (values == null) {
                            values = new JSONObject();
                        }
                        Iterator<String> keys = updates.keys();
                        m0.g_2.d(keys, "keys(...)");
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // Only the updated keys are overwritten; other keys already in values
                            // are kept.
                            values.put(key, updates.get(key));
                        }
                        new EmojiConfigFactory(assistantService.activity, false).savePreference("quickreply_webview_stores", "stores", new JSONObject().put("rev", stores.optInt("rev", 0) + 1).put("values", values).toString());
                    }
                    // The broadcast is limited to this app's package, and keyboards are refreshed
                    // only after the save.
                    assistantService.activity.sendBroadcast(new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED").setPackage(assistantService.activity.getPackageName()));
                    assistantService.refreshKeyboards();
                    return app.result.Unit.INSTANCE;
                }
                case 2: {
                    ApiClient apiClient = ((MemberLoginActivity) this.first).getLoginState().config;
                    apiClient.getClass();
                    String phone = (String) this.second;
                    String challengeId = (String) this.third;
                    m0.g_2.e(challengeId, "challengeId");
                    String code = (String) this.fourth;
                    m0.g_2.e(code, "code");
                    // Phone must be non-empty and equal to what extractFirstCapture returns for
                    // it; challengeId and code must match their patterns, otherwise
                    // IllegalArgumentException is thrown before any request is sent.
                    if (!SpeechHotwordUtilsKt.extractFirstCapture(phone).equals(phone) || phone.length() <= 0) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    if (!ApiClient.uuidPattern.matches(challengeId) || !ApiClient.smsCodePattern.matches(code)) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    return ApiClient.request(apiClient, "/v1/sms/verify", B0.b.jsonOf("phone", phone, "challengeId", challengeId).put("code", code), null, null, 124);
                }
                case 3: {
                    QuickReplyEngine engine = (QuickReplyEngine) this.first;
                    // The event is delivered only if the engine still has the same active handler
                    // and an equal pending stamp; a stale event is dropped silently.
                    if (engine.activeEngine == ((CommandHandler) this.second) && m0.g_2.a(engine.pendingStamp, (EngineStamp) this.third)) {
                        QuickReplyEngine.handleEventDefault(engine, (EngineEvent) this.fourth, 14);
                    }
                    return app.result.Unit.INSTANCE;
                }
                default: {
                    ((kotlin.jvm.internal.Ref.BooleanRef) this.first).element = true;
                    kotlin.jvm.internal.Ref.BooleanRef done = (kotlin.jvm.internal.Ref.BooleanRef) this.second;
                    kotlin.jvm.internal.Ref.BooleanRef ready = (kotlin.jvm.internal.Ref.BooleanRef) this.third;
                    l0.a_2 task = (l0.a_2) this.fourth;
                    // The task runs only when ready is set and done is not; done is set before the
                    // call, so a re-entrant call skips it.
                    if (!done.element && ready.element) {
                        done.element = true;
                        task.a();
                    }
                    return app.result.Unit.INSTANCE;
                }
            }
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    // Rethrows checked exceptions (e.g. from JSONObject.put) without wrapping them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
