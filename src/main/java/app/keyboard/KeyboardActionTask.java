/*
 * Runs one of many keyboard setup actions, picked by the number given at construction, against a
 * BackupController host. The single method a() switches on that number and covers a wide range of
 * work: it clears custom fonts, lists WebDAV backups, reports image errors as JSON events, logs
 * the member out, requests a quick settings tile or a pinned shortcut, starts a base dictionary
 * install, runs startup checks, clears imported phrases, resets the custom key sound, opens a help
 * page, writes a diagnostics export and launches a download speed test. Many branches finish by
 * calling host.pushState(). Cases 1, 2 and 6 return a WebDAV result, and every other branch
 * returns Unit.INSTANCE. Any throwable escapes unchanged through sneakyThrow.
 */
package app.keyboard;

import android.app.StatusBarManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.widget.Toast;

import com.quickreply.ime.ImePickerActivity;
import com.quickreply.ime.ImeTileService;
import com.quickreply.ime.SetupActivity;

import app.auth.AccountSession;
import app.auth.MemberManager;
import kotlin.collections.CollectionsKt;
import kotlin.collections.ArraysKt;
import Y.w_2;
import app.collections.MutableCollections;
import androidx.core.content.ContextCompat;
import app.dict.DictSupport;
import app.dict2.BaseDictManager;
import app.dict2.ImeState;
import app.dict2.PhraseManager;
import kotlin.io.FilesKt;
import app.membership.SharedCallbacks;
import app.result.Failure;
import app.result.ResultUtils;
import app.result.Triple;
import app.result.Unit;
import app.setup.DispatchTask;
import app.setup.SettingFocusTask;
import t0.c_2;
import t0.d_2;
import kotlin.text.StringsKt;
import t0.g_2;
import app.trace.ModelSource;
import app.update.AppUpdater;
import R.BackupEntry;
import app.webdav.BackupEntryComparator;
import R.DavBody;
import R.DavEndpoint;
import R.DavError;
import app.webdav.DavResult;
import R.DavSuccess;
import R.WebDavClient;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Each instance binds one action number to one host, and a() is its only entry point. That lets
 * the object be handed to other code as a deferred action, as case 13 does with an instance built
 * for id 5.
 */
public final class KeyboardActionTask implements l0.a_2 {
    /**
     * Selects the branch in a(). Ids 3, 4, 5, 7 and 16, and any id outside 0 to 22, do nothing but
     * push the host's state.
     */
    public final int actionId;
    /**
     * Supplies the activity, WebDAV endpoint, callbacks, executors and state push that the
     * branches use. It is final, so every call of a() on this instance acts on the same
     * controller.
     */
    public final BackupController host;

    public KeyboardActionTask(BackupController backupController, int actionId) {
        this.actionId = actionId;
        this.host = backupController;
    }

