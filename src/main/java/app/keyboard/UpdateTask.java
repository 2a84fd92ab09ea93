/*
 * Runs one settings-screen job on the BackupController chosen by taskId: 0 checks for an app
 * update, 1 checks for a keyboard update, 3 downloads it, 2 restores the built-in keyboard, and
 * any other id pushes a fresh state JSON into the page. Each job wraps its work in a try/catch
 * that turns a throwable into a Result.Failure, so failures are logged or reported instead of
 * escaping run(). The update jobs record progress through putUpdatePref and the keyboard_update
 * shared preferences. Jobs 0 to 3 call pushState after the try, so a failed job still refreshes
 * the page.
 */
package app.keyboard;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.update.AppUpdater;
import app.update.DownloadResult;
import app.update.ErrorState2;
import app.update.FailedResult;
import app.update.CheckResult;
import app.update.KeyboardUpdater;
import app.update.ManifestSource;
import app.update.OfferAvailable;
import app.update.State;
import app.update.Unavailable;
import app.update.UpToDateResult;
import app.update.UpdateChecker;
import app.update.UpdateError;
import app.update.VersionInfo2;

import com.quickreply.ime.SetupActivity;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Result;
import kotlin.Unit;

import org.json.JSONObject;

public final class UpdateTask implements Runnable {
    public final BackupController host;
    public final int taskId;

