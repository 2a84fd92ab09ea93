/*
 * No-argument callback that carries three integers and uses them in one of two ways, chosen by the
 * constructor. In mode 0, while the service's input has started and selection sync is on, it
 * records them as the service's pending selection. It then hands the engine a ScheduledUpdate tied
 * to the current sessionId, which applies them later. In mode 1 it checks them as feel options for
 * the setup screen, where -1 means unchanged. It writes the accepted values to the
 * quickreply_keyboard preferences and sends a change intent, or builds an error object and pushes
 * state.
 */
package app.keyboard;

import android.content.Intent;
import android.content.SharedPreferences;

import app.dict.DictSupport;
import app.dict2.QuickReplyEngine;

import com.quickreply.ime.QuickReplyService;
import com.quickreply.ime.SetupActivity;

import kotlin.Triple;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class FeelPrefsTask implements Function0 {
    public final int mode;
    public final Object owner;
    public final int scrubSpeed;
    public final int holdMs;
    public final int popupSnap;

    public FeelPrefsTask(int scrubSpeed, int holdMs, int popupSnap, BackupController assistant) {
        this.mode = 1;
        this.scrubSpeed = scrubSpeed;
        this.holdMs = holdMs;
        this.popupSnap = popupSnap;
        this.owner = assistant;
    }

    public FeelPrefsTask(QuickReplyService ime, int scrubSpeed, int holdMs, int popupSnap) {
        this.mode = 0;
        this.owner = ime;
        this.scrubSpeed = scrubSpeed;
        this.holdMs = holdMs;
        this.popupSnap = popupSnap;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                QuickReplyService ime = (QuickReplyService) this.owner;
                // If either flag is off, nothing is recorded or queued and Unit is returned.
                if (ime.inputStarted && ime.selectionSyncEnabled) {
                    int i = this.scrubSpeed;
                    // Any negative value skips the update, so for example (-1, 4, 2) does nothing
                    // in this mode.
                    if (i >= 0) {
                        int i2 = this.holdMs;
                        if (i2 >= 0) {
                            int i3 = this.popupSnap;
                            if (i3 >= 0) {
                                // The Triple holds (scrubSpeed, holdMs, popupSnap), but
                                // ScheduledUpdate gets them reordered as cursor = popupSnap, start
                                // = scrubSpeed, end = holdMs.
                                ime.pendingSelection = new Triple(i, i2, i3);
                                // The session id is captured now so that ScheduledUpdate can do
                                // nothing if the session has changed before it runs.
                                long j = ime.sessionId;
                                QuickReplyEngine quickReplyEngine = ime.coordinator;
                                if (quickReplyEngine != null) {
                                    quickReplyEngine.flushComposition(new ScheduledUpdate(j, ime, i3, i, i2));
                                    return Unit.INSTANCE;
                                }
                                // Reached only when coordinator was never assigned; this throws
                                // rather than returning.
                                Intrinsics.throwUninitializedPropertyAccessException("coordinator");
                                throw null;
                            }
                        }
                    }
                }
                return Unit.INSTANCE;
            default:
                BackupController owner = (BackupController) this.owner;
                int i4 = this.scrubSpeed;
                SetupActivity activity = owner.activity;
                // Scrub speed must be -1 or 1 to 5, and hold time must be -1 or one of
                // KeyboardPrefs.feelHoldValues.
                if ((i4 == -1 || (1 <= i4 && i4 < 6)) && (this.holdMs == -1 || ArraysKt.contains(KeyboardPrefs.feelHoldValues, this.holdMs))) {
                    int i5 = this.popupSnap;
                    // Popup snap must be -1 or 0 to 2; for example (3, -1, 2) passes and writes
                    // only scrub speed and popup snap.
                    if (i5 == -1 || (i5 >= 0 && i5 < 3)) {
                        SharedPreferences.Editor edit = activity.getSharedPreferences("quickreply_keyboard", 0).edit();
                        // A field left at -1 is not written, so its stored preference keeps its
                        // earlier value.
                        if (i4 != -1) {
                            edit.putInt("feel_scrub_speed", i4);
                        }
                        int i6 = this.holdMs;
                        if (i6 != -1) {
                            edit.putInt("feel_hold_ms", i6);
                        }
                        int i7 = this.popupSnap;
                        if (i7 != -1) {
                            edit.putInt("feel_popup_snap", i7);
                        }
                        // commit writes synchronously, so the new values are stored before the
                        // change intent goes out.
                        edit.commit();
                        B0.b.notifyChanged(activity, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), owner);
                        return Unit.INSTANCE;
                    }
                }
                // One bad value rejects the whole request, and no preference is written.
                JSONObject put = B0.b.jsonOf("type", "feelOptionsError", "code", "BAD_FEEL_OPTION");
                // DictSupport.localize picks the message text from two variants based on the
                // activity.
                B0.b.q(put, "message", DictSupport.localize(activity, "\u624b\u611f\u53c2\u6570\u65e0\u6548", "Invalid feel tuning option"), "put(...)", owner);
                owner.pushState();
                return Unit.INSTANCE;
        }
    }
}
