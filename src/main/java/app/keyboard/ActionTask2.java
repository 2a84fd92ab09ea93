/*
 * Runs one of many settings and maintenance actions for the setup screen, chosen by `kind`, using
 * `payload` as the action's single string argument and `host` as the controller whose activity,
 * preferences, executors and event channel it works through. `a()` switches on `kind`; most
 * branches check the payload against a fixed set of values, write it to the "quickreply_keyboard"
 * preferences with `commit()`, and then broadcast a change or push fresh state to the UI. Other
 * branches change shared state: sync, base-dictionary install and delete, model delete and
 * download, and the pending package. The lock that guards each piece of shared state is held while
 * that state is read and changed. Kind 2 returns a `DavResult`, and kind 12 schedules that restore
 * branch through `runTask`. Every other branch returns `Unit.INSTANCE`.
 */
package app.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import app.auth.AccountSession;
import app.auth.AiState;
import app.auth.BackupResult;
import app.auth.DemoCode;
import app.auth.MemberManager;
import app.auth.PendingCode;
import kotlin.collections.CollectionsKt;
import app.dict.DictSupport;
import app.dict2.BaseDictManager;
import app.dict2.DoublePinyinSchemes;
import app.dict2.ImeState;
import app.dict2.PhraseManager;
import kotlin.io.FilesKt;
import app.membership.SharedCallbacks;
import app.random.CodeGenerators;
import app.result.Pair;
import app.result.Unit;
import app.setup.DispatchTask;
import kotlin.text.StringsKt;
import R.DavBody;
import R.DavEndpoint;
import R.DavError;
import R.DavSuccess;
import app.webdav.DavResult;
import R.WebDavClient;
import com.quickreply.ime.SetupActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;
import quickreply.post.QuickReplyPostProcessor;

/**
 * Each instance binds one action selector to its argument and its controller. The fields are
 * final, so an instance always runs the same branch, and it can be handed as a task to another
 * instance's `runTask`.
 */
public final class ActionTask2 implements l0.a_2 {
    /**
     * Values 0 to 24 pick a branch. Any other value falls to the default branch, which may clear
     * the host's pending package.
     */
    public final int kind;
    public final BackupController host;
    /**
     * How this is read depends on `kind`: a sync direction, a dictionary slot, a backup file name,
     * a package name, a phone number, a JSON phrase list, a model id, or a preference value.
     */
    public final String payload;

