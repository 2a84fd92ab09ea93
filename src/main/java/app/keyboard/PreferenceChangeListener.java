/*
 * Forwards preference changes to whichever owner registered this listener. idle_unload changes go
 * to the recording session's executor, and ui_language changes go to the main or UI thread of the
 * service or setup screen. BackupController.pushState is the only call made directly on the thread
 * that delivered the change.
 */
package app.keyboard;

import android.content.SharedPreferences;

import com.quickreply.ime.QuickReplyService;
import com.quickreply.ime.SetupActivity;

import app.membership.SharedCallbacks;
import kotlin.jvm.internal.Intrinsics;

/**
 * One listener class serves several owners. kind fixes the type that target is cast to: 0
 * RecordingSession, 1 QuickReplyService, 2 BackupController, anything else SetupActivity. A
 * mismatched pair throws ClassCastException on the first change.
 */
public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final int kind;
    public final Object target;

    public PreferenceChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (this.kind) {
            case 0:
                if (Intrinsics.areEqual(key, "idle_unload")) {
                    RecordingSession session = (RecordingSession) this.target;
                    // A closed session gets no task. execute can still throw, for instance after
                    // EngineTask action 0 has shut the executor down; the throwable is swallowed
                    // and that change is then lost.
                    if (!session.closed.get()) {
                        try {
                            session.executor.execute(new EngineTask(session, 1));
                        } catch (Throwable ignored) {
                            // a rejected task is ignored
                        }
                    }
                }
                return;
            case 1: {
                if (key == null) {
                    return;
                }
                // The hash case only narrows the key; equals confirms it is "ui_language" before
                // the cast and the post to the main thread.
                switch (key.hashCode()) {
                    case -472064861:
                        if (key.equals("ui_language")) {
                            QuickReplyService quickReplyService = (QuickReplyService) this.target;
                            quickReplyService.runOnMainThread(new ServiceAction(13, quickReplyService));
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
            case 2: {
                BackupController assistantService = (BackupController) this.target;
                // Nothing happens once the controller is closed. The callbacks target must be a
                // SetupActivity; the picker is refreshed only if that activity reports ready, but
                // pushState runs either way.
                if (Intrinsics.areEqual(key, "ui_language") && !assistantService.closed) {
                    SharedCallbacks host = assistantService.callbacks;
                    SetupActivity setupActivity = (SetupActivity) host.target;
                    if (setupActivity.isReady()) {
                        setupActivity.runOnUiThread(new PickerLauncher(setupActivity, 3));
                    }
                    assistantService.pushState();
                }
                return;
            }
            default: {
                if (key == null) {
                    return;
                }
                switch (key.hashCode()) {
                    case -472064861:
                        if (key.equals("ui_language")) {
                            SetupActivity setupActivity = (SetupActivity) this.target;
                            // Runs PickerLauncher kind 0, where the controller branch uses kind 3;
                            // both go through the activity's UI thread.
                            setupActivity.runOnUiThread(new PickerLauncher(setupActivity, 0));
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
