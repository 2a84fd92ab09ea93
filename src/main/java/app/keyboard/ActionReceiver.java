/*
 * Routes broadcasts to QuickReplyService by action name, and each instance's kind decides which
 * actions it reacts to. A matching action is never handled on the receiver's own thread. Instead
 * it is wrapped in a ServiceTextAction, ServiceCallable, ServiceAction or QuickReplyBridgeAction
 * and passed to service.runOnMainThread. Kinds 1 and 2 drop their reload while
 * BaseDictManager.buildingFlag is set, and kind 4 reloads fuzzy pinyin at once before posting. A
 * null intent, a null action or an action outside the kind's set does nothing.
 */
package app.keyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.dict2.BaseDictManager;
import com.quickreply.ime.QuickReplyService;
import kotlin.jvm.internal.Intrinsics;

/**
 * Broadcast receivers registered by QuickReplyService; {@code kind} selects the handled actions.
 */
public final class ActionReceiver extends BroadcastReceiver {

    /**
     * Picks the branch in onReceive. Kinds 0 to 8 each accept a fixed set of actions, and every
     * other value falls into the default branch for the voice permission actions.
     */
    public final int kind;
    /**
     * Every handler is posted through this service, and most wrapped actions also receive it.
     */
    public final QuickReplyService service;

    public ActionReceiver(int kind, QuickReplyService service) {
        super();
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        QuickReplyService service = this.service;
        switch (kind) {
            case 0:
                // With a null intent the action is null and matches neither string. Both state
                // changes go to the same ServiceTextAction, which is given the action string.
                if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, "com.quickreply.ime.AI_STATE_CHANGED")
                        || Intrinsics.areEqual(intent != null ? intent.getAction() : null, "com.quickreply.ime.MEMBER_STATE_CHANGED")) {
                    String str = intent != null ? intent.getAction() : null;
                    ServiceTextAction serviceAction = new ServiceTextAction(service, str, 28);
                    service.runOnMainThread(serviceAction);
                }
                return;
            case 1:
                if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, "com.quickreply.ime.BASE_DICT_CHANGED")) {
                    // While the base dictionary build flag is set, this broadcast is only logged.
                    // Nothing here schedules a retry, so a later broadcast is needed to reload.
                    if (BaseDictManager.buildingFlag.get()) {
                        Log.w("QuickReplyBridge", "baseDictChanged during build, skip reload");
                    } else {
                        // Unlike the other kinds, this ServiceCallable also receives the receiver
                        // itself.
                        ServiceCallable callable = new ServiceCallable(this, service, 2);
                        service.runOnMainThread(callable);
                    }
                }
                return;
            case 2:
                if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, "com.quickreply.ime.CUSTOM_PHRASES_CHANGED")) {
                    // Same build-flag gate as kind 1, for the custom phrase reload.
                    if (BaseDictManager.buildingFlag.get()) {
                        Log.w("QuickReplyBridge", "customPhrases during base-dict build, skip reload");
                    } else {
                        ServiceCallable callable = new ServiceCallable(this, service, 3);
                        service.runOnMainThread(callable);
                    }
                }
                return;
            case 3:
                if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, "com.quickreply.ime.DP_SCHEME_CHANGED")) {
                    ServiceCallable callable = new ServiceCallable(4, service);
                    service.runOnMainThread(callable);
                }
                return;
            case 4:
                if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, "com.quickreply.ime.FUZZY_PINYIN_CHANGED")) {
                    // The reload runs on the receiver's thread before anything is posted. Any
                    // Throwable is swallowed, so the posted callable still runs with whatever
                    // fuzzy settings are loaded.
                    try {
                        Context applicationContext = service.getApplicationContext();
                        BaseDictManager.reloadFuzzyPinyin(applicationContext);
                    } catch (Throwable ignored) {
                    }
                    ServiceCallable callable = new ServiceCallable(5, service);
                    service.runOnMainThread(callable);
                }
                return;
            case 5:
                if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, "com.quickreply.ime.PREVIEW_KEYBOARD")) {
                    // Here the intent is non-null because its action matched. A missing "show"
                    // extra reads as false.
                    boolean show = intent.getBooleanExtra("show", false);
                    Log.i("QuickReplyBridge", "previewKeyboard show=" + show);
                    QuickReplyBridgeAction bridgeAction = new QuickReplyBridgeAction(show, service, 6);
                    service.runOnMainThread(bridgeAction);
                } else if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, "com.quickreply.ime.KEYBOARD_PREFS_CHANGED")) {
                    ServiceCallable callable = new ServiceCallable(6, service);
                    service.runOnMainThread(callable);
                }
                return;
            case 6:
                if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, "com.quickreply.ime.MODELS_CHANGED")) {
                    ServiceCallable callable = new ServiceCallable(7, service);
                    service.runOnMainThread(callable);
                }
                return;
            case 7: {
                // Kinds 7 and default switch on the action string. That switch needs a non-null
                // string, because a switch on a null String throws NullPointerException.
                String action = intent != null ? intent.getAction() : null;
                if (action != null) {
                    switch (action) {
                        case "com.quickreply.ime.KEYBOARD_UPDATE_AVAILABLE": {
                            ServiceCallable callable = new ServiceCallable(8, service);
                            service.runOnMainThread(callable);
                            break;
                        }
                        case "com.quickreply.ime.KEYBOARD_UPDATED": {
                            ServiceAction serviceAction = new ServiceAction(16, service);
                            service.runOnMainThread(serviceAction);
                            break;
                        }
                        default:
                            break;
                    }
                }
                return;
            }
            case 8:
                if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, "com.quickreply.ime.USERDATA_RESTORED")) {
                    ServiceAction serviceAction2 = new ServiceAction(14, service);
                    service.runOnMainThread(serviceAction2);
                }
                return;
            // Catches every kind outside 0 to 8, including negative values.
            default: {
                String action2 = intent != null ? intent.getAction() : null;
                if (action2 != null) {
                    switch (action2) {
                        case "com.quickreply.ime.VOICE_PERMISSION_DENIED": {
                            ServiceCallable callable = new ServiceCallable(10, service);
                            service.runOnMainThread(callable);
                            break;
                        }
                        case "com.quickreply.ime.VOICE_PERMISSION_GRANTED": {
                            ServiceCallable callable = new ServiceCallable(9, service);
                            service.runOnMainThread(callable);
                            break;
                        }
                        default:
                            break;
                    }
                }
                return;
            }
        }
    }
}
