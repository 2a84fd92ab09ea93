/*
 * Applies one boolean settings toggle from the setup activity, chosen by the type code given at
 * construction, and then announces the change. Most codes commit a single key in the
 * quickreply_keyboard preferences and pass a KEYBOARD_PREFS_CHANGED intent and the controller to
 * B0.b.notifyChanged. Code 3 switches diagnostics recording under DebugLog's lock, and code 5
 * writes the custom keyboard's own preferences. Codes 7 and 13 rewrite the phrase state through
 * PhraseManager only when the flag actually changes. Any code outside 0 to 15 falls to the default
 * branch.
 */
package app.keyboard;

import android.content.Intent;
import android.os.SystemClock;

import com.quickreply.ime.SetupActivity;

import app.dict2.ImeState;
import app.dict2.PhraseManager;

public final class PrefsUpdateTask2 implements l0.a_2 {
    /**
     * type selects the branch in a(): each of 0 to 15 maps to one setting, and every other value
     * maps to double_shift_lock.
     */
    public final int type;
    public final BackupController host;
    public final boolean value;

    /**
     * Parameter order (controller, value, type) differs from the field order.
     */
    public PrefsUpdateTask2(BackupController controller, boolean on, int type) {
        this.type = type;
        this.host = controller;
        this.value = on;
    }