    @Override
    public Object a() {
        try {
            switch (this.kind) {
                case 0: {
                    String syncFrom = this.payload;
                    BackupController service = this.host;
                    // Only "upload" and "download" start a sync. Any other payload returns `Unit`
                    // without sending a result.
                    if (syncFrom.equals("upload") || syncFrom.equals("download")) {
                        MemberManager manager = MemberManager.cache.get(service.activity);
                        SettingsCallback2 sendSyncResult = new SettingsCallback2(service, syncFrom, 0);
                        // Holding the manager's monitor makes the busy check of `orderSnapshot`
                        // and its assignment one step. If two requests race, the second one sees
                        // the token set by the first and gets the "sync in progress" error.
                        synchronized (manager) {
                            AccountSession session = manager.session;
                            String error = null;
                            // A new object for each request is stored in `orderSnapshot` as the
                            // marker that a sync is running, and it is also passed to the
                            // background task.
                            Object syncToken = new Object();
                            // The checks run in a fixed order: no session comes first and uses the
                            // manager's error message, then unconfirmed membership, then a sync
                            // that is already running. Only the first failing check sets the
                            // error.
                            if (session == null) {
                                error = manager.errorMessage;
                                // An empty stored error message is replaced by the default "log in
                                // first" prompt, so the user never sees a blank error.
                                if (error.length() == 0) {
                                    error = "请先登录";
                                }
                            } else if (!manager.buildState().confirmed) {
                                error = "请先确认会员状态";
                            } else if (manager.orderSnapshot != null) {
                                error = "同步正在进行，请稍后重试";
                            }
                            if (session != null && error == null) {
                                manager.orderSnapshot = syncToken;
                                // Only here does real work start: `BackgroundTask` (kind 4) runs
                                // on the session executor with the session, the direction, the
                                // token and the result callback.
                                manager.sessionExecutor.execute(new BackgroundTask(manager, syncFrom, session, syncToken, sendSyncResult, 4));
                            } else {
                                String error2 = error == null ? "请先登录" : error;
                                // Refusals are reported at once, through the same callback a
                                // finished sync uses, and while the manager lock is still held.
                                sendSyncResult.invoke(new BackupResult("error", error2));
                            }
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 1: {
                    BackupController service = this.host;
                    String slot = this.payload;
                    AtomicBoolean installing = BaseDictManager.installing;
                    // The quick read avoids building callbacks when an install is already running.
                    // In that case the request is dropped and no state is pushed.
                    if (!installing.get()) {
                        Context context = service.activity;
                        PayloadDispatcher sendBaseDictStatus = new PayloadDispatcher(service, 4);
                        KeyboardActionTask sendPhraseLimits = new KeyboardActionTask(service, 7);
                        // `compareAndSet` closes the gap between the read above and this claim. If
                        // another thread set the flag in between, this throws
                        // `IllegalStateException`, which propagates out of `a()`.
                        if (!installing.compareAndSet(false, true)) {
                            throw new IllegalStateException("install already running");
                        }
                        Context app = context.getApplicationContext();
                        // The install status fields are filled before the task is queued. This way
                        // the `pushState` call below already reports this slot at step "base",
                        // state ACTIVATING, 95 percent.
                        BaseDictManager.installSlot = slot;
                        BaseDictManager.installStep = "base";
                        BaseDictManager.installState = "ACTIVATING";
                        BaseDictManager.installProgress = new JSONObject().put("percent", 95).put("done", 0).put("total", 0);
                        BaseDictManager.installStartedAt = SystemClock.elapsedRealtime();
                        // `DictTask` (kind 1) gets the application context rather than the
                        // activity, together with the status and phrase-limit callbacks and the
                        // slot.
                        BaseDictManager.executor.execute(new DictTask(app, sendBaseDictStatus, sendPhraseLimits, slot, 1));
                        service.pushState();
                    }
                    return Unit.INSTANCE;
                }
                case 2: {
                    WebDavClient client = WebDavClient.INSTANCE;
                    BackupController service = this.host;
                    DavEndpoint endpoint = service.davEndpoint();
                    String name = this.payload;
                    // The first GET goes to the file URL built from the endpoint and the backup
                    // name. Redirects are followed by `executeWithRedirects`.
                    DavResult get = WebDavClient.executeWithRedirects(client, endpoint, "GET", WebDavClient.fileUrl(endpoint, name), null, null, false, 88);
                    // Fall back to the bare name when the resolved file URL is not found
                    if (get instanceof DavSuccess && ((DavBody) ((DavSuccess) get).value).status == 404) {
                        get = WebDavClient.executeWithRedirects(client, endpoint, "GET", name, null, null, false, 88);
                    }
                    // Transport errors pass straight through. A completed response is turned into
                    // a result by HTTP status: 200 gives `DavSuccess` holding the body bytes, 401
                    // and 403 give AUTH, 404 gives NOT_FOUND, and other codes such as 500 give a
                    // `DavError` whose code is built from "HTTP_" and the status.
                    if (!(get instanceof DavError)) {
                        // A `DavResult` that is neither error nor success is treated as impossible
                        // and throws.
                        if (!(get instanceof DavSuccess)) {
                            throw new L.c_2();
                        }
                        DavBody body = (DavBody) ((DavSuccess) get).value;
                        int status = body.status;
                        if (status != 200) {
                            String message = body.message;
                            if (status != 401 && status != 403) {
                                if (status != 404) {
                                    String code = B0.b.e(status, "HTTP_");
                                    get = new DavError(code, message);
                                } else {
                                    get = new DavError("NOT_FOUND", message);
                                }
                            } else {
                                get = new DavError("AUTH", message);
                            }
                        } else {
                            byte[] bytes = body.bytes;
                            // A 200 response with no body becomes an empty byte array, so
                            // `restoreBackup` never gets null.
                            byte[] data = bytes == null ? new byte[0] : bytes;
                            get = new DavSuccess(data);
                        }
                    }
                    // Only downloaded bytes reach `restoreBackup`. On success the value is
                    // replaced by the backup name, so the caller learns what was restored; on
                    // failure it gets RESTORE_FAILED with an empty message.
                    if (!(get instanceof DavError)) {
                        if (!(get instanceof DavSuccess)) {
                            throw new L.c_2();
                        }
                        if (service.restoreBackup((byte[]) ((DavSuccess) get).value)) {
                            get = new DavSuccess(name);
                        } else {
                            get = new DavError("RESTORE_FAILED", "");
                        }
                    }
                    return get;
                }
                case 3: {
                    Context context = this.host.activity;
                    String packageName = this.payload;
                    // The image file for the package is deleted along with its source preference
                    // key. `commit()` writes synchronously, so the preference is already gone when
                    // the change broadcast below goes out.
                    KeyboardPrefs.getBackgroundImageFile(context, packageName).delete();
                    context.getSharedPreferences("quickreply_keyboard", 0).edit().remove("bg_image_" + packageName + "_src")
                            .commit();
                    // `setPackage` limits the broadcast to this app's own receivers.
                    context.sendBroadcast(new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED")
                            .setPackage(context.getPackageName()));
                    return Unit.INSTANCE;
                }
                case 4: {
                    BackupController service = this.host;
                    SetupActivity activity = service.activity;
                    // When `saveLanguage` refuses the payload, the error branch builds a
                    // `uiLanguageError` with code BAD_UI_LANGUAGE and a message localized for the
                    // activity.
                    if (!UiLanguage.saveLanguage(activity, this.payload)) {
                        B0.b.q(B0.b.jsonOf("type", "uiLanguageError", "code", "BAD_UI_LANGUAGE"), "message",
                                DictSupport.localize(activity, "界面语言选项无效", "Invalid interface language choice"), "put(...)", service);
                    } else {
                        // After a saved language the state is pushed first. The picker is started
                        // only if the target activity reports `isReady()`, and it is posted to
                        // that activity's UI thread.
                        service.pushState();
                        SharedCallbacks callbacks = service.callbacks;
                        SetupActivity target = (SetupActivity) callbacks.target;
                        if (target.isReady()) {
                            target.runOnUiThread(new PickerLauncher(target, 3));
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 5: {
                    BackupController service = this.host;
                    String phone = this.payload;
                    AiState aiState = service.aiState;
                    long now = System.currentTimeMillis();
                    // A number that fails the mobile check is rejected before any cooldown lookup.
                    // It still gets an `aiCode` reply with ok false.
                    boolean validPhone = DictSupport.isMobileNumber(phone);
                    String error = null;
                    long cooldown = 0L;
                    validate: {
                        if (!validPhone) {
                            error = "请输入正确的手机号";
                        } else {
                            String digits = DictSupport.normalizePhone(phone);
                            PendingCode pending = aiState.pending;
                            // The cooldown is 60 seconds for each normalized number. A second
                            // request for the number already pending is refused while time
                            // remains. For example, sentAt 1000 and now 31500 leave 29500 ms, and
                            // the message shows 29 seconds because the division is integer.
                            if (pending != null && pending.phone.equals(digits)) {
                                long sentAt = pending.sentAt;
                                long remain = sentAt + 60000L - now;
                                // Clamping to zero and then testing for non-zero means "strictly
                                // positive". At exactly 60000 ms after sending, a new code is
                                // allowed.
                                if ((remain < 0L ? 0L : remain) != 0L) {
                                    long remaining = sentAt + 60000L - now;
                                    error = "请 " + (remaining < 0L ? 0L : remaining) / 1000L + " 秒后再获取";
                                    break validate;
                                }
                            }
                            String phone2 = DictSupport.normalizePhone(digits);
                            StringBuilder codeDigits = new StringBuilder(6);
                            // Six independent draws of 0 to 9 form the code, so leading zeros are
                            // kept, for example "045913".
                            for (int i = 0; i < 6; i++) {
                                codeDigits.append(CodeGenerators.random.get().nextInt(10));
                            }
                            String code = codeDigits.toString();
                            PendingCode pendingCode = new PendingCode(phone2, code, now, 5);
                            DemoCode demo = aiState.demo;
                            // The new code is written both to the demo holder and to a new pending
                            // entry. This replaces any pending code, including one for a different
                            // number.
                            demo.code = code;
                            aiState.pending = pendingCode;
                        }
                    }
                    // `demoCode` is always included. On a refusal it still carries the last code
                    // issued, or whatever the demo holder already held.
                    JSONObject event = new JSONObject().put("type", "aiCode").put("ok", error == null)
                            .put("message", error == null ? "" : error).put("demoCode", service.aiState.demo.code);
                    AiState aiState2 = service.aiState;
                    // The cooldown is worked out again from whatever code is pending now,
                    // whichever number it belongs to. It is about 60000 right after a send, the
                    // remaining time after a refused resend, and 0 once expired or when nothing is
                    // pending.
                    long now2 = System.currentTimeMillis();
                    PendingCode pending2 = aiState2.pending;
                    if (pending2 != null) {
                        long remain2 = pending2.sentAt + 60000L - now2;
                        if (remain2 >= 0L) {
                            cooldown = remain2;
                        }
                    }
                    JSONObject event2 = event.put("cooldownMs", cooldown);
                    service.sendEvent(event2);
                    return Unit.INSTANCE;
                }
                case 6: {
                    // Only these three theme modes are stored. Any other value is ignored with no
                    // event.
                    List modes = CollectionsKt.listOf(new String[]{"auto", "light", "dark"});
                    String value = this.payload;
                    if (modes.contains(value)) {
                        BackupController service = this.host;
                        // `resetTheme` runs before the new mode is written and broadcast.
                        service.resetTheme();
                        SetupActivity activity = service.activity;
                        activity.getSharedPreferences("quickreply_keyboard", 0).edit().putString("theme_mode", value)
                                .commit();
                        B0.b.notifyChanged(activity, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), service);
                    }
                    return Unit.INSTANCE;
                }
                case 7: {
                    String raw = this.payload;
                    BackupController service = this.host;
                    SetupActivity activity = service.activity;
                    ArrayList phrases = new ArrayList<>();
                    done: {
                        invalid: {
                            try {
                                // The payload must be a JSON array of objects with "text" and
                                // optional "code". Both are trimmed, and the code is lowercased
                                // with `Locale.ROOT` so the device language does not change how
                                // letters are cased.
                                JSONArray array = new JSONArray(raw);
                                int n = array.length();
                                for (int i = 0; i < n; i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    String text = StringsKt.trim(item.optString("text")).toString();
                                    String codeValue = StringsKt.trim(item.optString("code")).toString().toLowerCase(Locale.ROOT);
                                    // Entries whose trimmed text is empty are skipped without
                                    // error.
                                    if (text.length() != 0) {
                                        if (codeValue.length() == 0) {
                                            // With no code given, the first automatically
                                            // generated code is used. If none can be produced, the
                                            // whole list is abandoned with AUTO_PINYIN_FAILED and
                                            // nothing is saved.
                                            List encodings = PhraseManager.autoCodes(activity, text);
                                            if (encodings.isEmpty()) {
                                                JSONObject event = new JSONObject().put("type", "userWordsError")
                                                        .put("code", "AUTO_PINYIN_FAILED")
                                                        .put("message",
                                                        DictSupport.localize(activity,
                                                        "「" + t0.j_2.N0(8, text)
                                                        + "」含无法自动注音的字符，请手动填写输入码",
                                                        "\"" + t0.j_2.N0(8, text)
                                                        + "\" needs a manual code (non-Han characters)"));
                                                service.sendEvent(event);
                                                break done;
                                            }
                                            Object firstCode = encodings.get(0);
                                            phrases.add(new Pair(text, firstCode));
                                        } else {
                                            // A manual code must be 1 to 48 characters, each a
                                            // lowercase letter or ';'. So "nihao" passes, while
                                            // "ni hao" or 49 letters stop the whole save with
                                            // BAD_PHRASE_CODE.
                                            Pattern compile = Pattern.compile("^[a-z;]{1,48}$");
                                            if (!compile.matcher(codeValue).matches()) {
                                                JSONObject event = new JSONObject().put("type", "userWordsError")
                                                        .put("code", "BAD_PHRASE_CODE")
                                                        .put("message",
                                                        DictSupport.localize(activity,
                                                        "输入码需为 1-48 位字母",
                                                        "Code must be 1-48 letters"));
                                                service.sendEvent(event);
                                                break done;
                                            }
                                            phrases.add(new Pair(text, codeValue));
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Malformed JSON or an element that is not an object leaves the
                                // try block through the `invalid` label and reports
                                // BAD_PHRASES_PAYLOAD.
                                break invalid;
                            }
                            // A list of up to 200 phrases is saved. At 201 the code falls out of
                            // the `invalid` block to the same BAD_PHRASES_PAYLOAD error.
                            if (phrases.size() <= 200) {
                                PhraseManager phraseManager2 = PhraseManager.INSTANCE;
                                ImeState state = phraseManager2.readState(activity);
                                Set disabledPhrases = state.rankAll;
                                boolean learningEnabled = state.symbolFreqSort;
                                // The current state is read and written back with every field
                                // unchanged except the phrase list, which replaces the stored list
                                // as a whole.
                                PhraseManager.saveState(phraseManager2, activity, state.enabled, state.items, state.imported, phrases,
                                        state.englishEnabled, state.symbolRanks, disabledPhrases, learningEnabled, 32);
                                B0.b.notifyChanged(activity, new Intent("com.quickreply.ime.CUSTOM_PHRASES_CHANGED"), service);
                                break done;
                            }
                        }
                        // Only the paths that leave `invalid` reach this error: a parse failure or
                        // too many phrases. The `break done` paths skip it.
                        B0.b.q(B0.b.jsonOf("type", "userWordsError", "code", "BAD_PHRASES_PAYLOAD"), "message",
                                DictSupport.localize(activity, "词表格式错误", "Invalid phrase list"),
                                "put(...)", service);
                    }
                    return Unit.INSTANCE;
                }
                case 8: {
                    // An unknown mode gives null, and then only the state is pushed, which sends
                    // the UI the stored backend again. A known mode saves its label under
                    // "model_backend" first.
                    SourceKind backend = AssetFiles.parseDownloadMode(this.payload);
                    BackupController service = this.host;
                    if (backend == null) {
                        service.pushState();
                    } else {
                        SpeedTester speedTester = service.speedTester;
                        speedTester.prefs().edit().putString("model_backend", backend.label).commit();
                        service.pushState();
                    }
                    return Unit.INSTANCE;
                }
                case 9: {
                    BackupController service = this.host;
                    SetupActivity activity = service.activity;
                    // When the scheme is refused, an error event goes out and the state is pushed
                    // so the UI shows the stored scheme again. A saved scheme only triggers the
                    // DP_SCHEME_CHANGED notice.
                    if (!DoublePinyinSchemes.save(activity, this.payload)) {
                        JSONObject event = B0.b.jsonOf("type", "dpSchemeError", "code", "BAD_DP_SCHEME")
                                .put("message",
                                DictSupport.localize(activity, "双拼方案选项无效",
                                "Invalid double-pinyin scheme"));
                        service.sendEvent(event);
                        service.pushState();
                    } else {
                        B0.b.notifyChanged(activity, new Intent("com.quickreply.ime.DP_SCHEME_CHANGED"), service);
                    }
                    return Unit.INSTANCE;
                }
                case 10: {
                    String image = this.payload;
                    // Only a payload that passes `isLightOrDarkVariant` goes to
                    // `installBackground`, whose result comes back through `SettingsCallback2`
                    // (kind 2). Anything else gets BAD_BG_IMAGE.
                    boolean save = KeyboardPrefs.isLightOrDarkVariant(image);
                    BackupController service = this.host;
                    if (!save) {
                        B0.b.q(B0.b.jsonOf("type", "bgImageError", "code", "BAD_BG_IMAGE"), "message",
                                DictSupport.localize(service.activity, "图片保存失败", "Failed to save the image"),
                                "put(...)", service);
                    } else {
                        service.installBackground(image, new SettingsCallback2(service, image, 2));
                    }
                    return Unit.INSTANCE;
                }
                case 11: {
                    BackupController service = this.host;
                    String id = this.payload;
                    Object found = null;
                    // Linear search of the model list by id. An unknown id ends the branch with no
                    // event or broadcast.
                    Iterator iterator = ((Iterable) service.speedTester.roleLookup().roles).iterator();
                    while (iterator.hasNext()) {
                        Object next = iterator.next();
                        if (((ModelSpec) next).id.equals(id)) {
                            found = next;
                            break;
                        }
                    }
                    ModelSpec model = (ModelSpec) found;
                    if (model != null) {
                        SpeedTester speedTester = service.speedTester;
                        // All the bookkeeping happens under the tester's lock. If this model is
                        // the active one, the dirty flag is raised; then the model leaves the
                        // pending set and the registry. Its file or directory is deleted together
                        // with the hidden ".import.part" and ".previous" entries beside it.
                        synchronized (speedTester.lock) {
                            if (Objects.equals(speedTester.activeId, model.id)) {
                                speedTester.dirty.set(true);
                            }
                            speedTester.pending.remove(model.id);
                            speedTester.removeModel(model.id);
                            // `deleteRecursively` deletes either a file or a directory tree and
                            // just reports false when the path is missing, so absent leftovers do
                            // not fail the deletion.
                            FilesKt.deleteRecursively(new File(speedTester.modelDir(), model.firstFileName()));
                            FilesKt.deleteRecursively(new File(speedTester.modelDir(), "." + model.firstFileName() + ".import.part"));
                            FilesKt.deleteRecursively(new File(speedTester.modelDir(), "." + model.firstFileName() + ".previous"));
                        }
                        // State push and MODELS_CHANGED broadcast happen after the lock is
                        // released.
                        service.pushState();
                        Intent intent = new Intent("com.quickreply.ime.MODELS_CHANGED");
                        Context context = service.activity;
                        context.sendBroadcast(intent.setPackage(context.getPackageName()));
                    }
                    return Unit.INSTANCE;
                }
                case 12: {
                    String name = this.payload;
                    boolean hasPrefix = t0.r_2.i0(name, false, "quickreply-backup-");
                    BackupController service = this.host;
                    // The name must pass both helper checks and be at most 128 characters. Then
                    // the restore runs through `runTask` as a kind-2 task; otherwise a BAD_NAME
                    // restore result is sent.
                    if (hasPrefix && !t0.j_2.l0(name, '/') && name.length() <= 128) {
                        service.runTask("restore", new ActionTask2(service, name, 2));
                    } else {
                        BackupController.sendWebDavResultDefault(service, "restore", false, "BAD_NAME", 8);
                    }
                    return Unit.INSTANCE;
                }
                case 13: {
                    String value = this.payload;
                    // Because `&&` binds tighter than `||`, the 132-character limit applies only
                    // to the third alternative. "voice" and "none" are always accepted.
                    if (value.equals("voice") || value.equals("none")
                            || t0.r_2.i0(value, false, "dsl:") && value.length() <= 132) {
                        BackupController service = this.host;
                        SetupActivity activity = service.activity;
                        activity.getSharedPreferences("quickreply_keyboard", 0).edit().putString("space_hold_tap", value)
                                .commit();
                        B0.b.notifyChanged(activity, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), service);
                    }
                    return Unit.INSTANCE;
                }
                case 14: {
                    BackupController service = this.host;
                    String plan = this.payload;
                    // A plan is acted on only while the member-plans page is current and the plan
                    // is valid. The purchase flow then runs on the activity's UI thread.
                    if (service.currentPage.equals("member-plans") && BackupController.PLANS.isValid(plan)) {
                        SharedCallbacks callbacks = service.callbacks;
                        Activity target = (SetupActivity) callbacks.target;
                        target.runOnUiThread(new TaskRunnable(target, plan, callbacks, 5));
                    }
                    return Unit.INSTANCE;
                }
                case 15: {
                    Set forms = KeyboardPrefs.hwkbFormModes;
                    String value = this.payload;
                    // Values outside `hwkbFormModes` are ignored without an error event.
                    if (forms.contains(value)) {
                        BackupController service = this.host;
                        SetupActivity activity = service.activity;
                        activity.getSharedPreferences("quickreply_keyboard", 0).edit()
                                .putString("quickreply_hwkb_form", value).commit();
                        B0.b.notifyChanged(activity, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), service);
                    }
                    return Unit.INSTANCE;
                }
                case 16: {
                    // The trimmed text is stored even when empty, so a blank payload clears the
                    // space-hold label. Values longer than 8 UTF-16 units are passed through the
                    // helper below first.
                    String value = StringsKt.trim(this.payload).toString();
                    if (value.length() > 8) {
                        value = t0.j_2.N0(8, value);
                    }
                    // Drop a high surrogate left dangling by the truncation
                    while (value.length() > 0 && Character.isHighSurrogate(StringsKt.last(value))) {
                        value = t0.j_2.n0(value);
                    }
                    BackupController service = this.host;
                    SetupActivity activity = service.activity;
                    activity.getSharedPreferences("quickreply_keyboard", 0).edit().putString("space_hold_text", value)
                            .commit();
                    B0.b.notifyChanged(activity, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), service);
                    return Unit.INSTANCE;
                }
                case 17: {
                    BackupController service = this.host;
                    String id = this.payload;
                    Iterator iterator = ((Iterable) service.speedTester.roleLookup().roles).iterator();
                    Object found;
                    // A do-while search: `found` ends as the first model with a matching id, or
                    // null when the list is used up.
                    do {
                        if (!iterator.hasNext()) {
                            found = null;
                            break;
                        }
                        found = iterator.next();
                    } while (!((ModelSpec) found).id.equals(id));
                    ModelSpec model = (ModelSpec) found;
                    if (model != null) {
                        QuickReplyPostProcessor gate = service.postProcessor;
                        String modelId = model.id;
                        String description = service.describeModel(model);
                        long totalSize = model.totalSize();
                        ModelDownloadRequest candidate = new ModelDownloadRequest(totalSize, modelId, description);
                        ModelDownloadState downloadState = service.downloadState();
                        ModelDownloadGateResult dl;
                        // While holding the gate's primary lock, any earlier candidate is cleared.
                        // Download state 0 starts at once, state 1 stores this request as the
                        // candidate and asks the user, state 2 reports no network, and any other
                        // state throws.
                        synchronized (gate.primary) {
                            gate.secondary = null;
                            int ordinal = downloadState.ordinal();
                            if (ordinal != 0) {
                                if (ordinal != 1) {
                                    if (ordinal != 2) {
                                        throw new L.c_2();
                                    }
                                    dl = new ModelDownloadGateResult(ModelDownloadAction.NO_NETWORK);
                                } else {
                                    gate.secondary = candidate;
                                    dl = new ModelDownloadGateResult(ModelDownloadAction.ASK, candidate);
                                }
                            } else {
                                dl = new ModelDownloadGateResult(ModelDownloadAction.START, candidate);
                            }
                        }
                        // The branch follows the action ordinal: 0 starts the download without
                        // confirmation, 1 sends a confirmation event with id, name and byte count,
                        // 2 reports NO_NETWORK, and 3 or 4 report STALE_CONFIRMATION against the
                        // requested id.
                        int ordinal = dl.action.ordinal();
                        if (ordinal != 0) {
                            if (ordinal != 1) {
                                if (ordinal != 2) {
                                    if (ordinal != 3 && ordinal != 4) {
                                        throw new L.c_2();
                                    }
                                    service.reportError(id, "STALE_CONFIRMATION", "");
                                } else {
                                    service.reportError(id, "NO_NETWORK", "");
                                }
                            } else {
                                ModelDownloadRequest request = dl.request;
                                // A confirmation event is sent only when the action carries a
                                // request. Without one, the branch ends silently.
                                if (request != null) {
                                    JSONObject event = new JSONObject().put("type", "modelDownloadConfirmation")
                                            .put("id", request.id).put("name", request.name).put("bytes", request.bytes);
                                    service.sendEvent(event);
                                }
                            }
                        } else {
                            service.startDownload(model, false);
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 18: {
                    BackupController service = this.host;
                    RoleLookup snapshot = service.speedTester.roleLookup();
                    String id = this.payload;
                    Object roles = snapshot.roles;
                    // An empty list and an id that is not found both give MODEL_IMPORT_FAILED with
                    // the unknown-model message.
                    if (!((Collection) roles).isEmpty()) {
                        Iterator iterator = ((Iterable) roles).iterator();
                        do {
                            if (!iterator.hasNext()) {
                                service.reportError(id, "MODEL_IMPORT_FAILED", "未知模型");
                                return Unit.INSTANCE;
                            }
                        } while (!((ModelSpec) iterator.next()).id.equals(id));
                        SharedCallbacks callbacks = service.callbacks;
                        SetupActivity target = (SetupActivity) callbacks.target;
                        // For a known model the import starts only if the activity is ready.
                        // Otherwise the request is dropped without an event.
                        if (!target.isReady()) {
                            return Unit.INSTANCE;
                        }
                        target.runOnUiThread(new ScriptRunner(target, id, callbacks));
                        return Unit.INSTANCE;
                    }
                    service.reportError(id, "MODEL_IMPORT_FAILED", "未知模型");
                    return Unit.INSTANCE;
                }
                case 19: {
                    String style = this.payload;
                    if (style.equals("default") || style.equals("keypress") || style.equals("custom")) {
                        boolean custom = style.equals("custom");
                        BackupController service = this.host;
                        SetupActivity activity = service.activity;
                        // "custom" is accepted only when the custom sound file exists as a regular
                        // file. The write and the broadcast are skipped when the style is already
                        // the stored one.
                        if ((!custom || KeyboardPrefs.getCustomKeySoundFile(activity).isFile()) && !style.equals(KeyboardPrefs.getKeySoundStyle(activity))) {
                            activity.getSharedPreferences("quickreply_keyboard", 0).edit()
                                    .putString("key_sound_style", style).commit();
                            B0.b.notifyChanged(activity, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), service);
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 20:
                    return clearPendingPackage();
                case 21: {
                    Set policies = KeyboardPrefs.quickSwitchPolicies;
                    String value = this.payload;
                    // Values outside `quickSwitchPolicies` are ignored.
                    if (policies.contains(value)) {
                        BackupController service = this.host;
                        SetupActivity activity = service.activity;
                        activity.getSharedPreferences("quickreply_keyboard", 0).edit()
                                .putString("quickreply_quick_switch_policy", value).commit();
                        B0.b.notifyChanged(activity, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), service);
                    }
                    return Unit.INSTANCE;
                }
                case 22: {
                    // Deleting a slot is skipped entirely, with no event and no state push, while
                    // a base install is running.
                    if (!BaseDictManager.installing.get()) {
                        BackupController service = this.host;
                        Context context = service.activity;
                        PayloadDispatcher sendBaseDictStatus = new PayloadDispatcher(service, 0);
                        KeyboardActionTask sendPhraseLimits = new KeyboardActionTask(service, 3);
                        String slot = this.payload;
                        // Only a plain directory name reaches `slotDir`. Null, empty, ".", ".."
                        // and names with separators or NUL give null and are reported as not
                        // found.
                        File dir = isSlotName(slot) ? BaseDictManager.slotDir(context, slot) : null;
                        if (dir == null || !dir.isDirectory()) {
                            JSONObject event = new JSONObject().put("type", "dictBaseError")
                                    .put("code", "BASE_DICT_SLOT_NOT_FOUND");
                            sendBaseDictStatus.invoke(event);
                            // Each outcome ends by calling the phrase-limit task (kind 3) after
                            // the status event, or, on the last path, passes it on to the
                            // `DeferredTask` (kind 4).
                            sendPhraseLimits.a();
                        } else {
                            String sourceSha = context.getSharedPreferences("quickreply_base_dict", 0)
                                    .getString("source_sha", "");
                            // The stored "source_sha" is passed through the helper with 12 and
                            // compared to the slot. A slot that does not match is deleted here
                            // directly and reported as SLOT_DELETED. A matching slot is removed
                            // through `deleteBase` instead.
                            if (!Objects.equals(sourceSha != null ? t0.j_2.N0(12, sourceSha) : null, slot)) {
                                FilesKt.deleteRecursively(dir);
                                JSONObject event = new JSONObject().put("type", "dictBaseDone")
                                        .put("code", "SLOT_DELETED").put("message", BaseDictManager.statusMessage(context, "SLOT_DELETED"));
                                sendBaseDictStatus.invoke(event);
                                sendPhraseLimits.a();
                            } else {
                                Context applicationContext = context.getApplicationContext();
                                BaseDictManager.deleteBase(applicationContext, sendBaseDictStatus, new DeferredTask(dir, sendPhraseLimits, 4));
                            }
                        }
                        // State is pushed after each delete outcome, including the not-found one.
                        service.pushState();
                    }
                    return Unit.INSTANCE;
                }
                case 23: {
                    List presets = KeyboardPrefs.themePresets;
                    String value = this.payload;
                    if (presets.contains(value)) {
                        BackupController service = this.host;
                        service.resetTheme();
                        SetupActivity activity = service.activity;
                        // The preset and the hue reset to -1 are written in one commit, so no
                        // receiver sees the new preset paired with an old hue.
                        activity.getSharedPreferences("quickreply_keyboard", 0).edit().putString("theme_preset", value)
                                .putInt("theme_hue", -1).commit();
                        B0.b.notifyChanged(activity, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), service);
                    }
                    return Unit.INSTANCE;
                }
                case 24: {
                    // Only the "26" and "14" layout values are stored.
                    List layouts = CollectionsKt.listOf(new String[]{"26", "14"});
                    String value = this.payload;
                    if (layouts.contains(value)) {
                        BackupController service = this.host;
                        SetupActivity activity = service.activity;
                        activity.getSharedPreferences("quickreply_keyboard", 0).edit().putString("kb_layout", value).commit();
                        B0.b.notifyChanged(activity, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), service);
                    }
                    return Unit.INSTANCE;
                }
                default: {
                    BackupController service = this.host;
                    String req = this.payload;
                    synchronized (service.lock) {
                        QuickReplyPostProcessor clear = service.pendingPackage;
                        // The pending package is cleared when the payload is empty, when nothing
                        // is pending, or when the payload equals the pending package's
                        // `secondary`. A different non-empty payload leaves it in place.
                        if (req.length() == 0 || clear == null || Objects.equals(req, (String) clear.secondary)) {
                            service.pendingPackage = null;
                        }
                    }
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Kind 20: under the host lock, the pending package is taken and cleared only when the
     * non-empty sender equals its `secondary`. The dispatch runs on the host executor after the
     * lock is released, and a missing or mismatched package is reported as NO_PENDING_PACKAGE.
     */
    private final Object clearPendingPackage() {
        BackupController service = this.host;
        String sender = this.payload;
        QuickReplyPostProcessor pending = null;
        synchronized (service.lock) {
            QuickReplyPostProcessor pendingCandidate = service.pendingPackage;
            if (pendingCandidate != null && sender.length() != 0 && sender.equals((String) pendingCandidate.secondary)) {
                pending = pendingCandidate;
                service.pendingPackage = null;
            }
        }
        if (pending == null) {
            service.reportInstallFailure("NO_PENDING_PACKAGE", "", false, "");
        } else {
            service.executor.execute(new DispatchTask(service, pending, 10));
        }
        return Unit.INSTANCE;
    }

    // A slot is a single directory name below the base dictionary folder
    private static boolean isSlotName(String slot) {
        // For example "abc" passes, while "", "..", "a/b" and "a\\b" are rejected. The
        // `separatorChar` test also covers the platform's own separator.
        return slot != null && slot.length() != 0 && !slot.equals(".") && !slot.equals("..")
                && slot.indexOf('/') < 0 && slot.indexOf('\\') < 0 && slot.indexOf(File.separatorChar) < 0
                && slot.indexOf('\0') < 0;
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is unchecked at run time, so the original throwable propagates as it
        // is. The `RuntimeException` return type lets callers write `throw sneakyThrow(...)`.
        throw (T) thrown;
    }

    /**
     * The two constructors differ only in parameter order. Both store the same three fields, and
     * kind 12 uses this one to build the restore task.
     */
    public ActionTask2(BackupController host, String payload, int kind) {
        this.kind = kind;
        this.host = host;
        this.payload = payload;
    }

    public ActionTask2(String payload, BackupController host, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.host = host;
    }
}
