/*
 * Handles one result of an asynchronous settings operation, choosing the behavior by kind: kind 0
 * reports a backup result to the page, kind 1 runs a follow-up only if its VariantToken is still
 * current, and any other kind loads a background image asset and hands its bytes on under the same
 * check. Each branch may then call pushState on the BackupController, and every branch returns
 * Unit.
 */
package app.keyboard;

import java.io.InputStream;

import app.auth.BackupResult;

import kotlin.Unit;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class SettingsCallback2 implements Function1 {
    public final int kind;
    public final BackupController settings;
    public final String action;

    public SettingsCallback2(BackupController assistantService, String str, int i) {
        this.kind = i;
        this.settings = assistantService;
        this.action = str;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            BackupController assistantService;
            String str;
            VariantToken extractor;
            switch (this.kind) {
                case 0:
                    BackupResult backupResult = (BackupResult) obj;
                    String attributes = backupResult.status;
                    JSONObject event = new JSONObject().put("type", "memberBackupResult").put("action", this.action).put("status", attributes).put("message", backupResult.message);
                    assistantService = this.settings;
                    assistantService.sendEvent(event);
                    // State is pushed only when status is ok and action is download;
                    // Intrinsics.areEqual treats a null status as unequal to ok.
                    if (Intrinsics.areEqual(attributes, "ok") && Intrinsics.areEqual(this.action, "download")) {
                        assistantService.pushState();
                    }
                    return Unit.INSTANCE;
                case 1:
                    extractor = (VariantToken) obj;
                    assistantService = this.settings;
                    str = this.action;
                    // pushState runs only when runIfCurrent returns true.
                    if (extractor.runIfCurrent(new ActionTask2(assistantService, str, 3))) {
                        assistantService.pushState();
                    }
                    return Unit.INSTANCE;
                default:
                    assistantService = this.settings;
                    str = this.action;
                    extractor = (VariantToken) obj;
                    try {
                        // The asset path comes from action, so action dark opens
                        // settings/bg-dark.jpg; a missing asset throws and runs the fallback
                        // below.
                        InputStream open = assistantService.activity.getAssets().open("settings/bg-" + str + ".jpg");
                        byte[] bytes;
                        try {
                            bytes = ByteStreamsKt.readBytes(open);
                        } catch (Throwable readError) {
                            // closeFinally closes the stream and attaches any close failure to
                            // readError before it is rethrown.
                            CloseableKt.closeFinally(open, readError);
                            throw readError;
                        }
                        open.close();
                        if (extractor.runIfCurrent(new KeySoundWriter(assistantService, str, bytes, 0))) {
                            assistantService.pushState();
                        }
                    } catch (Exception e) {
                        // Any Exception in this block, including one from runIfCurrent or
                        // pushState, runs KeyboardActionTask 8 if the token is still current;
                        // Errors skip this and reach the outer handler.
                        extractor.runIfCurrent(new KeyboardActionTask(assistantService, 8));
                    }
                    return Unit.INSTANCE;
            }
        } catch (Throwable undeclared) {
            // Failures from any branch reach the caller as the original throwable.
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