    @Override
    public final Object a() {
        switch (this.type) {
            // Codes 0, 1, 2, 4, 6, 8 to 12, 14, 15 and the default share one pattern: take the
            // controller's activity, commit one boolean key, then pass a KEYBOARD_PREFS_CHANGED
            // intent and the controller to notifyChanged.
            case 0:
                BackupController controller = this.host;
                SetupActivity context = controller.activity;
                // commit returns only after the write, so the key is stored before the change
                // intent is sent.
                context.getSharedPreferences("quickreply_keyboard", 0).edit().putBoolean("quickreply_preedit_scrub", this.value).commit();
                B0.b.notifyChanged(context, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), controller);
                return app.result.Unit.INSTANCE;
            case 1:
                BackupController controller2 = this.host;
                SetupActivity context2 = controller2.activity;
                context2.getSharedPreferences("quickreply_keyboard", 0).edit().putBoolean("preedit_bold", this.value).commit();
                B0.b.notifyChanged(context2, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), controller2);
                return app.result.Unit.INSTANCE;
            case 2:
                BackupController controller3 = this.host;
                SetupActivity context3 = controller3.activity;
                context3.getSharedPreferences("quickreply_keyboard", 0).edit().putBoolean("landscape_safe_area", this.value).commit();
                B0.b.notifyChanged(context3, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), controller3);
                return app.result.Unit.INSTANCE;
            case 3: {
                BackupController controller4 = this.host;
                boolean enabled = this.value;
                Object lock = DebugLog.lock;
                SetupActivity diagnosticsContext = controller4.activity;
                // The preference write and every DebugLog reset happen in one block under
                // DebugLog.lock, so other code holding that lock sees either the old recording
                // state or the new one, never a mix.
                synchronized (lock) {
                    diagnosticsContext.getSharedPreferences("quickreply_diagnostics", 0).edit().putBoolean("enabled", enabled).commit();
                    // The stop message is logged while recording is still true, before the reset
                    // below.
                    if (!enabled && DebugLog.recording) {
                        DebugLog.log("diag", "recording stopped");
                    }
                    DebugLog.recording = enabled;
                    DebugLog.events.clear();
                    DebugLog.bufferedBytes = 0L;
                    // startedAt becomes the current elapsed-realtime clock when turning on and 0
                    // when turning off.
                    DebugLog.startedAt = enabled ? SystemClock.elapsedRealtime() : 0L;
                    DebugLog.writtenCount = 0;
                    if (enabled) {
                        // Logged after the reset, the start line with the process id becomes the
                        // first event of the new recording.
                        DebugLog.log("diag", "recording started pid=" + android.os.Process.myPid());
                    }
                }
                if (enabled) {
                    // Flushing happens after the lock is released, and only when enabling.
                    DebugLog.flush(diagnosticsContext);
                }
                // Instead of notifyChanged, this branch broadcasts the intent itself, limited by
                // setPackage to this app's own package, and then calls the controller's pushState.
                controller4.activity.sendBroadcast(new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED").setPackage(controller4.activity.getPackageName()));
                controller4.pushState();
                return app.result.Unit.INSTANCE;
            }
            case 4:
                BackupController controller5 = this.host;
                SetupActivity context4 = controller5.activity;
                context4.getSharedPreferences("quickreply_keyboard", 0).edit().putBoolean("voice_on_space", this.value).commit();
                B0.b.notifyChanged(context4, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), controller5);
                return app.result.Unit.INSTANCE;
            case 5:
                BackupController controller6 = this.host;
                // Code 5 writes the enabled key into the custom keyboard's own preference object
                // rather than quickreply_keyboard, calls pushState, and only then sends the
                // package-limited broadcast.
                controller6.customKeyboard.prefs.edit().putBoolean("enabled", this.value).commit();
                controller6.pushState();
                SetupActivity context5 = controller6.activity;
                context5.sendBroadcast(new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED").setPackage(context5.getPackageName()));
                return app.result.Unit.INSTANCE;
            case 6:
                BackupController controller7 = this.host;
                SetupActivity context6 = controller7.activity;
                context6.getSharedPreferences("quickreply_keyboard", 0).edit().putBoolean("backspace_assoc_on", this.value).commit();
                B0.b.notifyChanged(context6, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), controller7);
                return app.result.Unit.INSTANCE;
            case 7: {
                PhraseManager phraseManager = PhraseManager.INSTANCE;
                BackupController controller8 = this.host;
                SetupActivity context7 = controller8.activity;
                // The whole ImeState is loaded and saved back with only englishEnabled replaced;
                // if the flag already equals value, nothing is saved and no intent goes out.
                ImeState imeState = phraseManager.load(context7);
                if (imeState.englishEnabled != this.value) {
                    PhraseManager.save(phraseManager, context7, imeState.enabled, imeState.items, imeState.imported, imeState.user, this.value, imeState.symbolRanks, imeState.rankAll, imeState.symbolFreqSort, 32);
                    // Phrase-state changes announce themselves with CUSTOM_PHRASES_CHANGED instead
                    // of KEYBOARD_PREFS_CHANGED.
                    B0.b.notifyChanged(context7, new Intent("com.quickreply.ime.CUSTOM_PHRASES_CHANGED"), controller8);
                }
                return app.result.Unit.INSTANCE;
            }
            case 8:
                BackupController controller9 = this.host;
                SetupActivity context8 = controller9.activity;
                context8.getSharedPreferences("quickreply_keyboard", 0).edit().putBoolean("association_on", this.value).commit();
                B0.b.notifyChanged(context8, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), controller9);
                return app.result.Unit.INSTANCE;
            case 9:
                BackupController controller10 = this.host;
                SetupActivity context9 = controller10.activity;
                context9.getSharedPreferences("quickreply_keyboard", 0).edit().putBoolean("dynamic_datetime_on", this.value).commit();
                B0.b.notifyChanged(context9, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), controller10);
                return app.result.Unit.INSTANCE;
            case 10:
                BackupController controller11 = this.host;
                SetupActivity context10 = controller11.activity;
                context10.getSharedPreferences("quickreply_keyboard", 0).edit().putBoolean("voice_ready_haptic", this.value).commit();
                B0.b.notifyChanged(context10, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), controller11);
                return app.result.Unit.INSTANCE;
            case 11:
                BackupController controller12 = this.host;
                SetupActivity context11 = controller12.activity;
                context11.getSharedPreferences("quickreply_keyboard", 0).edit().putBoolean("flick_swap", this.value).commit();
                B0.b.notifyChanged(context11, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), controller12);
                return app.result.Unit.INSTANCE;
            case 12:
                BackupController controller13 = this.host;
                SetupActivity context12 = controller13.activity;
                context12.getSharedPreferences("quickreply_keyboard", 0).edit().putBoolean("quickreply_bottom_sym_split", this.value).commit();
                B0.b.notifyChanged(context12, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), controller13);
                return app.result.Unit.INSTANCE;
            case 13: {
                PhraseManager phraseManager2 = PhraseManager.INSTANCE;
                BackupController controller14 = this.host;
                SetupActivity context13 = controller14.activity;
                ImeState imeState2 = phraseManager2.load(context13);
                if (imeState2.symbolFreqSort != this.value) {
                    // Same pattern as code 7, with the new value going into the symbolFreqSort
                    // position and englishEnabled copied from the loaded state.
                    PhraseManager.save(phraseManager2, context13, imeState2.enabled, imeState2.items, imeState2.imported, imeState2.user, imeState2.englishEnabled, imeState2.symbolRanks, imeState2.rankAll, this.value, 32);
                    B0.b.notifyChanged(context13, new Intent("com.quickreply.ime.CUSTOM_PHRASES_CHANGED"), controller14);
                }
                return app.result.Unit.INSTANCE;
            }
            case 14:
                BackupController controller15 = this.host;
                SetupActivity context14 = controller15.activity;
                context14.getSharedPreferences("quickreply_keyboard", 0).edit().putBoolean("cn_en_composing_guard", this.value).commit();
                B0.b.notifyChanged(context14, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), controller15);
                return app.result.Unit.INSTANCE;
            case 15:
                BackupController controller16 = this.host;
                SetupActivity context15 = controller16.activity;
                context15.getSharedPreferences("quickreply_keyboard", 0).edit().putBoolean("wx_slash_on", this.value).commit();
                B0.b.notifyChanged(context15, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), controller16);
                return app.result.Unit.INSTANCE;
            // Any type other than 0 to 15, negatives included, lands here and sets
            // double_shift_lock.
            default:
                BackupController controller17 = this.host;
                SetupActivity context16 = controller17.activity;
                context16.getSharedPreferences("quickreply_keyboard", 0).edit().putBoolean("double_shift_lock", this.value).commit();
                B0.b.notifyChanged(context16, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), controller17);
                return app.result.Unit.INSTANCE;
        }
    }
}
