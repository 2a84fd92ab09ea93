/*
 * The kind given at construction decides how target is cast, so kind 0 or 1 must come with a
 * BackupController and any other kind with a NightModeManager, or the first broadcast fails with
 * ClassCastException.
 */
package app.keyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.compat.NightModeManager;
import kotlin.jvm.internal.Intrinsics;

/**
 * Kinds 0 and 1 refresh an BackupController for one action each; any other kind forwards every
 * broadcast to a NightModeManager.
 */
public final class SettingsChangeReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public SettingsChangeReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context c, Intent i) {
        switch (kind) {
            case 0: {
                // A null intent or any other action leaves the controller alone, and a closed
                // controller is never pushed, so broadcasts that arrive after close are ignored.
                if (Intrinsics.areEqual(i != null ? i.getAction() : null, "com.quickreply.ime.CUSTOM_PHRASES_CHANGED") && !((BackupController) target).closed) {
                    ((BackupController) target).pushState();
                }
                break;
            }
            case 1: {
                if (Intrinsics.areEqual(i != null ? i.getAction() : null, "com.quickreply.ime.MEMBER_STATE_CHANGED") && !((BackupController) target).closed) {
                    ((BackupController) target).pushState();
                }
                break;
            }
            default: {
                ((NightModeManager) target).onChange();
                break;
            }
        }
    }
}