    @Override
    public final Object a() {
        // Wrapping the whole switch means any throwable, checked or not, leaves through
        // sneakyThrow with its original type.
        try {
            switch (this.actionId) {
                case 0: {
                    BackupController backupController = this.host;
                    // The pending font import reference is dropped before the font directory is
                    // deleted.
                    backupController.pendingFontImport = null;
                    Context context = backupController.activity;
                    // Deletion holds the lock on AssetFiles.FONTS, so it is serialized with any
                    // other code synchronized on that object.
                    synchronized (AssetFiles.FONTS) {
                        // Removes the whole fonts/keyboard tree under the app files directory. The
                        // boolean result of the deletion is ignored, so a partial delete still
                        // goes on to the broadcast.
                        FilesKt.deleteRecursively(new File(context.getFilesDir(), "fonts/keyboard"));
                    }
                    // setPackage limits the broadcast to receivers in this app's own package.
                    backupController.activity.sendBroadcast(new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED").setPackage(backupController.activity.getPackageName()));
                    backupController.pushState();
                    return Unit.INSTANCE;
                }
                case 1:
                    // Each call runs a fresh existence check on the current endpoint and returns
                    // its result directly. Case 6 does the same.
                    return WebDavClient.INSTANCE.exists(this.host.davEndpoint());
                // Lists backups by querying two URLs, the base URL and the root URL, and merging
                // the backup files found at either. An error is reported only when neither URL
                // yields any backup.
                case 2: {
                    // Holds the message of the first 401 or 403 answer. When no backups are found,
                    // this takes priority over any other recorded error.
                    String authMessage = null;
                    WebDavClient webDavClient = WebDavClient.INSTANCE;
                    DavEndpoint davEndpoint = this.host.davEndpoint();
                    // Keyed by file name and kept in insertion order. Because of putIfAbsent
                    // below, the base URL's entry wins when both URLs list the same name.
                    LinkedHashMap backupsByName = new LinkedHashMap();
                    // Holds the first failure that is neither an auth answer nor an HTTP_404
                    // DavError.
                    DavError davError = null;
                    for (String url : (List<String>) ArraysKt.asList(new String[]{WebDavClient.baseUrl(davEndpoint), davEndpoint.rootUrl()})) {
                        // Both URLs are queried even when the first one succeeds, so their
                        // listings are merged rather than one replacing the other.
                        DavResult result = WebDavClient.executeWithRedirects(webDavClient, davEndpoint, "PROPFIND", url, "1", null, false, 112);
                        if (result instanceof DavSuccess) {
                            DavBody davBody = (DavBody) ((DavSuccess) result).value;
                            int status = davBody.status;
                            // Only 200 and 207 Multi-Status bodies are parsed. For example, a 401
                            // on the base URL followed by a 207 on the root still lists the root's
                            // backups, and the auth message is then ignored.
                            if (status != 200 && status != 207) {
                                String message = davBody.message;
                                if (status == 401 || status == 403) {
                                    if (authMessage == null) {
                                        authMessage = message;
                                    }
                                } else if (davError == null) {
                                    // Only the first non-auth status failure is kept, and later
                                    // ones are dropped.
                                    davError = new DavError(B0.b.e(status, "HTTP_"), message);
                                }
                            } else {
                                byte[] body = davBody.bytes;
                                // A null body is treated as an empty document, which then takes
                                // the blank branch below.
                                String xml = body != null ? new String(body, t0.a_2.a) : "";
                                Iterable entries;
                                if (StringsKt.isBlank(xml)) {
                                    entries = w_2.b_2;
                                } else {
                                    ArrayList parsed = new ArrayList();
                                    entries = parsed;
                                    // Tags are matched by regex with an optional namespace prefix,
                                    // case-insensitively and across line breaks, attributes
                                    // allowed (servers put xmlns on <response>). Each response
                                    // block is searched on its own so fields stay paired.
                                    g_2 responseRegex = new g_2("(?is)<(?:\\w+:)?response(?:\\s[^>]*)?>(.*?)</(?:\\w+:)?response>");
                                    Pattern hrefPattern = Pattern.compile("(?is)<(?:\\w+:)?href[^>]*>(.*?)</(?:\\w+:)?href>");
                                    Pattern lengthPattern = Pattern.compile("(?is)<(?:\\w+:)?getcontentlength[^>]*>(.*?)</(?:\\w+:)?getcontentlength>");
                                    Pattern modifiedPattern = Pattern.compile("(?is)<(?:\\w+:)?getlastmodified[^>]*>(.*?)</(?:\\w+:)?getlastmodified>");
                                    // Walks each response block in document order. Each block
                                    // becomes at most one BackupEntry.
                                    Y.c_2 responses = new Y.c_2(responseRegex.findAll(0, xml));
                                    while (responses.hasNext()) {
                                        Matcher response = ((d_2) responses.next()).matcher;
                                        String group = response.group();
                                        Matcher hrefMatcher = hrefPattern.matcher(group);
                                        // Only the first href in a response is used, and a
                                        // response without an href is skipped.
                                        d_2 hrefMatch = X.f.d(hrefMatcher, 0, group);
                                        if (hrefMatch != null) {
                                            String href = (String) ((c_2) hrefMatch.groups()).get(1);
                                            if (href != null) {
                                                String trimmedHref = StringsKt.trim(href).toString();
                                                if (trimmedHref != null) {
                                                    // The file name is the last path segment of the href, percent-decoded as a path ('+' stays).
                                                    String name = URLDecoder.decode(StringsKt.substringAfterLast(trimmedHref, '/', trimmedHref).replace("+", "%2B"), "UTF-8");
                                                    // An href ending in '/', as a collection's own entry
                                                    // does, yields an empty name and is skipped. For
                                                    // example, "/dav/x/" gives "", "/dav/x/a%20b.json"
                                                    // gives "a b.json", and "a+b.json" stays "a+b.json"
                                                    // because '+' is turned into %2B before decoding.
                                                    if (name.length() == 0) {
                                                        continue;
                                                    }
                                                    String group2 = response.group();
                                                    Matcher lengthMatcher = lengthPattern.matcher(group2);
                                                    d_2 lengthMatch = X.f.d(lengthMatcher, 0, group2);
                                                    // The value -1 means no usable length. If the
                                                    // getcontentlength tag is missing or gives no
                                                    // number, size stays -1 and the check below drops
                                                    // the entry.
                                                    long size = -1L;
                                                    if (lengthMatch != null) {
                                                        String rawLength = (String) ((c_2) lengthMatch.groups()).get(1);
                                                        if (rawLength != null) {
                                                            String trimmedLength = StringsKt.trim(rawLength).toString();
                                                            if (trimmedLength != null) {
                                                                Long parsedLength = t0.q_2.b0(10, trimmedLength);
                                                                if (parsedLength != null) {
                                                                    size = parsedLength.longValue();
                                                                }
                                                            }
                                                        }
                                                    }
                                                    if (size >= 0L) {
                                                        String group3 = response.group();
                                                        Matcher modifiedMatcher = modifiedPattern.matcher(group3);
                                                        d_2 modifiedMatch = X.f.d(modifiedMatcher, 0, group3);
                                                        // The last-modified text is kept as trimmed raw
                                                        // text, or left empty when absent. It is not parsed
                                                        // into a date here.
                                                        String modified = "";
                                                        if (modifiedMatch != null) {
                                                            String rawModified = (String) ((c_2) modifiedMatch.groups()).get(1);
                                                            if (rawModified != null) {
                                                                String trimmedModified = StringsKt.trim(rawModified).toString();
                                                                if (trimmedModified != null) {
                                                                    modified = trimmedModified;
                                                                }
                                                            }
                                                        }
                                                        parsed.add(new BackupEntry(size, name, modified));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                ArrayList backups = new ArrayList();
                                for (Object entry : entries) {
                                    BackupEntry backupEntry = (BackupEntry) entry;
                                    // Entries are filtered on their names against the backup
                                    // prefix and the ".json" literal before merging. Non-matching
                                    // files in the same folder are never listed.
                                    if (t0.r_2.i0(backupEntry.name, false, "quickreply-backup-") && t0.r_2.c0(backupEntry.name, ".json")) {
                                        backups.add(entry);
                                    }
                                }
                                for (Object backup : backups) {
                                    BackupEntry backupEntry = (BackupEntry) backup;
                                    // Keeping the first entry seen per name makes the merge
                                    // independent of how many URLs report the same file.
                                    backupsByName.putIfAbsent(backupEntry.name, backupEntry);
                                }
                            }
                        } else if (result instanceof DavError) {
                            // An HTTP_404 failure from either URL is never recorded, so one
                            // missing URL on its own never produces an error.
                            DavError failure = (DavError) result;
                            if (!Objects.equals(failure.code, "HTTP_404") && davError == null) {
                                davError = failure;
                            }
                        } else {
                            throw new L.c_2();
                        }
                    }
                    // Errors surface only when no backup was found at all. If either URL listed
                    // backups, failures at the other one are dropped. An auth message beats other
                    // errors: with a 403 on one URL and a 500 on the other, the result is the AUTH
                    // error.
                    if (backupsByName.isEmpty()) {
                        if (authMessage != null) {
                            return new DavError("AUTH", authMessage);
                        }
                        if (davError != null) {
                            return davError;
                        }
                    }
                    Collection values = backupsByName.values();
                    // The result is sorted by BackupEntryComparator. An empty success list comes
                    // back when nothing was found and nothing was recorded, for example when both
                    // URLs failed with an HTTP_404 DavError.
                    return new DavSuccess(CollectionsKt.sortedWith(values, new BackupEntryComparator()));
                }
                case 3:
                    // Ids 3, 4, 5, 7 and 16 behave exactly like the default branch. Id 5 is the
                    // instance that case 13 passes to TaskRunnable.
                    this.host.pushState();
                    return Unit.INSTANCE;
                case 4:
                    this.host.pushState();
                    return Unit.INSTANCE;
                case 5:
                    this.host.pushState();
                    return Unit.INSTANCE;
                case 6:
                    return WebDavClient.INSTANCE.exists(this.host.davEndpoint());
                case 7:
                    this.host.pushState();
                    return Unit.INSTANCE;
                case 8: {
                    // Builds a bgImageError event. Unlike case 9, this branch hands the object,
                    // key, message and host to B0.b.q instead of calling sendEvent and pushState
                    // itself.
                    JSONObject jsonObject = B0.b.jsonOf("type", "bgImageError", "code", "BAD_BG_IMAGE");
                    BackupController backupController = this.host;
                    // The message has a Chinese variant and an English variant, and localize picks
                    // one using the activity.
                    B0.b.q(jsonObject, "message", DictSupport.localize(backupController.activity, "图片保存失败", "Failed to save the image"), "put(...)", backupController);
                    return Unit.INSTANCE;
                }
                case 9: {
                    JSONObject jsonObject = B0.b.jsonOf("type", "bgImageError", "code", "BAD_BG_IMAGE");
                    BackupController backupController = this.host;
                    JSONObject put = jsonObject.put("message", DictSupport.localize(backupController.activity, "图片保存失败", "Failed to save the image"));
                    // The error event is sent before the state push, so it goes out ahead of the
                    // refreshed state.
                    backupController.sendEvent(put);
                    backupController.pushState();
                    return Unit.INSTANCE;
                }
                case 10: {
                    BackupController backupController = this.host;
                    // Logs the member out. Every field is reset while holding the manager's
                    // monitor, so other code synchronized on the same manager never sees a
                    // half-cleared session.
                    MemberManager memberManager = MemberManager.cache.get(backupController.activity);
                    synchronized (memberManager) {
                        AccountSession accountSession = memberManager.session;
                        // loginSeq is incremented before the stored session is deleted and the
                        // state reset, all inside the same lock.
                        memberManager.loginSeq++;
                        memberManager.localStore.deleteSession();
                        memberManager.resetState(null);
                        memberManager.errorMessage = "";
                        memberManager.broadcastMemberState();
                        if (accountSession != null) {
                            // The old session is captured before the reset and handed to the
                            // session executor only when one existed. Its follow-up, DispatchTask
                            // id 13, therefore runs off this thread.
                            memberManager.sessionExecutor.execute(new DispatchTask(memberManager, accountSession, 13));
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 11: {
                    JSONObject jsonObject = B0.b.jsonOf("type", "bgImageError", "code", "BAD_BG_IMAGE");
                    BackupController backupController = this.host;
                    JSONObject put = jsonObject.put("message", DictSupport.localize(backupController.activity, "图片过大或无法读取，请先缩小图片后重试", "Image is too large or unreadable. Resize it and try again."));
                    backupController.sendEvent(put);
                    backupController.pushState();
                    return Unit.INSTANCE;
                }
                case 12: {
                    SharedCallbacks quickReplyCallbacks = this.host.callbacks;
                    SetupActivity setupActivity = (SetupActivity) quickReplyCallbacks.target;
                    // requestAddTileService exists only from API 33, so older devices get a Toast
                    // instead.
                    if (Build.VERSION.SDK_INT < 33) {
                        Toast.makeText(setupActivity, 2131558445, 1).show();
                    } else {
                        StatusBarManager statusBarManager = setupActivity.getSystemService(StatusBarManager.class);
                        // getSystemService can return null, and in that case a different Toast is
                        // shown.
                        if (statusBarManager == null) {
                            Toast.makeText(setupActivity, 2131558448, 1).show();
                        } else {
                            // Asks the system to offer adding ImeTileService to quick settings.
                            // The outcome arrives on the activity's main executor through
                            // ResultToastListener.
                            statusBarManager.requestAddTileService(new ComponentName(setupActivity, ImeTileService.class), setupActivity.getString(2131558446), Icon.createWithResource(setupActivity, 2131165282), setupActivity.getMainExecutor(), new ResultToastListener(setupActivity));
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 13: {
                    BackupController backupController = this.host;
                    AtomicBoolean installing = BaseDictManager.installing;
                    // The plain get() makes a press during a running install a silent no-op. The
                    // compareAndSet then claims the flag atomically, so the throw below fires only
                    // when another caller wins the race between the two checks.
                    if (!installing.get()) {
                        Context context = backupController.activity;
                        PayloadDispatcher payloadDispatcher = new PayloadDispatcher(backupController, 2);
                        KeyboardActionTask keyboardActionTask = new KeyboardActionTask(backupController, 5);
                        if (installing.compareAndSet(false, true)) {
                            // installName is written only after this caller has claimed the flag.
                            BaseDictManager.installName = "flypy";
                            // The application context is passed to the background install instead
                            // of the activity, so the install does not hold a reference to the
                            // activity itself.
                            Context applicationContext = context.getApplicationContext();
                            BaseDictManager.installExecutor.execute(new TaskRunnable(applicationContext, payloadDispatcher, keyboardActionTask, 10));
                        } else {
                            throw new IllegalStateException("install already running");
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 14: {
                    BackupController backupController = this.host;
                    // The state is pushed and setup ensured before any update check or pending
                    // navigation is considered.
                    backupController.pushState();
                    backupController.ensureSetup();
                    if (AppUpdater.isServerConfigured()) {
                        // Mode 0 is MODE_PRIVATE. The last automatic check time is kept in the
                        // keyboard_update preferences.
                        SharedPreferences sharedPreferences = backupController.activity.getSharedPreferences("keyboard_update", 0);
                        long currentTimeMillis = System.currentTimeMillis();
                        long lastCheckAt = sharedPreferences.getLong("app_auto_check_at", 0L);
                        // Automatic update checks run at most once a day.
                        if (lastCheckAt == 0 || currentTimeMillis - lastCheckAt >= 86400000) {
                            // The timestamp is committed synchronously before the check is queued,
                            // so an immediate second call sees it and skips even if the check
                            // itself fails. For example, a check 25 hours ago gives 90,000,000 ≥
                            // 86,400,000 and a new check runs, while one 23 hours ago is skipped.
                            sharedPreferences.edit().putLong("app_auto_check_at", currentTimeMillis).commit();
                            backupController.updateExecutor.execute(new UpdateTask(backupController, 0));
                        }
                    }
                    SetupActivity setupActivity = (SetupActivity) backupController.callbacks.target;
                    // A page or setting target that the activity still holds is replayed on the UI
                    // thread after setup has been ensured.
                    if (setupActivity.pendingPage.length() > 0) {
                        setupActivity.runOnUiThread(new SetupPageTask(setupActivity, 0, 0));
                    }
                    if (setupActivity.pendingTarget.length() != 0) {
                        String pendingFocus = setupActivity.pendingTarget;
                        if (pendingFocus.length() != 0) {
                            setupActivity.runOnUiThread(new SettingFocusTask(setupActivity, pendingFocus, 0));
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 15: {
                    SharedCallbacks quickReplyCallbacks = this.host.callbacks;
                    SetupActivity setupActivity = (SetupActivity) quickReplyCallbacks.target;
                    ShortcutManager shortcutManager = setupActivity.getSystemService(ShortcutManager.class);
                    if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {
                        // The fixed id "ime-picker" means repeated requests refer to the same
                        // shortcut rather than creating new ones.
                        ShortcutInfo.Builder shortcutBuilder = new ShortcutInfo.Builder(setupActivity, "ime-picker").setShortLabel(setupActivity.getString(2131558480)).setLongLabel(setupActivity.getString(2131558479));
                        // The icon is drawn on a 108×108 bitmap, the adaptive icon canvas size,
                        // and filled with a dark background first.
                        Bitmap iconBitmap = Bitmap.createBitmap(108, 108, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(iconBitmap);
                        Paint paint = new Paint(1);
                        paint.setColor(Color.parseColor("#11121A"));
                        canvas.drawRect(0.0f, 0.0f, 108, 108, paint);
                        Drawable keyboardIcon = ContextCompat.getDrawable(setupActivity, 2131165282);
                        // The keyboard drawable fills a 54×54 box at the left. Its bounds are left
                        // 8, top 30 (30.24 truncated), right 54+8=62 and bottom 54+30=84.
                        keyboardIcon.setBounds(8, (int) 30.24f, ((int) (0.5f * 108)) + 8, ((int) (108 * 0.5f)) + ((int) 30.24f));
                        keyboardIcon.draw(canvas);
                        // Green "ON" badge in the top right corner.
                        float badgeSize = 108 * 0.52f;
                        paint.setColor(Color.parseColor("#09D967"));
                        float badgeX = 108 * 0.68f;
                        float badgeY = 108 * 0.32f;
                        float two = 2;
                        // The badge radius is 108×0.52/2 ≈ 28.08, centered at (73.44, 34.56). The
                        // circle spans x 45.36 to 101.52 and y 6.48 to 62.64, so it stays on the
                        // bitmap and overlaps the keyboard's right part.
                        canvas.drawCircle(badgeX, badgeY, badgeSize / two, paint);
                        paint.setColor(-1);
                        paint.setTextSize(0.46f * badgeSize);
                        paint.setTextAlign(Paint.Align.CENTER);
                        // The text size is 0.46×56.16 ≈ 25.8. Shifting the baseline by minus half
                        // of ascent plus descent centers the glyphs vertically. Ascent is
                        // negative, so the baseline sits below badgeY.
                        canvas.drawText("ON", badgeX, badgeY - ((paint.ascent() + paint.descent()) / two), paint);
                        ShortcutInfo shortcutInfo = shortcutBuilder.setIcon(Icon.createWithAdaptiveBitmap(iconBitmap)).setIntent(new Intent(setupActivity, ImePickerActivity.class).setAction("android.intent.action.VIEW").addFlags(276889600)).build();
                        // requestPinShortcut's boolean only says the request was accepted for the
                        // launcher to handle. The Toast picks one of two messages based on it.
                        Toast.makeText(setupActivity, shortcutManager.requestPinShortcut(shortcutInfo, null) ? 2131558482 : 2131558481, 1).show();
                    } else {
                        // Shown when there is no ShortcutManager or the launcher does not support
                        // pinned shortcuts.
                        Toast.makeText(setupActivity, 2131558483, 1).show();
                    }
                    return Unit.INSTANCE;
                }
                case 16:
                    this.host.pushState();
                    return Unit.INSTANCE;
                case 17: {
                    BackupController backupController = this.host;
                    MemberManager memberManager = MemberManager.cache.get(backupController.activity);
                    synchronized (memberManager) {
                        // The pay notice is cleared only while statusText is empty. The state
                        // broadcast fires only when a notice was actually removed.
                        if (Objects.equals(memberManager.statusText, "") && memberManager.payNotice != null) {
                            memberManager.payNotice = null;
                            memberManager.broadcastMemberState();
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 18: {
                    PhraseManager phraseManager = PhraseManager.INSTANCE;
                    BackupController backupController = this.host;
                    SetupActivity setupActivity = backupController.activity;
                    ImeState loadState = phraseManager.loadState(setupActivity);
                    // Nothing is written or broadcast when the loaded state has no imported
                    // phrases. Otherwise the state is written back through persist, with its other
                    // fields taken unchanged from loadState.
                    if (!loadState.imported.isEmpty()) {
                        w_2 emptyList = w_2.b_2;
                        boolean symbolFreqSort = loadState.symbolFreqSort;
                        PhraseManager.persist(phraseManager, setupActivity, loadState.enabled, loadState.items, emptyList, loadState.user, loadState.englishEnabled, loadState.symbolRanks, null, symbolFreqSort, 288);
                        // Listeners are told about the phrase change only after persist has run.
                        B0.b.notifyChanged(setupActivity, new Intent("com.quickreply.ime.CUSTOM_PHRASES_CHANGED"), backupController);
                    }
                    return Unit.INSTANCE;
                }
                case 19: {
                    BackupController backupController = this.host;
                    SetupActivity setupActivity = backupController.activity;
                    // Deletes the custom sound file and resets the style to default with an empty
                    // custom name. commit() finishes the write before the change broadcast is
                    // sent.
                    KeyboardPrefs.getCustomKeySoundFile(setupActivity).delete();
                    setupActivity.getSharedPreferences("quickreply_keyboard", 0).edit().putString("key_sound_style", "default").putString("key_sound_custom_name", "").commit();
                    B0.b.notifyChanged(setupActivity, new Intent("com.quickreply.ime.KEYBOARD_PREFS_CHANGED"), backupController);
                    return Unit.INSTANCE;
                }
                case 20: {
                    BackupController backupController = this.host;
                    try {
                        Context context = backupController.activity;
                        Uri uri = Uri.parse("https://docs.example/custom-keyboard.html");
                        // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an
                        // activity. If no app can open the page, or the start fails in any other
                        // way, the error is swallowed and the action still returns normally.
                        context.startActivity(new Intent("android.intent.action.VIEW", uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (Throwable ignored) {
                    }
                    return Unit.INSTANCE;
                }
                case 21: {
                    BackupController backupController = this.host;
                    // DebugLog.refresh is called before its traceDir, events, touch and version
                    // fields are read below.
                    DebugLog.refresh(backupController.activity);
                    File traceDir = DebugLog.traceDir;
                    Iterable attachments;
                    if (traceDir == null) {
                        attachments = w_2.b_2;
                    } else {
                        ArrayList collected = new ArrayList();
                        ArrayList omitted = new ArrayList();
                        long usedBytes = 0L;
                        // Trace files take the shared budget in listTraceFiles order. A file too
                        // big for what remains is skipped, but later smaller files may still fit.
                        // For example, with 5 MiB used, a 2 MiB file is omitted and a 512 KiB file
                        // after it is still attached.
                        for (File traceFile : (List<File>) AssetFiles.listTraceFiles(traceDir)) {
                            long length = traceFile.length();
                            // All attached traces share a 6 MiB budget.
                            long remaining = 6291456 - usedBytes;
                            if (length > remaining) {
                                omitted.add(traceFile.getName() + " omitted reason=budget bytes=" + traceFile.length());
                                continue;
                            }
                            Object outcome;
                            try {
                                byte[] bytes = FilesKt.readBytes(traceFile);
                                // The size is checked again after reading because the file can
                                // grow between length() and readBytes. A grown file is recorded as
                                // omitted with reason=read IllegalStateException.
                                if (bytes.length > remaining) {
                                    throw new IllegalStateException("trace grew past budget");
                                }
                                Object metaLines;
                                try {
                                    // The sidecar file is named "<trace>.meta". If it is missing
                                    // or unreadable, truncated is set to "unknown" and the
                                    // attachment is still kept.
                                    metaLines = i0.m_2.readLines(new File(traceDir, traceFile.getName() + ".meta"));
                                } catch (Throwable th) {
                                    metaLines = new Failure(th);
                                }
                                if (metaLines instanceof Failure) {
                                    metaLines = null;
                                }
                                List metaList = (List) metaLines;
                                String truncated;
                                if (metaList != null) {
                                    String truncatedLine = null;
                                    for (Object line : metaList) {
                                        if (t0.r_2.i0((String) line, false, "truncated=")) {
                                            truncatedLine = (String) line;
                                            break;
                                        }
                                    }
                                    // The first meta line matching the "truncated=" literal
                                    // supplies the text after its first '=', so "truncated=yes"
                                    // gives "yes".
                                    truncated = truncatedLine != null ? StringsKt.substringAfter(truncatedLine, '=', truncatedLine) : "unknown";
                                } else {
                                    truncated = "unknown";
                                }
                                String name = traceFile.getName();
                                Attachment attachment = new Attachment(name, bytes, AssetFiles.sha256Hex(bytes), truncated);
                                collected.add(attachment);
                                // Only attached files count toward usedBytes, so omitted files
                                // never use up the budget.
                                usedBytes += (long) bytes.length;
                                outcome = Unit.INSTANCE;
                            } catch (Throwable th) {
                                outcome = new Failure(th);
                            }
                            Throwable error = ResultUtils.exceptionOrNull(outcome);
                            if (error != null) {
                                omitted.add(traceFile.getName() + " omitted reason=read " + error.getClass().getSimpleName());
                            }
                        }
                        attachments = collected;
                        for (Object note : omitted) {
                            // Each omission note is logged under the exitTrace tag instead of
                            // being written into this export.
                            DebugLog.log("exitTrace", (String) note);
                        }
                    }
                    ModelSource modelSource = (ModelSource) DebugLog.modelSource;
                    Iterable sourceNames = modelSource != null ? modelSource.listNames() : null;
                    if (sourceNames == null) {
                        sourceNames = w_2.b_2;
                    }
                    List events;
                    List touchLines;
                    synchronized (DebugLog.lock) {
                        // The event list and the touch incident are read together under
                        // DebugLog.lock, so they form one consistent snapshot.
                        events = Y.m_2.A0(DebugLog.events);
                        touchLines = DebugLog.touchIncident;
                    }
                    // Names reported by the model source but missing from the event snapshot are
                    // collected and then combined with events. An absent model source contributes
                    // nothing.
                    HashSet knownEvents = CollectionsKt.toHashSet(events);
                    ArrayList missing = new ArrayList();
                    for (Object sourceName : sourceNames) {
                        if (!knownEvents.contains((String) sourceName)) {
                            missing.add(sourceName);
                        }
                    }
                    if (!missing.isEmpty()) {
                        events = Y.m_2.r0(missing, events);
                    }
                    int heartbeats;
                    if (events.isEmpty()) {
                        heartbeats = 0;
                    } else {
                        heartbeats = 0;
                        for (Object line : events) {
                            // The pre-increment check catches int wraparound, so a count that goes
                            // negative throws instead of silently wrapping.
                            if (t0.j_2.m0((String) line, " js heartbeat ") && ++heartbeats < 0) {
                                throw new ArithmeticException("Count overflow has happened.");
                            }
                        }
                    }
                    // Keep the first heartbeat and the last ten; the rest collapse into one summary line.
                    if (heartbeats > 11) {
                        // The capacity covers the non-heartbeat lines, the 11 kept heartbeats and
                        // the summary line.
                        ArrayList kept = new ArrayList(events.size() - heartbeats + 12);
                        ArrayList elidedNumbers = new ArrayList();
                        ArrayList heartbeatLines = new ArrayList();
                        for (Object line : events) {
                            if (t0.j_2.m0((String) line, " js heartbeat ")) {
                                heartbeatLines.add(line);
                            }
                        }
                        // Worked example: for heartbeats #1 to #20, #1 is kept as the first
                        // heartbeat, #11 to #20 are the last ten, and #2 to #10 collapse into one
                        // line, "… 9 heartbeat lines elided (#2-10)", placed right after #1.
                        // Membership is tested by line text, so an earlier line that exactly
                        // matches one of the last ten is kept as well.
                        HashSet lastHeartbeats = CollectionsKt.toHashSet(CollectionsKt.takeLast(heartbeatLines, 10));
                        boolean seenHeartbeat = false;
                        for (String line : (List<String>) events) {
                            if (!t0.j_2.m0(line, " js heartbeat ")) {
                                kept.add(line);
                                continue;
                            }
                            // seenHeartbeat ensures the very first heartbeat is always kept, even
                            // when its text also appears among the last ten.
                            if (seenHeartbeat && !lastHeartbeats.contains(line)) {
                                Matcher numberMatcher = Pattern.compile("#(\\d+)").matcher(line);
                                d_2 numberMatch = X.f.d(numberMatcher, 0, line);
                                int number;
                                String digits;
                                Integer parsedNumber;
                                if (numberMatch != null && (digits = (String) ((c_2) numberMatch.groups()).get(1)) != null
                                        && (parsedNumber = StringsKt.toIntOrNull(digits)) != null) {
                                    number = parsedNumber;
                                } else {
                                    // A heartbeat line without a readable #number counts as 0 in
                                    // the summary.
                                    number = 0;
                                }
                                elidedNumbers.add(Integer.valueOf(number));
                                continue;
                            }
                            kept.add(line);
                            seenHeartbeat = true;
                        }
                        if (!elidedNumbers.isEmpty()) {
                            // A heartbeat was already kept whenever anything was elided, so this
                            // search always succeeds and insertAt is at least 1.
                            int firstHeartbeat = -1;
                            for (int index = 0; index < kept.size(); index++) {
                                if (t0.j_2.m0((String) kept.get(index), " js heartbeat ")) {
                                    firstHeartbeat = index;
                                    break;
                                }
                            }
                            int insertAt = firstHeartbeat + 1;
                            int elidedCount = elidedNumbers.size();
                            // Sorted numbers are compressed into runs. For example, 2,3,4,7,9,10
                            // becomes "2-4,7,9-10". Repeated numbers break a run, so 3,3 gives
                            // "3,3".
                            List sorted = CollectionsKt.sorted(elidedNumbers);
                            ArrayList ranges = new ArrayList();
                            int rangeStart = ((Number) CollectionsKt.first(sorted)).intValue();
                            int rangeEnd = rangeStart;
                            for (Object value : CollectionsKt.drop(sorted, 1)) {
                                int number = ((Number) value).intValue();
                                if (number == rangeEnd + 1) {
                                    rangeEnd = number;
                                } else {
                                    ranges.add(rangeStart == rangeEnd ? String.valueOf(rangeStart) : rangeStart + "-" + rangeEnd);
                                    rangeStart = number;
                                    rangeEnd = number;
                                }
                            }
                            ranges.add(rangeStart == rangeEnd ? String.valueOf(rangeStart) : rangeStart + "-" + rangeEnd);
                            // The count is the number of elided lines. It can differ from the span
                            // shown in the ranges when numbers repeat or are missing.
                            kept.add(insertAt, "… " + elidedCount + " heartbeat lines elided (#" + Y.m_2.p0(ranges, ",", null, null, 62) + ")");
                        }
                        events = kept;
                    }
                    // When the in-memory incident is empty, the last 900 lines of touchFile are
                    // used instead. A missing file path or a read failure leaves the list empty.
                    if (touchLines.isEmpty()) {
                        Object loaded;
                        try {
                            File touchFile = DebugLog.touchFile;
                            if (touchFile != null) {
                                loaded = CollectionsKt.takeLast(i0.m_2.readLines(touchFile), 900);
                            } else {
                                loaded = null;
                            }
                        } catch (Throwable th) {
                            loaded = new Failure(th);
                        }
                        List recentTouches = (List) (loaded instanceof Failure ? null : loaded);
                        touchLines = recentTouches == null ? w_2.b_2 : recentTouches;
                    }
                    if (!touchLines.isEmpty()) {
                        // The touch lines are appended after the events, between fixed start and
                        // end marker lines.
                        events = Y.m_2.r0(Y.m_2.r0(Y.m_2.r0(events, CollectionsKt.listOf("--- last touch incident (frozen, may repeat recent events) ---")), touchLines), CollectionsKt.listOf("--- end touch incident ---"));
                    }
                    // Locale.US keeps the digits in the title and the file stamp ASCII, whatever
                    // the device locale is.
                    String title = B0.b.h("QuickReply 诊断导出 ", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
                    // Combines a fixed app string with the keyboard version, the SDK level and the
                    // device model.
                    String versionInfo = "app=1.4.29 keyboard=" + backupController.keyboardVersion() + " android=" + Build.VERSION.SDK_INT + " device=" + Build.MODEL;
                    String versionLine = DebugLog.versionLine;
                    long eventCount;
                    synchronized (DebugLog.lock) {
                        // eventCount is read under the same lock, so the header can show both
                        // events logged and lines exported. These two differ after heartbeat
                        // elision.
                        eventCount = DebugLog.eventCount;
                    }
                    List header = ArraysKt.asList(new String[]{title, versionInfo, versionLine, "events=" + eventCount + " logged, " + events.size() + " lines exported", "--- events ---"});
                    ArrayList attachmentLines = new ArrayList();
                    for (Attachment attachment : (Iterable<Attachment>) attachments) {
                        // Flag 2 is Base64.NO_WRAP, so the encoding comes out as one unbroken
                        // string before it is split for export.
                        String encoded = Base64.encodeToString(attachment.bytes, 2);
                        List heading = CollectionsKt.listOf("--- tombstone " + attachment.name + " bytes=" + attachment.bytes.length + " sha256=" + attachment.sha256 + " truncated=" + attachment.truncated + " base64 ---");
                        MutableCollections.addAll(Y.m_2.r0(heading, t0.j_2.k0(120, encoded)), attachmentLines);
                    }
                    // The text is assembled in order: header, then events, then each attachment's
                    // heading and its encoded lines, joined with "\n".
                    String exportText = Y.m_2.p0(Y.m_2.r0(Y.m_2.r0(header, events), attachmentLines), "\n", null, null, 62);
                    String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
                    // The export lands in cacheDir/exports. mkdirs creates that folder on first
                    // use, and its result is not checked.
                    File exportFile = new File(new File(backupController.activity.getCacheDir(), "exports"), B0.b.i("quickreply-diagnostics-", stamp, ".txt"));
                    File parentFile = exportFile.getParentFile();
                    if (parentFile != null) {
                        parentFile.mkdirs();
                    }
                    i0.m_2.X(exportFile, exportText);
                    // The finished file is handed to DispatchTask id 9 through the main looper, so
                    // that follow-up runs on the UI thread while the file work here stays on the
                    // calling thread.
                    new Handler(Looper.getMainLooper()).post(new DispatchTask(backupController, exportFile, 9));
                    return Unit.INSTANCE;
                }
                case 22: {
                    BackupController backupController = this.host;
                    PayloadDispatcher resultDispatcher = new PayloadDispatcher(backupController, 3);
                    SpeedTester speedTester = backupController.speedTester;
                    // Busy and started are both checked. started is claimed with compareAndSet, so
                    // two concurrent requests cannot both launch probes. Each refusal sends the
                    // same SPEED_TEST_BUSY event.
                    if (!speedTester.busy) {
                        AtomicBoolean started = speedTester.started;
                        if (started.compareAndSet(false, true)) {
                            ModelDownloadSourceConfig config = speedTester.config();
                            SharedCallbacks probeCallbacks = new SharedCallbacks(8, new HttpDownloader(8));
                            ArrayList probes = new ArrayList();
                            // The server comes from a system property, with a built-in default.
                            String server = System.getProperty("quickreply.server", "http://203.0.113.10");
                            if (StringsKt.substringBefore(server, '/', server).length() > 0) {
                                // The asr-streaming model is preferred, with the first role entry
                                // as a fallback. If there is no model at all, the server probe is
                                // skipped.
                                ModelSpec model = speedTester.roleLookup().findByRole("asr-streaming");
                                if (model == null) {
                                    model = (ModelSpec) CollectionsKt.firstOrNull((List) speedTester.roleLookup().roles);
                                }
                                String modelId = model != null ? model.id : null;
                                if (modelId != null) {
                                    probes.add(new Triple("server", DictSupport.modelBaseUrl(modelId), "tokens.txt"));
                                }
                            }
                            String customBase = config.customBase;
                            // A custom base is probed only when it is non-blank.
                            if (!StringsKt.isBlank(customBase)) {
                                probes.add(new Triple("custom", customBase, "handwriting/handwriting-metainfo.json"));
                            }
                            if (probes.isEmpty()) {
                                // With no probe to run, the started flag is released, so a later
                                // test can start.
                                started.set(false);
                                B0.b.q(B0.b.jsonOf("type", "modelSourceError", "code", "SPEED_TEST_BUSY"), "message", DictSupport.localize(backupController.activity, "测速进行中，请稍候", "A speed test is already running"), "put(...)", backupController);
                            } else {
                                ConcurrentHashMap results = new ConcurrentHashMap();
                                // The latch counts one per probe. Each PrefLoadTask receives it
                                // along with the shared results map, and DictTask on doneExecutor
                                // receives the same latch and map together with resultDispatcher.
                                CountDownLatch latch = new CountDownLatch(probes.size());
                                for (Object probe : probes) {
                                    Triple triple = (Triple) probe;
                                    ((ExecutorService) speedTester.probeExecutor.get()).execute(new PrefLoadTask(results, (String) triple.first, speedTester, latch, probeCallbacks, (String) triple.second, (String) triple.third));
                                }
                                ((ExecutorService) speedTester.doneExecutor.get()).execute(new DictTask(latch, speedTester, resultDispatcher, results, 0));
                                // The state is pushed right after the probes are queued, without
                                // waiting for their results.
                                backupController.pushState();
                            }
                        } else {
                            B0.b.q(B0.b.jsonOf("type", "modelSourceError", "code", "SPEED_TEST_BUSY"), "message", DictSupport.localize(backupController.activity, "测速进行中，请稍候", "A speed test is already running"), "put(...)", backupController);
                        }
                    } else {
                        B0.b.q(B0.b.jsonOf("type", "modelSourceError", "code", "SPEED_TEST_BUSY"), "message", DictSupport.localize(backupController.activity, "测速进行中，请稍候", "A speed test is already running"), "put(...)", backupController);
                    }
                    return Unit.INSTANCE;
                }
                default:
                    this.host.pushState();
                    return Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so this outer throw exists only to satisfy the compiler
            // and is never reached.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown with its real
        // type and no wrapping.
        throw (T) thrown;
    }
}
