/*
 * Installs the held update bytes through the updater when the dialog is confirmed. The
 * keyboard-updated notice is sent only when install returns a SuccessResult, while pushState on
 * the activity's bridge runs in every case: success, other result or thrown error.
 */
package app.keyboard;

import android.content.DialogInterface;
import android.util.Log;

import com.quickreply.ime.SetupActivity;

import app.update.KeyboardUpdater;
import app.update.SuccessResult;

/** 确认后安装更新包，然后刷新桥接状态。 */
public final class InstallConfirmListener implements DialogInterface.OnClickListener {
    public final SetupActivity activity;
    public final byte[] payload;

    public InstallConfirmListener(SetupActivity activity, byte[] payload) {
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SetupActivity owner = activity;
        byte[] bytes = payload;
        // Errors are caught and logged here so the bridge refresh below still runs.
        try {
            if (KeyboardUpdater.FAILED.getUpdater(owner).install(bytes, null, true) instanceof SuccessResult) {
                KeyboardUpdater.notifyKeyboardUpdated(owner);
            }
        } catch (Throwable t) {
            // 安装失败时记录日志，仍刷新桥接状态
            Log.w("InstallConfirmListener", "Keyboard update install failed", t);
        }
        BackupController book = owner.bridge;
        book.pushState();
    }
}