    public UpdateTask(BackupController host, int taskId) {
        this.taskId = taskId;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (taskId) {
            default: {
                BackupController service = this.host;
                // closed is checked again before evaluating, so a close during the build stops the
                // push.
                if (!service.closed) {
                    Object built;
                    try {
                        built = service.buildStateJson();
                    } catch (Throwable error) {
                        built = new Result.Failure(error);
                    }
                    // A failed build is logged and leaves json null, so nothing is pushed.
                    Throwable failure = built instanceof Result.Failure ? ((Result.Failure) built).exception : null;
                    if (failure != null) {
                        Log.w("QuickReplySettings", "settings state build failed", failure);
                    }
                    String json = (String) (!(built instanceof Result.Failure) ? built : null);
                    if (json != null && !service.closed) {
                        Object pushed;
                        try {
                            // The && guard makes the script a no-op when the page has no
                            // QuickReplySettings object; json is inserted as argument text, so it
                            // must be a JSON literal.
                            service.callbacks.evaluateScript("window.QuickReplySettings && window.QuickReplySettings.onEvent(" + json + ")");
                            pushed = Unit.INSTANCE;
                        } catch (Throwable error) {
                            pushed = new Result.Failure(error);
                        }
                        Throwable pushError = pushed instanceof Result.Failure ? ((Result.Failure) pushed).exception : null;
                        if (pushError != null) {
                            Log.w("QuickReplySettings", "settings state push failed", pushError);
                        }
                    }
                }
                return;
            }
            case 0: {
                BackupController service = this.host;
                Object result;
                try {
                    CheckResult foundUpdate = AppUpdater.checkForUpdate(service.activity);
                    // Any CheckResult besides the three handled ones throws
                    // NoWhenBranchMatchedException, which the catch turns into an INTERNAL_ERROR
                    // report with detail NoWhenBranchMatchedException.
                    if (foundUpdate instanceof OfferAvailable) {
                        service.saveAppOffer(((OfferAvailable) foundUpdate).offer);
                        service.notifyAppOfferChanged();
                        JSONObject event = new JSONObject().put("type", "appUpdateAvailable").put("versionName", ((OfferAvailable) foundUpdate).offer.versionName).put("versionCode", ((OfferAvailable) foundUpdate).offer.versionCode);
                        service.sendEvent(event);
                    } else if (foundUpdate.equals(KeyboardUpdater.IDLE)) {
                        // With no offer, any saved app_offer is removed with a synchronous commit
                        // before notifyAppOfferChanged runs.
                        service.activity.getSharedPreferences("keyboard_update", 0).edit().remove("app_offer").commit();
                        service.notifyAppOfferChanged();
                        JSONObject event2 = new JSONObject().put("type", "appUpdateChecked");
                        service.sendEvent(event2);
                    } else {
                        if (!(foundUpdate instanceof UpdateError)) {
                            throw new NoWhenBranchMatchedException();
                        }
                        service.reportAppUpdateError(((UpdateError) foundUpdate).code, ((UpdateError) foundUpdate).detail);
                    }
                    result = Unit.INSTANCE;
                } catch (Throwable error) {
                    result = new Result.Failure(error);
                }
                Throwable violation = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
                if (violation != null) {
                    // Any throwable becomes code INTERNAL_ERROR with the exception's simple class
                    // name as detail, for example JSONException.
                    service.reportAppUpdateError("INTERNAL_ERROR", violation.getClass().getSimpleName());
                }
                service.pushState();
                return;
            }
            case 1: {
                BackupController service = this.host;
                Object result;
                try {
                    // CHECKING is stored and pushed before the check runs, so the page can show
                    // progress during it.
                    service.putUpdatePref("update_state", "CHECKING");
                    Context requireNotNull = service.activity;
                    service.pushState();
                    State outcome = UpdateChecker.checkForUpdate(requireNotNull, true);
                    if (outcome instanceof VersionInfo2) {
                        service.putUpdatePref("update_state", "AVAILABLE");
                        // A found update clears the last error code and message, so no earlier
                        // error survives alongside it.
                        requireNotNull.getSharedPreferences("keyboard_update", 0).edit().remove("last_error_code").remove("last_error_message").commit();
                        JSONObject event = new JSONObject().put("type", "updateAvailable").put("version", ((VersionInfo2) outcome).version);
                        service.sendEvent(event);
                        // setPackage limits the broadcast to this app's own package.
                        requireNotNull.sendBroadcast(new Intent("com.quickreply.ime.KEYBOARD_UPDATE_AVAILABLE").setPackage(requireNotNull.getPackageName()));
                    } else if (outcome.equals(Unavailable.INSTANCE)) {
                        // With no update, the state becomes BUILT_IN when the active manifest's
                        // source is ManifestSource.BUILT_IN and ACTIVE otherwise, and the success
                        // time is stored as a millisecond string.
                        service.putUpdatePref("update_state", KeyboardUpdater.FAILED.resolveActive(requireNotNull).source != ManifestSource.BUILT_IN ? "ACTIVE" : "BUILT_IN");
                        service.putUpdatePref("last_success_at", String.valueOf(System.currentTimeMillis()));
                        requireNotNull.getSharedPreferences("keyboard_update", 0).edit().remove("last_error_code").remove("last_error_message").commit();
                    } else {
                        if (!(outcome instanceof ErrorState2)) {
                            throw new NoWhenBranchMatchedException();
                        }
                        service.reportKeyboardUpdateError(((ErrorState2) outcome).code, ((ErrorState2) outcome).detail);
                    }
                    result = Unit.INSTANCE;
                } catch (Throwable error) {
                    result = new Result.Failure(error);
                }
                Throwable violation = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
                // An exception thrown after CHECKING was stored is reported here as INTERNAL_ERROR
                // with its class name, for example IOException.
                if (violation != null) {
                    service.reportKeyboardUpdateError("INTERNAL_ERROR", violation.getClass().getSimpleName());
                }
                service.pushState();
                return;
            }
            case 3: {
                BackupController service = this.host;
                Object result;
                try {
                    // DOWNLOADING is stored and pushed before downloadUpdate runs, for the same
                    // reason as CHECKING above.
                    service.putUpdatePref("update_state", "DOWNLOADING");
                    service.pushState();
                    DownloadResult downloadResult = UpdateChecker.downloadUpdate(service.activity);
                    if (downloadResult.equals(UpToDateResult.INSTANCE)) {
                        // UpToDateResult marks the keyboard ACTIVE; a FailedResult reports its own
                        // code and detail, and any other result becomes INTERNAL_ERROR through the
                        // catch.
                        service.putUpdatePref("update_state", "ACTIVE");
                    } else {
                        if (!(downloadResult instanceof FailedResult)) {
                            throw new NoWhenBranchMatchedException();
                        }
                        service.reportKeyboardUpdateError(((FailedResult) downloadResult).code, ((FailedResult) downloadResult).detail);
                    }
                    result = Unit.INSTANCE;
                } catch (Throwable error) {
                    result = new Result.Failure(error);
                }
                Throwable violation = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
                if (violation != null) {
                    service.reportKeyboardUpdateError("INTERNAL_ERROR", violation.getClass().getSimpleName());
                }
                service.pushState();
                return;
            }
            case 2: {
                BackupController service = this.host;
                Object result;
                try {
                    KeyboardUpdater keyboardUpdater = KeyboardUpdater.FAILED;
                    SetupActivity activity = service.activity;
                    KeyboardUpdater updater = keyboardUpdater.getUpdater(activity);
                    // The updater is reset and its editor written only when tryAcquire succeeds;
                    // update_state is set to BUILT_IN and listeners notified either way.
                    if (updater.tryAcquire(null)) {
                        updater.reset();
                        UpdateStateEditor editor = (UpdateStateEditor) updater.editor;
                        editor.put("update_state", "BUILT_IN");
                        editor.put("source_type", "BUILT_IN");
                    }
                    service.putUpdatePref("update_state", "BUILT_IN");
                    KeyboardUpdater.notifyKeyboardUpdated(activity);
                    result = Unit.INSTANCE;
                } catch (Throwable throwable) {
                    result = new Result.Failure(throwable);
                }
                Throwable failure = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
                if (failure != null) {
                    // Unlike the other jobs, a failed restore is only logged, with no error report
                    // sent to the page.
                    Log.w("QuickReplySettings", "restoreBuiltIn failed", failure);
                }
                service.pushState();
                return;
            }
        }
    }
}
