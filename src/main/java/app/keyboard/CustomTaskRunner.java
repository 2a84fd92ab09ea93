/*
 * Runs one of five setup-screen actions chosen by kind, using the BackupController's activity and
 * state: uploading a backup over WebDAV (0), switching a built-in phrase set (1), answering a
 * model-download confirmation (2), saving a custom keyboard layout (3), and saving the custom
 * phrase list (any other kind). arg and enabled carry each action's input, and their meaning
 * differs by kind. Kind 0 returns a DavSuccess or DavError, every other kind returns Unit and
 * passes any error it finds to the controller.
 */
package app.keyboard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.quickreply.ime.SetupActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dict.DictSupport;
import app.dict2.ImeState;
import app.dict2.PhraseManager;
import R.DavBody;
import R.DavEndpoint;
import R.DavError;
import R.DavSuccess;
import R.EmojiConfigFactory;
import app.backup.UserDataBackup;
import R.WebDavClient;
import quickreply.post.QuickReplyPostProcessor;

public final class CustomTaskRunner implements l0.a_2 {
    public final int kind;
    public final BackupController session;
    public final String arg;
    public final boolean enabled;

    public CustomTaskRunner(BackupController backupController, String str, boolean z, int i) {
        this.kind = i;
        this.session = backupController;
        this.arg = str;
        this.enabled = z;
    }

    /**
     * Same fields as the other constructor, with the session and arg parameters in swapped order.
     */
    public CustomTaskRunner(String str, BackupController backupController, boolean z, int i) {
        this.kind = i;
        this.arg = str;
        this.session = backupController;
        this.enabled = z;
    }

