/*
 * Runnable that performs one of twelve settings-screen actions on a SetupActivity, chosen by the
 * mode fixed at construction. Modes 0, 1 and 3 refresh settings, and 0 and 1 also push state
 * through the bridge. Mode 2 opens the member login screen, and modes 4 through 10 and every other
 * value launch a file picker for one kind of file. Every mode except 0 first checks that the
 * activity is alive. Each picker launch catches any throwable and only logs it under the same tag,
 * so a failed launch never reaches the thread that runs this.
 */
package app.keyboard;

import android.content.Intent;
import android.util.Log;

import com.quickreply.ime.SetupActivity;
import com.quickreply.ime.ai.MemberLoginActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.membership.SharedCallbacks;


public final class PickerLauncher implements Runnable {

    public final int mode;

    public final SetupActivity activity;

    public PickerLauncher(SetupActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * The SharedCallbacks argument is neither stored nor read. This overload sets the same two
     * fields as the other constructor.
     */
    public PickerLauncher(SetupActivity activity, SharedCallbacks marker, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            // Mode 0 has no alive check, so it refreshes and pushes state whatever the activity's
            // state. Mode 1 does the same work only while the activity is alive.
            case 0: {
                SetupActivity setupActivity = this.activity;
                setupActivity.refreshSettings();
                setupActivity.bridge.pushState();
                return;
            }
            case 1: {
                SetupActivity setupActivity = this.activity;
                if (setupActivity.isAlive()) {
                    setupActivity.refreshSettings();
                    setupActivity.bridge.pushState();
                }
                return;
            }
            case 2: {
                SetupActivity setupActivity = this.activity;
                // Login starts only when the activity is alive and not finishing, so a closing
                // screen starts no new activity. The bridge's current page is passed under
                // EXTRA_AFTER_LOGIN_PAGE.
                if (setupActivity.isAlive() && !setupActivity.isFinishing()) {
                    setupActivity.startActivity(new Intent(setupActivity, MemberLoginActivity.class).putExtra(SetupActivity.EXTRA_AFTER_LOGIN_PAGE, setupActivity.bridge.currentPage));
                }
                return;
            }
            case 3: {
                // Mode 3 refreshes settings without pushing bridge state.
                SetupActivity setupActivity = this.activity;
                if (setupActivity.isAlive()) {
                    setupActivity.refreshSettings();
                }
                return;
            }
            case 4: {
                SetupActivity setupActivity = this.activity;
                if (setupActivity.isAlive()) {
                    // result starts as Unit and becomes a Failure only if launch throws.
                    // exceptionOrNull then gives the throwable to log, or null on success. Modes 5
                    // to 10 and the default repeat this pattern.
                    Object result = app.result.Unit.INSTANCE;
                    try {
                        // The array lists the MIME types the picker offers. What the user picks is
                        // not handled in this class.
                        setupActivity.keySoundPicker.launch(new String[]{"audio/*", "application/ogg"});
                    } catch (Throwable th) {
                        result = new app.result.Failure(th);
                    }
                    Throwable error = app.result.ResultUtils.exceptionOrNull(result);
                    if (error != null) {
                        Log.w("QuickReplySettingsShell", "key sound picker launch dropped", error);
                    }
                }
                return;
            }
            case 5: {
                SetupActivity setupActivity = this.activity;
                if (setupActivity.isAlive()) {
                    Object result = app.result.Unit.INSTANCE;
                    try {
                        // The dictionary picker accepts any text type plus generic binary and two
                        // YAML types.
                        setupActivity.dictPicker.launch(new String[]{"text/*", "application/octet-stream", "application/yaml", "application/x-yaml"});
                    } catch (Throwable th) {
                        result = new app.result.Failure(th);
                    }
                    Throwable error = app.result.ResultUtils.exceptionOrNull(result);
                    if (error != null) {
                        Log.w("QuickReplySettingsShell", "dict picker launch dropped", error);
                    }
                }
                return;
            }
            case 6: {
                SetupActivity setupActivity = this.activity;
                if (setupActivity.isAlive()) {
                    // Locale.US keeps the digits ASCII whatever the device locale. A launch at
                    // 14:05 suggests a name ending in -1405.json after the eight-digit day.
                    String str = new SimpleDateFormat("yyyyMMdd-HHmm", Locale.US).format(new Date());
                    Object result = app.result.Unit.INSTANCE;
                    try {
                        // This launcher takes one suggested file name instead of an array of MIME
                        // types.
                        setupActivity.backupCreatePicker.launch("quickreply-backup-" + str + ".json");
                    } catch (Throwable th) {
                        result = new app.result.Failure(th);
                    }
                    Throwable error = app.result.ResultUtils.exceptionOrNull(result);
                    if (error != null) {
                        Log.w("QuickReplySettingsShell", "backup create picker launch dropped", error);
                    }
                }
                return;
            }
            case 7: {
                SetupActivity setupActivity = this.activity;
                if (setupActivity.isAlive()) {
                    Object result = app.result.Unit.INSTANCE;
                    try {
                        // Fonts are offered under generic binary and four TrueType/OpenType type
                        // names.
                        setupActivity.fontPicker.launch(new String[]{"application/octet-stream", "font/ttf", "font/otf", "application/x-font-ttf", "application/x-font-otf"});
                    } catch (Throwable th) {
                        result = new app.result.Failure(th);
                    }
                    Throwable error = app.result.ResultUtils.exceptionOrNull(result);
                    if (error != null) {
                        Log.w("QuickReplySettingsShell", "font picker launch dropped", error);
                    }
                }
                return;
            }
            case 8: {
                SetupActivity setupActivity = this.activity;
                if (setupActivity.isAlive()) {
                    Object result = app.result.Unit.INSTANCE;
                    try {
                        // Modes 8 and 9 offer the same six types, adding two zip types to those
                        // mode 5 offers.
                        setupActivity.flypyPicker.launch(new String[]{"text/*", "application/octet-stream", "application/yaml", "application/x-yaml", "application/zip", "application/x-zip-compressed"});
                    } catch (Throwable th) {
                        result = new app.result.Failure(th);
                    }
                    Throwable error = app.result.ResultUtils.exceptionOrNull(result);
                    if (error != null) {
                        Log.w("QuickReplySettingsShell", "flypy picker launch dropped", error);
                    }
                }
                return;
            }
            case 9: {
                SetupActivity setupActivity = this.activity;
                if (setupActivity.isAlive()) {
                    Object result = app.result.Unit.INSTANCE;
                    try {
                        setupActivity.baseDictPicker.launch(new String[]{"text/*", "application/octet-stream", "application/yaml", "application/x-yaml", "application/zip", "application/x-zip-compressed"});
                    } catch (Throwable th) {
                        result = new app.result.Failure(th);
                    }
                    Throwable error = app.result.ResultUtils.exceptionOrNull(result);
                    if (error != null) {
                        Log.w("QuickReplySettingsShell", "base-dict picker launch dropped", error);
                    }
                }
                return;
            }
            case 10: {
                SetupActivity setupActivity = this.activity;
                if (setupActivity.isAlive()) {
                    Object result = app.result.Unit.INSTANCE;
                    try {
                        // Backup files can be opened as JSON, as generic binary or as any text
                        // type.
                        setupActivity.backupOpenPicker.launch(new String[]{"application/json", "application/octet-stream", "text/*"});
                    } catch (Throwable th) {
                        result = new app.result.Failure(th);
                    }
                    Throwable error = app.result.ResultUtils.exceptionOrNull(result);
                    if (error != null) {
                        Log.w("QuickReplySettingsShell", "backup open picker launch dropped", error);
                    }
                }
                return;
            }
            // Any mode above 10 ends here and opens the keyboard package picker for zip or generic
            // binary files.
            default: {
                SetupActivity setupActivity = this.activity;
                if (setupActivity.isAlive()) {
                    Object result = app.result.Unit.INSTANCE;
                    try {
                        setupActivity.keyboardPackagePicker.launch(new String[]{"application/zip", "application/x-zip-compressed", "application/octet-stream"});
                    } catch (Throwable th) {
                        result = new app.result.Failure(th);
                    }
                    Throwable error = app.result.ResultUtils.exceptionOrNull(result);
                    if (error != null) {
                        Log.w("QuickReplySettingsShell", "keyboard package picker launch dropped", error);
                    }
                }
                return;
            }
        }
    }
}
