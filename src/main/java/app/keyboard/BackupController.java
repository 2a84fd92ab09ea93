/*
 * Serves as the native side of the keyboard's settings web page. Each @JavascriptInterface method
 * either hands a task object to one of two single-thread executors through queue or queueUpdate,
 * or posts a picker or system action to the UI thread. Results go back as JSON events that
 * sendEvent runs as script on the page, and most state-changing paths end with pushState, which
 * queues the full state push as UpdateTask -1. The closed flag and lock are shared by the entry
 * points: close sets closed under lock before shutting both executors. Confirmations the page has
 * yet to answer, such as a keyboard package or a large font, are held in fields guarded by lock. A
 * membership receiver and a MemberManager listener are registered in the constructor and removed
 * in close.
 */
package app.keyboard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.quickreply.ime.QuickReplyService;
import com.quickreply.ime.SetupActivity;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import R.DavEndpoint;
import R.EmojiConfigFactory;

import app.auth.AiState;
import app.dict2.BaseDictManager;
import app.backup.UserDataBackup;
import app.membership.SharedCallbacks;
import app.update.KeyboardUpdater;
import app.update.Offer;
import quickreply.post.QuickReplyPostProcessor;

/**
 * The settings page's JS interface object (JS name QuickReplySettingsNative). Each page call
 * queues the task of its job; results reach the page through window.QuickReplySettings.onEvent.
 */
public final class BackupController {
    /** Records text committed by the keyboard (commit path of QuickReplyPostProcessor). */
    public static final CommitLog instance = new CommitLog();
    /** The plan ids the member-plans page may choose. */
    public static final PlanSet PLANS = new PlanSet();