    @Override
    public final Object a() {
        Object result;
        switch (this.kind) {
            case 0:
                BackupController backupController = (BackupController) this.session;
                DavEndpoint davEndpoint = backupController.davEndpoint();
                String str = this.arg;
                boolean z = this.enabled;
                if (!t0.r_2.i0(davEndpoint.url(), false, "http://") && !t0.r_2.i0(davEndpoint.url(), false, "https://")) {
                    return new DavError("EMPTY_URL", "");
                }
                // The name must pass the checks against the quickreply-backup- prefix, the .json
                // suffix and '/', contain no whitespace or '+', and be at most 128 characters,
                // else BAD_NAME; quickreply-backup 1.json fails on the space alone.
                if (!t0.r_2.i0(str, false, "quickreply-backup-") || !t0.r_2.c0(str, ".json") || t0.j_2.l0(str, '/') || Pattern.compile("[\\s+]").matcher(str).find() || str.length() > 128) {
                    return new DavError("BAD_NAME", "");
                }
                AppPrefs appPrefs = AppPrefs.INSTANCE;
                Context context = backupController.activity;
                // Prefs are initialised before UserDataBackup builds the JSON that becomes the
                // upload body.
                appPrefs.init(context);
                EmojiConfigFactory emojiConfigFactory = new EmojiConfigFactory(context, false);
                File filesDir = context.getFilesDir();
                byte[] bytes = new UserDataBackup(emojiConfigFactory, filesDir, backupController.deviceId(), null, 8).toJson().toString().getBytes(t0.a_2.a);
                WebDavClient webDavClient = WebDavClient.INSTANCE;
                // The last argument is the default-argument mask of the Kotlin bridge.
                WebDavClient.executeWithRedirects(webDavClient, davEndpoint, "MKCOL", WebDavClient.baseUrl(davEndpoint), null, null, false, 120);
                // The MKCOL result is ignored, so an existing collection does not stop the upload;
                // only the PUT decides the outcome, and it is sent with the inverted enabled flag.
                result = WebDavClient.executeWithRedirects(webDavClient, davEndpoint, "PUT", WebDavClient.fileUrl(davEndpoint, str), null, bytes, !z, 40);
                if (result instanceof DavSuccess) {
                    DavBody davBody = (DavBody) ((DavSuccess) result).value;
                    // 412 becomes CONFLICT, any 2xx returns the file name as the success value,
                    // and any other status, such as 500, yields an error carrying the server's
                    // message.
                    if (davBody.status == 412) {
                        result = new DavError("CONFLICT", "");
                    } else if (200 <= davBody.status && davBody.status < 300) {
                        result = new DavSuccess(str);
                    } else {
                        int i = davBody.status;
                        result = new DavError(B0.b.e(i, "HTTP_"), davBody.message);
                    }
                } else {
                    // Only DavSuccess and DavError are expected here; anything else throws.
                    if (!(result instanceof DavError)) {
                        throw new L.c_2();
                    }
                }
                return result;
            case 1:
                String str2 = this.arg;
                // Only the places and slang sets can be toggled; other names, or a request
                // matching the current setting, return with no effect.
                if (str2.equals("places") || str2.equals("slang")) {
                    PhraseManager phraseManager = PhraseManager.INSTANCE;
                    BackupController backupController2 = (BackupController) this.session;
                    SetupActivity setupActivity = backupController2.activity;
                    boolean isBuiltinEnabled = PhraseManager.isBuiltinEnabled(setupActivity, str2);
                    boolean z2 = this.enabled;
                    if (isBuiltinEnabled != z2) {
                        SharedPreferences.Editor edit = setupActivity.getSharedPreferences("quickreply_builtin_dicts", 0).edit();
                        // apply() writes in the background but updates the in-memory preferences
                        // at once, so later reads in this process see the new value.
                        edit.putBoolean(str2, z2).apply();
                        ImeState imeState = phraseManager.loadState(setupActivity);
                        // The phrase state is reloaded and applied again with its loaded values,
                        // then listeners are told through CUSTOM_PHRASES_CHANGED.
                        PhraseManager.applyState(phraseManager, setupActivity, imeState.enabled, imeState.items, imeState.imported, imeState.user, imeState.englishEnabled, imeState.symbolRanks, imeState.rankAll, imeState.symbolFreqSort, 32);
                        B0.b.notifyChanged(setupActivity, new Intent("com.quickreply.ime.CUSTOM_PHRASES_CHANGED"), backupController2);
                    }
                }
                return app.result.Unit.INSTANCE;
            case 2:
                BackupController backupController3 = (BackupController) this.session;
                String str3 = this.arg;
                boolean z3 = this.enabled;
                QuickReplyPostProcessor quickReplyPostProcessor = backupController3.postProcessor;
                ModelDownloadGateResult modelDownloadCancel;
                // Under the post-processor's primary lock, a pending request whose id equals arg
                // is taken and cleared, so each confirmation is consumed at most once; enabled
                // picks START or REJECTED, and a missing or different request gives STALE.
                synchronized (quickReplyPostProcessor.primary) {
                    ModelDownloadRequest pendingDownload = (ModelDownloadRequest) quickReplyPostProcessor.secondary;
                    if (pendingDownload != null && pendingDownload.id.equals(str3)) {
                        quickReplyPostProcessor.secondary = null;
                        if (z3) {
                            modelDownloadCancel = new ModelDownloadGateResult(ModelDownloadAction.START, pendingDownload);
                        } else {
                            modelDownloadCancel = new ModelDownloadGateResult(ModelDownloadAction.REJECTED, pendingDownload);
                        }
                    } else {
                        modelDownloadCancel = new ModelDownloadGateResult(ModelDownloadAction.STALE);
                    }
                }
                // Handled by ordinal: 0 looks up the model and may start it, 1, 2 and 4 report
                // STALE_CONFIRMATION, 3 does nothing, and any other value throws.
                int ordinal = modelDownloadCancel.action.ordinal();
                if (ordinal == 0) {
                    Iterator it = ((Iterable) backupController3.speedTester.roleLookup().roles).iterator();
                    while (true) {
                        if (it.hasNext()) {
                            result = it.next();
                            if (((ModelSpec) result).id.equals(str3)) {
                                break;
                            }
                        } else {
                            result = null;
                            break;
                        }
                    }
                    // A model no longer among the role lookup's roles, or a NO_NETWORK state,
                    // reports an error instead of starting; otherwise startDownload runs with true
                    // as its second argument.
                    ModelSpec modelSpec = (ModelSpec) result;
                    if (modelSpec == null) {
                        backupController3.reportError(str3, "STALE_CONFIRMATION", "");
                    } else if (backupController3.downloadState() == ModelDownloadState.NO_NETWORK) {
                        backupController3.reportError(str3, "NO_NETWORK", "");
                    } else {
                        backupController3.startDownload(modelSpec, true);
                    }
                } else if (ordinal != 1 && ordinal != 2) {
                    if (ordinal != 3) {
                        if (ordinal != 4) {
                            throw new L.c_2();
                        }
                        backupController3.reportError(str3, "STALE_CONFIRMATION", "");
                    }
                } else {
                    backupController3.reportError(str3, "STALE_CONFIRMATION", "");
                }
                return app.result.Unit.INSTANCE;
            case 3:
                String str4 = this.arg;
                Object parsed;
                try {
                    parsed = new JSONObject(str4);
                } catch (Throwable th) {
                    // A parse failure is kept as a Failure value, which the next line turns into
                    // no object.
                    parsed = new app.result.Failure(th);
                }
                JSONObject jSONObject = (JSONObject) (parsed instanceof app.result.Failure ? null : parsed);
                JSONArray optJSONArray = jSONObject != null ? jSONObject.optJSONArray("rows") : null;
                BackupController backupController4 = (BackupController) this.session;
                Context context2 = backupController4.activity;
                // Only version 1 with a rows array is accepted, and the rows' contents are not
                // checked here; otherwise an INVALID_CUSTOM_JSON customError with the localized
                // message pair is handed to the controller and nothing is stored.
                if (jSONObject == null || jSONObject.optInt("version", 0) != 1 || optJSONArray == null) {
                    B0.b.q(B0.b.jsonOf("type", "customError", "code", "INVALID_CUSTOM_JSON"), "message", DictSupport.localize(context2, "JSON 需为 {\"version\":1,\"rows\":[[...]]}", "JSON must be {\"version\":1,\"rows\":[[...]]}"), "put(...)", backupController4);
                } else {
                    // The raw JSON text and the enabled flag are committed synchronously before
                    // pushState and the broadcast, so receivers read the new values.
                    backupController4.customKeyboard.prefs.edit().putString("json", str4).putBoolean("enabled", this.enabled).commit();
                    backupController4.pushState();
                    context2.sendBroadcast(new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED").setPackage(context2.getPackageName()));
                }
                return app.result.Unit.INSTANCE;
            default:
                String str5 = this.arg;
                BackupController backupController5 = (BackupController) this.session;
                SetupActivity setupActivity2 = backupController5.activity;
                ArrayList arrayList = new ArrayList();
                LinkedHashMap linkedHashMap = new LinkedHashMap();
                boolean parsedOk;
                try {
                    JSONArray jSONArray = new JSONArray(str5);
                    int length = jSONArray.length();
                    for (int i2 = 0; i2 < length; i2++) {
                        // Every element must be an object; getJSONObject throws otherwise, which
                        // fails the whole payload.
                        JSONObject jSONObject2 = jSONArray.getJSONObject(i2);
                        String string = jSONObject2.optString("text");
                        String obj = t0.j_2.P0(string).toString();
                        String string2 = jSONObject2.optString("code");
                        Locale locale = Locale.ROOT;
                        String lowerCase = t0.j_2.P0(string2).toString().toLowerCase(locale);
                        // Entries whose processed text is empty are skipped silently.
                        if (obj.length() != 0) {
                            // Codes are lowercased with Locale.ROOT first, so AB;c passes as ab;c;
                            // a single bad code sends BAD_PHRASE_CODE and abandons the whole list
                            // unsaved.
                            if (!Pattern.compile("^[a-z;]{1,16}$").matcher(lowerCase).matches()) {
                                backupController5.sendEvent(new JSONObject().put("type", "customPhrasesError").put("code", "BAD_PHRASE_CODE").put("message", DictSupport.localize(setupActivity2, "输入码需为 1-16 位字母", "Code must be 1-16 letters")));
                                return app.result.Unit.INSTANCE;
                            }
                            arrayList.add(new app.result.Pair(obj, lowerCase));
                            double optDouble = jSONObject2.optDouble("rank", 0.0d);
                            // A rank is kept only as a finite whole number from 1 to 9: 3.0 gives
                            // 3, while 2.5, 10, NaN or a missing rank (read as 0) are ignored; a
                            // repeated text keeps its later rank.
                            if (optDouble == Math.floor(optDouble) && !Double.isInfinite(optDouble)) {
                                int i3 = (int) optDouble;
                                if (1 <= i3 && i3 < 10) {
                                    linkedHashMap.put(obj, Integer.valueOf(i3));
                                }
                            }
                        }
                    }
                    parsedOk = true;
                } catch (Exception unused) {
                    parsedOk = false;
                }
                // A parse error or more than 200 kept entries rejects the payload with
                // BAD_PHRASES_PAYLOAD.
                if (parsedOk && arrayList.size() <= 200) {
                    PhraseManager phraseManager2 = PhraseManager.INSTANCE;
                    ImeState imeState2 = phraseManager2.loadState(setupActivity2);
                    Iterable imported = imeState2.imported;
                    ArrayList arrayList2 = new ArrayList(Y.o_2.c0(imported, 10));
                    Iterator it2 = imported.iterator();
                    while (it2.hasNext()) {
                        arrayList2.add((String) ((app.result.Pair) it2.next()).first);
                    }
                    // Old ranks survive only for texts found among the imported phrases, then the
                    // new ranks overwrite them: old {a:2, b:5}, imported texts {a} and new {c:1}
                    // give {a:2, c:1}.
                    Set set = Y.m_2.C0(arrayList2);
                    LinkedHashMap linkedHashMap2 = new LinkedHashMap();
                    Iterator it3 = imeState2.symbolRanks.entrySet().iterator();
                    while (it3.hasNext()) {
                        Map.Entry entry = (Map.Entry) it3.next();
                        if (set.contains((String) entry.getKey())) {
                            linkedHashMap2.put(entry.getKey(), entry.getValue());
                        }
                    }
                    LinkedHashMap linkedHashMap3 = new LinkedHashMap(linkedHashMap2);
                    linkedHashMap3.putAll(linkedHashMap);
                    // The new list and enabled flag replace the custom items, while every other
                    // loaded field is passed through.
                    PhraseManager.applyState(phraseManager2, setupActivity2, this.enabled, arrayList, imeState2.imported, imeState2.user, imeState2.englishEnabled, linkedHashMap3, imeState2.rankAll, imeState2.symbolFreqSort, 32);
                    B0.b.notifyChanged(setupActivity2, new Intent("com.quickreply.ime.CUSTOM_PHRASES_CHANGED"), backupController5);
                    return app.result.Unit.INSTANCE;
                }
                B0.b.q(B0.b.jsonOf("type", "customPhrasesError", "code", "BAD_PHRASES_PAYLOAD"), "message", DictSupport.localize(setupActivity2, "词表格式错误", "Invalid phrase list"), "put(...)", backupController5);
                return app.result.Unit.INSTANCE;
        }
    }
}