    /**
     * Host activity: source of every SharedPreferences file, broadcast, permission check and
     * UI-thread post made here.
     */
    public final SetupActivity activity;
    /**
     * Runs script in the page. sendEvent is the only path here that wraps an event for the page.
     */
    public final SharedCallbacks callbacks;
    /**
     * Guards closed together with executor submission, pendingPackage and pendingFontImport.
     * Holding it while submitting means no task is handed to an executor after close has shut it
     * down.
     */
    public final Object lock = new Object();
    /**
     * Volatile so sendEvent and pushState can check it without taking lock. Once set it is never
     * cleared, so the controller is single-use.
     */
    public volatile boolean closed;
    /**
     * One worker thread, so page tasks run one at a time in submission order. A pushState queued
     * after a task therefore reports that task's outcome.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(1, "QuickReplySettings"));
    /**
     * Update checks, downloads and restores run here on their own thread, so they do not hold up
     * the settings tasks on executor.
     */
    public final ExecutorService updateExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(1, "QuickReplySettingsUpdate"));
    public String currentPage = "home";
    public String returnPage = "home";
    public boolean hasReturnPage;
    /**
     * Written by setEditorState from the page's bridge thread with no lock.
     */
    public boolean editorActive;
    public boolean overlayActive;
    public final CustomKeyStore customKeyboard;
    public final SpeedTester speedTester;
    public final AiState aiState;
    /**
     * -1 means no progress reported yet. startDownload and importModel reset it before each job.
     */
    public final AtomicInteger lastPercent = new AtomicInteger(-1);
    /**
     * Reads and clears per-model download errors from the speed tester's prefs.
     */
    public final ModelErrors errors = new ModelErrors();
    /**
     * Speed-test results by key. buildStateJson reads them under synchronized(this), so writers
     * have to hold the controller's monitor too.
     */
    public Map results = new LinkedHashMap();
    /** Pending model download confirmation: primary is its lock, secondary the request. */
    public final QuickReplyPostProcessor postProcessor = new QuickReplyPostProcessor();
    /** Keyboard package awaiting confirmation: primary its bytes, secondary its version. */
    public QuickReplyPostProcessor pendingPackage;
    /** A font over 20 MiB awaiting confirmation: (uri, name). */
    public app.result.Pair pendingFontImport;
    /** Latest-request tickets of the background image jobs, one variant per slot. */
    public final DictionaryImportRewriter imageRequests;

    /**
     * Builds the helpers from the activity and registers for membership changes. Pair it with
     * close, which undoes both registrations.
     */
    public BackupController(SetupActivity activity, SharedCallbacks callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
        this.customKeyboard = new CustomKeyStore(activity);
        this.speedTester = new SpeedTester(activity.getApplicationContext());
        this.aiState = new AiState(activity.getApplicationContext());
        // The ticket store behind imageRequests: an object for locking and an ordered map, both
        // fresh per controller.
        SnapshotModeChooser tickets = new SnapshotModeChooser();
        tickets.nativeConnection = new Object();
        tickets.textConnection = new LinkedHashMap();
        this.imageRequests = new DictionaryImportRewriter(tickets);
        // The settings page follows the membership: MEMBER_STATE_CHANGED pushes the state again,
        // and the page being a listener keeps the session, plans and event stream fetched.
        this.memberReceiver = new SettingsChangeReceiver(1, this);
        // Only this one action is delivered. The membership receiver reacts to nothing else.
        android.content.IntentFilter memberFilter = new android.content.IntentFilter("com.quickreply.ime.MEMBER_STATE_CHANGED");
        // From API 33 the flag form is available. RECEIVER_NOT_EXPORTED limits delivery to this
        // app's own broadcasts, which is also how onLoginSuccess sends this action. Older releases
        // lack the flag.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(this.memberReceiver, memberFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(this.memberReceiver, memberFilter);
        }
        // Listener registration (true). close makes the matching call with false.
        app.auth.MemberManager.cache.get(activity).registerListener(this, true);
    }

    /**
     * Assigned in the constructor before registration, so close can always unregister the same
     * instance.
     */
    public final SettingsChangeReceiver memberReceiver;

    /** The member state for the page: sign-in, membership, plans, the running order and the pay notice. */
    public final JSONObject memberJson() throws Exception {
        // The manager is fetched from a per-context cache, so the constructor, close and this
        // method all reach the same object.
        app.auth.MemberManager manager = app.auth.MemberManager.cache.get(activity);
        // Reads snapshot, plans, status and pay notice under the manager's monitor, so the JSON
        // reflects one moment of its state.
        synchronized (manager) {
            app.auth.MemberSnapshot snapshot = manager.buildState();
            JSONArray plans = new JSONArray();
            // With no API config the page gets an empty plans array rather than null.
            if (manager.apiConfig != null) {
                for (Object plan : manager.apiConfig.extras) {
                    plans.put(((app.auth.PayPlan) plan).toJson());
                }
            }
            app.auth.QuickReplyStore notice = manager.payNotice;
            // A missing pay notice becomes JSON null. So does a notice without lastUpdate in its
            // expiresAt.
            return new JSONObject().put("signedIn", snapshot.linked).put("state", snapshot.syncState)
                    .put("active", snapshot.active).put("expiresAt", snapshot.expiresAt)
                    .put("benefits", new JSONArray(snapshot.benefits)).put("message", snapshot.sessionMessage)
                    .put("status", manager.statusText).put("plans", plans)
                    .put("payNotice", notice == null ? JSONObject.NULL : new JSONObject().put("status", notice.appContext)
                            .put("plan", notice.storage).put("expiresAt", notice.lastUpdate == null ? JSONObject.NULL : notice.lastUpdate));
        }
    }

    // ---- page I/O ----

    public final void sendEvent(JSONObject event) {
        // After close the page may already be torn down, so events are dropped rather than
        // evaluated.
        if (closed) {
            return;
        }
        // The event's JSON text is inlined as the call argument. The && guard makes the script a
        // no-op until the page has defined window.QuickReplySettings.
        callbacks.evaluateScript("window.QuickReplySettings && window.QuickReplySettings.onEvent(" + event + ")");
    }

    public final void evaluate(String script) {
        // Unlike sendEvent, this runs the script even after close.
        callbacks.evaluateScript(script);
    }

    /** Builds the settings state and pushes it to the page as a "state" event. */
    public final void pushState() {
        // A cheap early exit. The lock-free check can still race with close, which the catch below
        // covers.
        if (closed) {
            return;
        }
        try {
            // -1 selects the state push inside UpdateTask. Because it shares executor with page
            // tasks, it runs after anything queued before it.
            executor.execute(new UpdateTask(this, -1));
        } catch (Throwable rejected) {
            // execute throws RejectedExecutionException if close shut the executor between the
            // check and this call. The push is then only logged.
            Log.w("QuickReplySettings", "state push dropped", rejected);
        }
    }

    /**
     * Must run off the UI thread: it lists directories, reads several prefs files and takes the
     * manager's monitor. Each section is read under its own lock, not one snapshot.
     */
    public final String buildStateJson() throws Exception {
        JSONObject state = new JSONObject().put("type", "state");
        state.put("skins", BuiltinSkins.skinListJson(activity));
        state.put("builtinSkin", BuiltinSkins.selectedBuiltinSkin(activity));
        JSONObject speed = new JSONObject();
        // Copies results under the controller's monitor. Keys become strings, so an integer key 3
        // appears as "3".
        synchronized (this) {
            for (Object entry : results.entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                speed.put(String.valueOf(e.getKey()), e.getValue());
            }
        }
        state.put("speedTest", speed);
        synchronized (lock) {
            // Only the pending package's version string reaches the page, never its bytes. With
            // nothing pending the value is JSON null.
            state.put("pendingPackage", pendingPackage != null ? (String) pendingPackage.secondary : JSONObject.NULL);
        }
        state.put("imeEnabled", activity.isImeEnabled());
        state.put("micGranted", activity.checkSelfPermission("android.permission.RECORD_AUDIO") == android.content.pm.PackageManager.PERMISSION_GRANTED);
        state.put("member", memberJson());
        state.put("customKeys", customKeyboard.getSummary(activity));
        // What the update code stores (update_state, last error), and the versions beside it.
        state.put("update", new JSONObject(activity.getSharedPreferences("keyboard_update", 0).getAll()));
        state.put("keyboardVersion", keyboardVersion());
        state.put("appVersion", appVersion());
        // The ids the dictionary and model calls take, and the install status ActionTask2 sets.
        JSONArray slots = new JSONArray();
        // listFiles returns null when the slots directory is missing or unreadable. Slots then
        // stay an empty array.
        File[] dirs = BaseDictManager.slotsDir(activity).listFiles(File::isDirectory);
        if (dirs != null) {
            // Sorted by path so the page sees a stable alphabetical order, e.g. "a1" before "b2".
            java.util.Arrays.sort(dirs);
            for (File dir : dirs) {
                slots.put(dir.getName());
            }
        }
        // A null installState means no install to report. Then install is JSON null rather than an
        // object of stale fields.
        JSONObject install = BaseDictManager.installState == null ? null : new JSONObject().put("slot", BaseDictManager.installSlot)
                .put("step", BaseDictManager.installStep).put("state", BaseDictManager.installState)
                .put("progress", BaseDictManager.installProgress).put("startedAt", BaseDictManager.installStartedAt);
        state.put("baseDict", new JSONObject().put("slots", slots).put("active", BaseDictManager.activeSlot(activity))
                .put("install", install != null ? install : JSONObject.NULL));
        JSONArray models = new JSONArray();
        // One entry per catalog role. installed is true when resolve finds the model's files, and
        // bytes is the model's totalSize.
        for (Object o : (Iterable) speedTester.roleLookup().roles) {
            ModelSpec m = (ModelSpec) o;
            models.put(new JSONObject().put("id", m.id).put("installed", speedTester.resolve(m) != null)
                    .put("title", m.title).put("role", m.role).put("bytes", m.totalSize()));
        }
        state.put("models", models);
        return state.toString();
    }

    /** A page payload (dictionary status and the like) goes to the page, then the state. */
    public final void handlePayload(JSONObject payload) {
        // The payload goes first, so the page handles it before the fresh state that follows.
        sendEvent(payload);
        pushState();
    }

    /** The manual theme controls take over from a chosen built-in skin. */
    public final void resetTheme() {
        // commit writes synchronously. A task that reads builtin_skin right after this call sees
        // the cleared value.
        activity.getSharedPreferences("quickreply_keyboard", 0).edit().putString("builtin_skin", "").commit();
    }

    /**
     * The same prefs that ModelErrors uses for download errors.
     */
    public final SharedPreferences prefs() {
        return speedTester.prefs();
    }

    public final JSONObject readStores() {
        String raw = activity.getSharedPreferences("quickreply_webview_stores", 0).getString("stores", "");
        try {
            // A missing, empty or malformed stores entry all yield an empty object, so the page
            // never receives a parse error.
            return raw == null || raw.length() == 0 ? new JSONObject() : new JSONObject(raw);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public final void refreshKeyboards() {
        try {
            // Sends the stored keyboards first. pushState below runs even when building this event
            // fails.
            sendEvent(new JSONObject().put("type", "keyboardsSaved").put("stores", readStores()));
        } catch (Exception ignored) {
        }
        pushState();
    }

    /** A selection is a comma-separated list of 1 to 16 mode ids made of [a-z0-9_-]. */
    public static boolean isValidSelection(String selection) {
        // The 512-character cap is checked before splitting. Sixteen ids of 32 characters plus 15
        // commas would be 527 characters, so the cap also limits long ids.
        if (selection == null || selection.length() == 0 || selection.length() > 512) {
            return false;
        }
        // The -1 limit keeps trailing empty parts. "abc," therefore splits into "abc" and "", and
        // the empty part fails the id pattern.
        String[] parts = selection.split(",", -1);
        // A 17th id rejects the selection even if every id is valid, e.g. "a,b,...,q".
        if (parts.length > 16) {
            return false;
        }
        for (String part : parts) {
            // Each id is 1 to 32 characters of lowercase letters, digits, underscore or hyphen.
            // "Mode1" fails on the capital M.
            if (!part.matches("[a-z0-9_-]{1,32}")) {
                return false;
            }
        }
        return true;
    }

    // ---- backgrounds and key sounds ----

    /** Queues a built-in background for a slot; the newest request for the slot wins. */
    public final void installBackground(String variant, SettingsCallback2 callback) {
        // The slot key is "bg_" plus the variant, e.g. "bg_dark". A null token means no job is
        // queued at all.
        VariantToken token = imageRequests.issueVariant("bg_" + variant);
        if (token != null) {
            // Kind 3 of TaskRunnable, the same kind setCustomBackground uses for its image jobs.
            queue(new TaskRunnable(this, callback, token, 3));
        }
    }

    /** Writes the background image of a slot (light or dark) and records where it came from. */
    public final void saveKeySound(String variant, String source, byte[] bytes) {
        // Null bytes throw before anything is written, so neither the image nor its source pref
        // changes.
        if (bytes == null) {
            throw new IllegalArgumentException("no image");
        }
        DegradeState.INSTANCE.saveBackground(activity, variant, bytes);
        // The source is stored under bg_image_<variant>_src, e.g. bg_image_light_src. commit
        // finishes before the broadcast below is sent.
        activity.getSharedPreferences("quickreply_keyboard", 0).edit().putString("bg_image_" + variant + "_src", source).commit();
        // setPackage limits the broadcast to this app.
        activity.sendBroadcast(new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED").setPackage(activity.getPackageName()));
    }

    // ---- dictionaries ----

    public final void reportDict(int imported, int skipped, String code) {
        try {
            // ok is true exactly when code is null or empty, e.g. (120, 3, null) reports ok with
            // 120 imported and 3 skipped.
            sendEvent(new JSONObject().put("type", "dictImport").put("ok", code == null || code.length() == 0)
                    .put("imported", imported).put("skipped", skipped).put("code", code == null ? "" : code));
        } catch (Exception ignored) {
        }
    }

    // ---- models ----

    /** The model's title in the catalog, as the download confirmation shows it. */
    public final String describeModel(ModelSpec model) {
        return model.title;
    }

    /** Wi-Fi or other unmetered network: download; metered: ask first; none: no network. */
    public final ModelDownloadState downloadState() {
        // A missing ConnectivityManager, no active network or no capabilities all lead to
        // NO_NETWORK.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        // A network without INTERNET capability counts as no network.
        if (caps == null || !caps.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            return ModelDownloadState.NO_NETWORK;
        }
        // NOT_METERED (e.g. most Wi-Fi) allows a direct download. A metered link (e.g. mobile
        // data) returns CONFIRM so the page asks first.
        return caps.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_NOT_METERED) ? ModelDownloadState.DOWNLOAD : ModelDownloadState.CONFIRM;
    }

    public final void startDownload(ModelSpec model, boolean confirmed) {
        // Resets progress before the new job, so a percentage left from an earlier model is not
        // shown.
        lastPercent.set(-1);
        // Clears the stored error for this model, so the state push below no longer carries the
        // old failure.
        errors.clear(model.id);
        // The coordinator is started on the caller's thread with its own SharedCallbacks (kind 30)
        // that point back at this controller.
        new ModelDownloadCoordinator(activity, speedTester, model, confirmed, new SharedCallbacks(30, this)).start();
        pushState();
    }

    public final void importModel(ModelSpec model, Uri uri) {
        lastPercent.set(-1);
        // Queued on executor with the content resolver, so reading the picked Uri happens off the
        // UI thread.
        queue(new BackgroundTask(speedTester, model, new SharedCallbacks(30, this), activity.getContentResolver(), uri, 2));
    }

    public final void reportError(String id, String code, String message) {
        try {
            // A null message is sent as an empty string, so the page always receives a string
            // field.
            sendEvent(new JSONObject().put("type", "modelError").put("id", id).put("code", code).put("message", message == null ? "" : message));
        } catch (Exception ignored) {
        }
    }

    public final void publishModelState() {
        // Tells the rest of the app that the model set changed, then refreshes the page.
        activity.sendBroadcast(new Intent("com.quickreply.ime.MODELS_CHANGED").setPackage(activity.getPackageName()));
        pushState();
    }

    // ---- user data backup and WebDAV ----

    public final DavEndpoint davEndpoint() {
        SharedPreferences prefs = activity.getSharedPreferences("webdav_backup", 0);
        // Each missing field defaults to an empty string, so an unconfigured endpoint still
        // builds.
        return new DavEndpoint(prefs.getString("url", ""), prefs.getString("user", ""), prefs.getString("password", ""), prefs.getString("subdir", ""));
    }

    public final String deviceId() {
        String id = Settings.Secure.getString(activity.getContentResolver(), "android_id");
        // ANDROID_ID read through Settings.Secure. A null answer becomes an empty string.
        return id == null ? "" : id;
    }

    public final String appVersion() {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // Any lookup failure or missing versionName gives an empty string, so buildStateJson
            // never fails on it.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public final String keyboardVersion() {
        try {
            // Catches Throwable, not just Exception, so a failure resolving the active keyboard
            // leaves the version empty instead of breaking the state.
            return KeyboardUpdater.FAILED.resolveActive(activity).version;
        } catch (Throwable e) {
            return "";
        }
    }

    /** Imports a backup document picked by the user; a document that does not apply throws. */
    public final Object importBackup(byte[] bytes) throws Exception {
        // A false result from restoreBackup becomes an IOException, so the caller's failure path
        // runs and no success event goes out.
        if (!restoreBackup(bytes)) {
            throw new java.io.IOException("backup not applied");
        }
        sendEvent(new JSONObject().put("type", "backupStatus").put("direction", "import").put("ok", true));
        // Returns Unit for callers that expect a value.
        return app.result.Unit.INSTANCE;
    }

    /** Applies a backup document (prefs and files) and tells the keyboard. */
    public final boolean restoreBackup(byte[] bytes) {
        try {
            // The bytes are decoded as UTF-8 and parsed as one JSON object. Bad encoding or JSON
            // lands in the catch and returns false.
            JSONObject doc = new JSONObject(new String(bytes, "UTF-8"));
            boolean ok = UserDataBackup.restore(new EmojiConfigFactory(activity, false), activity.getFilesDir(), doc);
            // Both broadcasts and the state push happen only after a successful restore. A
            // rejected document changes nothing visible.
            if (ok) {
                activity.sendBroadcast(new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED").setPackage(activity.getPackageName()));
                activity.sendBroadcast(new Intent("com.quickreply.ime.USERDATA_RESTORED").setPackage(activity.getPackageName()));
                pushState();
            }
            return ok;
        } catch (Exception e) {
            Log.w("QuickReplySettings", "backup restore failed", e);
            return false;
        }
    }

    public final void testConnection(String action, KeyboardActionTask task) {
        runTask(action, task);
    }

    /** Runs a WebDAV task off the main thread; its result is replied by TaskRunnable 4. */
    public final void runTask(String action, Object task) {
        // Checked here and again under lock in queue. This check only skips building the task
        // after close.
        if (closed) {
            return;
        }
        // Kind 4 pairs the task with its action name ("list" or "backup"), which labels the
        // webdavResult reply.
        queue(new TaskRunnable(this, task, action, 4));
    }

    public final void sendWebDavResult(String action, String code, boolean ok, String detail) {
        try {
            // Null code or detail become empty strings. The page matches the reply to its request
            // by action.
            sendEvent(new JSONObject().put("type", "webdavResult").put("action", action).put("ok", ok)
                    .put("code", code == null ? "" : code).put("detail", detail == null ? "" : detail));
        } catch (Exception ignored) {
        }
    }

    /** sendWebDavResult with defaults: mask bit 4 leaves the code empty, bit 8 the detail. */
    public static void sendWebDavResultDefault(BackupController controller, String action, boolean ok, String code, int mask) {
        // Detail is sent empty whatever the mask. The code is emptied when bit 4 is set or code is
        // null: mask 0 with "AUTH" sends "AUTH", mask 4 sends "".
        controller.sendWebDavResult(action, (mask & 4) != 0 || code == null ? "" : code, ok, "");
    }

    // ---- updates ----

    public final void putUpdatePref(String key, String value) {
        // commit so that a following getAll in buildStateJson already sees the value.
        activity.getSharedPreferences("keyboard_update", 0).edit().putString(key, value).commit();
    }

    public final void saveAppOffer(Offer offer) {
        try {
            // Stores the fields appOffer reads back, keyed the same way.
            JSONObject json = new JSONObject().put("versionCode", offer.versionCode).put("versionName", offer.versionName)
                    .put("bytes", offer.bytes).put("sha256", offer.sha256).put("url", offer.url);
            activity.getSharedPreferences("keyboard_update", 0).edit().putString("app_offer", json.toString()).commit();
        } catch (Exception e) {
            // A JSON failure is rethrown unchecked, so the caller's task fails instead of saving a
            // partial offer.
            throw new RuntimeException(e);
        }
    }

    /** The saved app offer changed: the page gets the new state. */
    public final void notifyAppOfferChanged() {
        // The state includes the whole keyboard_update prefs file, so a push is enough to show the
        // changed offer.
        pushState();
    }

    private void sendCodedError(String type, String code, String message) {
        try {
            // Shared by the update and package error reports. Only type differs between them, and
            // a null message becomes "".
            sendEvent(new JSONObject().put("type", type).put("code", code).put("message", message == null ? "" : message));
        } catch (Exception ignored) {
        }
    }

    public final void reportAppUpdateError(String code, String message) {
        sendCodedError("appUpdateError", code, message);
    }

    public final void reportKeyboardUpdateError(String code, String message) {
        // Marks the update as failed in prefs before sending the event, so a later state push
        // still shows the error after the event is gone.
        putUpdatePref("update_state", "ERROR");
        activity.getSharedPreferences("keyboard_update", 0).edit().putString("last_error_code", code)
                .putString("last_error_message", message == null ? "" : message).commit();
        sendCodedError("updateError", code, message);
    }

    /** Errors of a keyboard package install (local zip or confirmation). */
    public final void reportInstallError(String code, String message) {
        // Used by applyPackage for BAD_ZIP and BAD_PACKAGE.
        sendCodedError("keyboardPackageError", code, message);
    }

    /** A keyboard package that failed to install; confirm tells whether it awaits confirmation. */
    public final void reportInstallFailure(String code, String message, boolean confirm, String version) {
        try {
            // confirm and version tell the page whether a package is still waiting. A null version
            // is sent as "".
            sendEvent(new JSONObject().put("type", "keyboardPackageError").put("code", code).put("message", message == null ? "" : message)
                    .put("confirm", confirm).put("version", version == null ? "" : version));
        } catch (Exception ignored) {
        }
    }

    /** The app update offer saved by the last check, or null. */
    public final Offer appOffer() {
        // A null default tells "never saved" apart from an empty string.
        String raw = activity.getSharedPreferences("keyboard_update", 0).getString("app_offer", null);
        if (raw == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(raw);
            // getInt, getLong and getString throw on a missing or mistyped field, so a partial
            // offer reads as null below.
            return new Offer(o.getInt("versionCode"), o.getLong("bytes"), o.getString("versionName"), o.getString("sha256"), o.getString("url"));
        } catch (Exception e) {
            return null;
        }
    }

    public final void finishUpdate() {
        // Removes the offer before the push, so the page stops offering an update that has
        // finished.
        activity.getSharedPreferences("keyboard_update", 0).edit().remove("app_offer").commit();
        notifyAppOfferChanged();
    }

    /**
     * A local keyboard package read whole: checked as a zip holding index.html and VERSION, then
     * kept as the pending package and offered to the page for confirmation (ActionTask2 20).
     */
    public static void applyPackage(BackupController controller, byte[] bytes) {
        String version = null;
        boolean hasIndex = false;
        // Reads the whole zip from memory. Only entry names and the VERSION content are looked at
        // here.
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(bytes))) {
            java.util.zip.ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                String name = entry.getName();
                // Matching uses the last path segment, so "dist/index.html" and "index.html" both
                // count.
                String base = name.substring(name.lastIndexOf('/') + 1);
                if (base.equals("index.html")) {
                    hasIndex = true;
                } else if (base.equals("VERSION")) {
                    // VERSION is read whole and trimmed, so "1.4.2\n" becomes "1.4.2". A later
                    // VERSION entry overwrites an earlier one.
                    version = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).trim();
                }
            }
        } catch (java.io.IOException e) {
            // A ZipException is an IOException, so a corrupt archive reports BAD_ZIP with the
            // exception's simple class name.
            controller.reportInstallError("BAD_ZIP", e.getClass().getSimpleName());
            return;
        }
        // A package needs an index.html and a non-blank VERSION of at most 64 characters after
        // trimming.
        if (!hasIndex || version == null || version.length() == 0 || version.length() > 64) {
            // The detail names the part that failed: "index.html" when that entry is missing,
            // otherwise "VERSION".
            controller.reportInstallError("BAD_PACKAGE", hasIndex ? "VERSION" : "index.html");
            return;
        }
        synchronized (controller.lock) {
            // Replaces any earlier pending package. Only the newest selection can be confirmed.
            controller.pendingPackage = new QuickReplyPostProcessor(bytes, version, 40);
        }
        try {
            // The page gets the version and byte count for its confirmation. A later
            // confirmKeyboardPackage(version) is queued as ActionTask2 kind 20.
            controller.sendEvent(new JSONObject().put("type", "keyboardPackageConfirm").put("version", version).put("bytes", bytes.length));
        } catch (Exception ignored) {
        }
    }

    /** Reads a keyboard package zip picked by the user, off the main thread. */
    public final void installKeyboardFromUri(Uri uri) {
        // Submits straight to executor under lock, not through queue, with the same closed check.
        synchronized (lock) {
            if (closed) {
                return;
            }
            executor.execute(new SettingsJob(this, uri, 4));
        }
    }

    // ---- account ----

    public final void onLoginSuccess() {
        // Sent only to this app, which includes this controller's own receiver, so the settings
        // page refreshes its member state too.
        activity.sendBroadcast(new Intent("com.quickreply.ime.MEMBER_STATE_CHANGED").setPackage(activity.getPackageName()));
    }

    /** Makes sure the keyboard's setup state (enabled, chosen) is known to the page. */
    public final void ensureSetup() {
        try {
            // Reports only whether the keyboard is enabled. A JSON failure is ignored.
            sendEvent(new JSONObject().put("type", "imeStatus").put("enabled", activity.isImeEnabled()));
        } catch (Exception ignored) {
        }
    }

    public final void close() {
        // Setting closed and shutting down under lock means any queue or queueUpdate call either
        // submits first or sees closed. shutdown lets tasks already queued finish.
        synchronized (lock) {
            closed = true;
            executor.shutdown();
            updateExecutor.shutdown();
        }
        // Matches the registration in the constructor.
        app.auth.MemberManager.cache.get(activity).registerListener(this, false);
        try {
            // unregisterReceiver throws if the receiver is not registered, e.g. on a second close.
            // That is swallowed.
            activity.unregisterReceiver(memberReceiver);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Tasks are either Runnables or Kotlin Function0 objects. Anything else fails the cast below.
     */
    private void queue(Object task) {
        synchronized (lock) {
            if (closed) {
                return;
            }
            // Runnables are submitted as they are, and any failure handling is up to them.
            if (task instanceof Runnable) {
                executor.execute((Runnable) task);
            } else {
                final kotlin.jvm.functions.Function0 fn = (kotlin.jvm.functions.Function0) task;
                // Function0 tasks are wrapped so a throw is logged and the worker goes on with the
                // next task.
                executor.execute(() -> {
                    try {
                        fn.invoke();
                    } catch (Throwable t) {
                        Log.w("QuickReplySettings", "settings task failed", t);
                    }
                });
            }
        }
    }

    // ---- the page's calls ----

    @JavascriptInterface
    public void pageInit() {
        // Bridge methods are called on a WebView background thread, not the UI thread. Work goes
        // to executor, and views, pickers and toasts go through runOnUiThread.
        queue(new KeyboardActionTask(this, 14));
    }

    @JavascriptInterface
    public void reportPage(String page, String returnTo) {
        // Queued, so the page and return-page update is ordered after earlier page calls.
        queue(new ModelSourceTask(this, page, returnTo));
    }

    @JavascriptInterface
    public void setEditorState(boolean editorActive, boolean overlayActive) {
        // Plain field writes with no task and no state push.
        this.editorActive = editorActive;
        this.overlayActive = overlayActive;
    }

    @JavascriptInterface
    public void requestState() {
        // Same path as every internal refresh, so the page gets its state after already-queued
        // work.
        pushState();
    }

    @JavascriptInterface
    public void setIntPref(int action, int value) {
        // The action number picks the integer pref inside PrefWriteTask.
        queue(new PrefWriteTask(this, value, action));
    }

    /** Bottom padding, shared (bottom_pad_dp) or per orientation. */
    @JavascriptInterface
    public void setBottomPad(String key, int value) {
        // Only these three keys are accepted. Any other key is dropped without a reply.
        if ("bottom_pad_dp".equals(key) || "bottom_pad_dp_portrait".equals(key) || "bottom_pad_dp_landscape".equals(key)) {
            queue(new PrefsUpdateTask(value, this, key, 2));
        }
    }

    @JavascriptInterface
    public void setBoolPref(int type, boolean on) {
        // The type number picks the boolean pref inside PrefsUpdateTask2.
        queue(new PrefsUpdateTask2(this, on, type));
    }

    /** Choice prefs and the other string jobs of ActionTask2, by its kind. */
    @JavascriptInterface
    public void setChoice(int kind, String value) {
        queue(new ActionTask2(this, value, kind));
    }

    @JavascriptInterface
    public void setFeel(int scrubSpeed, int holdMs, int popupSnap) {
        // All three feel values go in one task, so they are written together.
        queue(new FeelPrefsTask(scrubSpeed, holdMs, popupSnap, this));
    }

    @JavascriptInterface
    public void saveKeyboards(String menuModes, String quickPair, String modeOrder) {
        // The three mode strings are handled by one task.
        queue(new MultiActionTask(menuModes, quickPair, modeOrder, this, 1));
    }

    @JavascriptInterface
    public void applyBuiltinSkin(String slug) {
        // The cast makes queue take the Runnable branch. The skin is loaded and reported on
        // executor.
        queue((Runnable) () -> reportSkin("builtin", BuiltinSkins.loadBuiltinSkin(activity, slug)));
    }

    /** A user skin file, read by the page, as its JSON text. */
    @JavascriptInterface
    public void importSkin(String json) {
        // A null JSON becomes an empty byte array, so the importer reports the failure instead of
        // the bridge throwing.
        byte[] bytes = json == null ? new byte[0] : json.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        queue((Runnable) () -> reportSkin("file", app.skin.SkinImporter.instance.importSkin(activity, bytes)));
    }

    /**
     * result is either an ImportSuccess or an ImportFailure. The else branch casts without a
     * check.
     */
    public final void reportSkin(String source, app.skin.ImportResult result) {
        try {
            JSONObject event = new JSONObject().put("type", "skinResult").put("source", source);
            if (result instanceof app.skin.ImportSuccess) {
                app.skin.ImportSuccess ok = (app.skin.ImportSuccess) result;
                event.put("ok", true).put("prefsCount", ok.prefsCount).put("imagesCount", ok.imagesCount);
                // Only a successful import tells the keyboard that its prefs changed.
                activity.sendBroadcast(new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED").setPackage(activity.getPackageName()));
            } else {
                app.skin.ImportFailure fail = (app.skin.ImportFailure) result;
                event.put("ok", false).put("code", fail.code).put("detail", fail.detail);
            }
            sendEvent(event);
        } catch (Exception ignored) {
        }
        // Runs on both outcomes, and also when building the event failed.
        pushState();
    }

    @JavascriptInterface
    public void setBackground(String variant) {
        // ActionTask2 kind 10 sets the slot's built-in background. clearBackground below uses kind
        // 3.
        queue(new ActionTask2(this, variant, 10));
    }

    @JavascriptInterface
    public void clearBackground(String variant) {
        queue(new ActionTask2(this, variant, 3));
    }

    /** A custom background as base64; exact is true when the page already scaled it. */
    @JavascriptInterface
    public void setCustomBackground(String variant, String base64, boolean exact) {
        // Shares the slot ticket with installBackground, so a custom image and a built-in one for
        // the same slot compete as one newest request.
        VariantToken token = imageRequests.issueVariant("bg_" + variant);
        if (token != null) {
            // exact selects the handler by constructor argument order: (base64, this, variant)
            // when the page already scaled the image, (this, base64, variant) otherwise.
            Base64ImageHandler handler = exact ? new Base64ImageHandler(base64, this, variant) : new Base64ImageHandler(this, base64, variant);
            queue(new TaskRunnable(this, handler, token, 3));
        }
    }

    @JavascriptInterface
    public void pickFont() {
        // The picker opens on the UI thread. PickerLauncher's number selects the picker kind.
        activity.runOnUiThread(new PickerLauncher(activity, 7));
    }

    @JavascriptInterface
    public void confirmFontImport(boolean confirmed) {
        app.result.Pair pending;
        synchronized (lock) {
            // Read and clear under lock, so a pending font is consumed by at most one
            // confirmation.
            pending = pendingFontImport;
            pendingFontImport = null;
        }
        // Only a confirmed, still-pending font is imported. A cancel or a stale confirmation just
        // refreshes the page.
        if (pending != null && confirmed) {
            // true tells FontImporter the size warning has already been accepted.
            queue(new FontImporter(this, (Uri) pending.first, (String) pending.second, true));
        } else {
            pushState();
        }
    }

    @JavascriptInterface
    public void resetFont() {
        queue(new KeyboardActionTask(this, 0));
    }

    @JavascriptInterface
    public void setKeySoundStyle(String style) {
        queue(new ActionTask2(this, style, 19));
    }

    @JavascriptInterface
    public void pickKeySound() {
        activity.runOnUiThread(new PickerLauncher(activity, 4));
    }

    @JavascriptInterface
    public void resetKeySound() {
        queue(new KeyboardActionTask(this, 19));
    }

    @JavascriptInterface
    public void saveCustomKeys(String json, boolean enabled) {
        // CustomTaskRunner kinds 3 and 4 save custom keys and custom phrases with their enabled
        // flag.
        queue(new CustomTaskRunner(this, json, enabled, 3));
    }

    @JavascriptInterface
    public void openCustomKeysDocs() {
        queue(new KeyboardActionTask(this, 20));
    }

    @JavascriptInterface
    public void saveCustomPhrases(String json, boolean enabled) {
        queue(new CustomTaskRunner(this, json, enabled, 4));
    }

    @JavascriptInterface
    public void saveUserWords(String text) {
        // The whole user-word text goes to ActionTask2 kind 7 in one task.
        queue(new ActionTask2(this, text, 7));
    }

    @JavascriptInterface
    public void setBuiltinPhrases(String name, boolean enabled) {
        queue(new CustomTaskRunner(this, name, enabled, 1));
    }

    @JavascriptInterface
    public void clearImportedPhrases() {
        queue(new KeyboardActionTask(this, 18));
    }

    @JavascriptInterface
    public void pickWordList() {
        activity.runOnUiThread(new PickerLauncher(activity, 5));
    }

    @JavascriptInterface
    public void pickBaseDict() {
        activity.runOnUiThread(new PickerLauncher(activity, 9));
    }

    @JavascriptInterface
    public void pickFlypyDict() {
        activity.runOnUiThread(new PickerLauncher(activity, 8));
    }

    @JavascriptInterface
    public void activateDictSlot(String slot) {
        queue(new ActionTask2(this, slot, 1));
    }

    @JavascriptInterface
    public void deleteDictSlot(String slot) {
        queue(new ActionTask2(this, slot, 22));
    }

    @JavascriptInterface
    public void revertBaseDict() {
        // The shared installing flag lets only one base dictionary job start. A call while it is
        // true does nothing.
        if (app.dict2.BaseDictManager.installing.compareAndSet(false, true)) {
            // Runs on BaseDictManager's executor, not this controller's, so close does not stop a
            // revert already running.
            app.dict2.BaseDictManager.executor.execute(new TaskRunnable(activity.getApplicationContext(), new PayloadDispatcher(this, 1), new KeyboardActionTask(this, 3), 9));
        }
    }

    @JavascriptInterface
    public void revertFlypyDict() {
        queue(new KeyboardActionTask(this, 13));
    }

    @JavascriptInterface
    public void downloadModel(String id) {
        queue(new ActionTask2(this, id, 17));
    }

    @JavascriptInterface
    public void confirmModelDownload(String id, boolean confirmed) {
        // The page's answer is passed on even when it declines, so the task can drop the pending
        // request.
        queue(new CustomTaskRunner(this, id, confirmed, 2));
    }

    @JavascriptInterface
    public void importModelFile(String id) {
        queue(new ActionTask2(this, id, 18));
    }

    @JavascriptInterface
    public void deleteModel(String id) {
        queue(new ActionTask2(this, id, 11));
    }

    @JavascriptInterface
    public void setModelSource(String value, String rawValue) {
        // This overload takes (value, controller, rawValue), unlike the page-report form above.
        queue(new ModelSourceTask(value, this, rawValue));
    }

    @JavascriptInterface
    public void runSpeedTest() {
        queue(new KeyboardActionTask(this, 22));
    }

    @JavascriptInterface
    public void saveHotwords(String hotwords, boolean stripFinalPeriod, boolean asrNumberItn) {
        // Hotwords and both speech-output switches are saved in one task.
        queue(new SaveHotwordsAction(hotwords, this, stripFinalPeriod, asrNumberItn));
    }

    @JavascriptInterface
    public void exportUserData() {
        activity.runOnUiThread(new PickerLauncher(activity, 6));
    }

    @JavascriptInterface
    public void importUserData() {
        activity.runOnUiThread(new PickerLauncher(activity, 10));
    }

    @JavascriptInterface
    public void saveWebDav(String url, String user, String password, String subdir) {
        // All four WebDAV fields are saved together. davEndpoint reads them back with empty
        // defaults.
        queue(new WebDavSettingsSaver(url, user, password, this, subdir));
    }

    @JavascriptInterface
    public void listWebDavBackups() {
        // Replies arrive as webdavResult events labelled "list".
        runTask("list", new KeyboardActionTask(this, 2));
    }

    @JavascriptInterface
    public void uploadWebDavBackup(String name, boolean overwrite) {
        // overwrite goes to the upload task together with the backup name.
        runTask("backup", new CustomTaskRunner(this, name, overwrite, 0));
    }

    @JavascriptInterface
    public void restoreWebDavBackup(String name) {
        // Queued directly, not through runTask.
        queue(new ActionTask2(this, name, 12));
    }

    @JavascriptInterface
    public void memberSync(String direction) {
        queue(new ActionTask2(this, direction, 0));
    }

    private void queueUpdate(Runnable task) {
        // Update tasks are dropped without a reply once closed. They never share a thread with
        // settings tasks.
        synchronized (lock) {
            if (!closed) {
                updateExecutor.execute(task);
            }
        }
    }

    @JavascriptInterface
    public void checkAppUpdate() {
        queueUpdate(new UpdateTask(this, 0));
    }

    @JavascriptInterface
    public void installAppUpdate() {
        // Reads the saved offer on the bridge thread. With none saved the page gets NO_OFFER and
        // nothing is queued.
        Offer offer = appOffer();
        if (offer == null) {
            reportAppUpdateError("NO_OFFER", "");
            return;
        }
        // The offer read here is the one installed, even if a later check replaces the saved one.
        queueUpdate(new app.setup.DispatchTask(this, offer, 8));
    }

    @JavascriptInterface
    public void checkKeyboardUpdate() {
        queueUpdate(new UpdateTask(this, 1));
    }

    @JavascriptInterface
    public void restoreBuiltinKeyboard() {
        queueUpdate(new UpdateTask(this, 2));
    }

    @JavascriptInterface
    public void downloadKeyboardUpdate() {
        queueUpdate(new UpdateTask(this, 3));
    }

    @JavascriptInterface
    public void pickKeyboardPackage() {
        activity.runOnUiThread(new PickerLauncher(activity, 11));
    }

    @JavascriptInterface
    public void confirmKeyboardPackage(String version) {
        // The page passes back the version it was shown, so the task can compare it with the
        // pending package.
        queue(new ActionTask2(this, version, 20));
    }

    @JavascriptInterface
    public void cancelKeyboardPackage(String version) {
        queue(new ActionTask2(this, version, 25));
    }

    @JavascriptInterface
    public void choosePlan(String plan) {
        queue(new ActionTask2(this, plan, 14));
    }

    @JavascriptInterface
    public void logout() {
        queue(new KeyboardActionTask(this, 10));
    }

    @JavascriptInterface
    public void showPayNotice() {
        queue(new KeyboardActionTask(this, 17));
    }

    @JavascriptInterface
    public void openLogin() {
        activity.runOnUiThread(new PickerLauncher(activity, 2));
    }

    @JavascriptInterface
    public void requestAiCode(String phone) {
        queue(new ActionTask2(this, phone, 5));
    }

    @JavascriptInterface
    public void aiLogin(boolean remember, String phone, String code) {
        queue(new AiLoginAction(this, remember, phone, code));
    }

    /** Tile and shortcut requests show toasts, so they run on the UI thread. */
    @JavascriptInterface
    public void addQuickSettingsTile() {
        // Runs the task body directly on the UI thread through a(), skipping the executor.
        activity.runOnUiThread(() -> new KeyboardActionTask(this, 12).a());
    }

    @JavascriptInterface
    public void addImePickerShortcut() {
        activity.runOnUiThread(() -> new KeyboardActionTask(this, 15).a());
    }

    @JavascriptInterface
    public void openImeSettings() {
        // Opening system settings has to happen on the UI thread.
        activity.runOnUiThread(() -> activity.openImeSettings());
    }

    @JavascriptInterface
    public void requestMicrophone() {
        activity.runOnUiThread(() -> activity.requestMicrophone());
    }

    @JavascriptInterface
    public void exportDiagnostics() {
        queue(new KeyboardActionTask(this, 21));
    }

    /** Ids of the membership plans offered on the member-plans page. */
    public static final class PlanSet {
        public final boolean isValid(String plan) {
            // Same id pattern as one mode id: "pro_year" passes, while null or "Pro" fail.
            return plan != null && plan.matches("[a-z0-9_-]{1,32}");
        }
    }

    /** Download errors by model id, as SpeedTester.reportError records them ("code\nmessage"). */
    public final class ModelErrors {
        public final ModelDownloadError find(String id) {
            // Stored under model_download_error.<id> as "code\nmessage".
            String raw = speedTester.prefs().getString("model_download_error." + id, null);
            if (raw == null) {
                return null;
            }
            // Splits at the first newline only: "TIMEOUT\nread timed out" gives code TIMEOUT and
            // that message. Without a newline the whole text is the code and the message is empty.
            int cut = raw.indexOf('\n');
            return cut < 0 ? new ModelDownloadError(raw, "") : new ModelDownloadError(raw.substring(0, cut), raw.substring(cut + 1));
        }

        public final void clear(String id) {
            // commit, so the state push in startDownload no longer finds the error.
            speedTester.prefs().edit().remove("model_download_error." + id).commit();
        }
    }

    /** Counts the characters the keyboard commits in the current day. */
    public static final class CommitLog {
        /**
         * Day number counted from the epoch in UTC, i.e. milliseconds divided by 86400000.
         */
        public volatile long day;
        public volatile long chars;

        /**
         * Synchronized because += on a volatile long is not atomic, and the day rollover has to be
         * checked and applied together with the add.
         */
        public final synchronized void recordCommit(QuickReplyService service, String text) {
            long today = System.currentTimeMillis() / 86400000L;
            // The first commit of a new UTC day resets the count before adding.
            if (today != day) {
                day = today;
                chars = 0;
            }
            // Counts code points, not chars: "a😀" adds 2, not 3. A null text adds nothing.
            chars += text == null ? 0 : text.codePointCount(0, text.length());
        }
    }
}
