/*
 * One class serves many unrelated callback and helper roles, and the constructor used decides the
 * role. Each constructor sets a kind tag and a target object, and every method casts target to the
 * single type it needs. Calling a method on an instance built for another role fails at that cast.
 * The roles cover an encrypted membership session file kept with an Android keystore AES-GCM key,
 * reading text around the keyboard cursor, timing a probe download, and forwarding menu,
 * ContentInfo, profile-installer, model-download and DNS callbacks.
 */
package app.membership;

import app.keyboard.BackupController;
import app.keyboard.ContentInfoHelper;
import app.keyboard.InstallCallback;
import app.keyboard.InstallState;
import app.keyboard.ModelConnector;
import app.keyboard.ModelDownloadError;
import app.keyboard.ModelStream;
import app.keyboard.NetworkModelClient;
import app.keyboard.ScriptRunner;

import app.dict2.TextWindow;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.security.keystore.KeyGenParameterSpec;
import android.text.TextUtils;
import android.util.AtomicFile;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.emoji2.text.t_2;
import androidx.profileinstaller.ProfileInstallReceiver;

import com.quickreply.ime.QuickReplyService;
import com.quickreply.ime.SetupActivity;

import content.CompatWrapper;
import content.ItemListener;
import content.ValueListener;

import okhttp3.internal.concurrent.TaskRunner;

import extras.ContentExtras;

import helpers.EditTextHelper;
import helpers.TextViewHelper;


import menu.MenuBase;
import menu.MenuCallback;
import menu.MenuEntry;
import menu.MenuHelper;
import menu.MenuPresenterCallback;
import menu.MenuShowState;
import menu.Order;
import menu.PostAction;

import app.setup.LoadCallback;

import kotlin.text.StringsKt;



import kotlin.collections.ArraysKt;

import widget.MenuPresenter;
import widget.PresenterState;
import widget.QueuedCommand;
import widget.SpeedTester;
import widget.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedCallbacks implements LoadCallback, ContentExtras, InstallCallback, androidx.emoji2.text.m_2, QueuedCommand, MenuPresenterCallback, MenuCallback, PresenterState, ItemListener, ValueListener, u0.Dns {
    /**
     * Role tag set by each constructor; outside the constructors only toString reads it, and only
     * kind 29 changes the output.
     */
    public final int kind;
    /**
     * Object every method casts to its own expected type; nothing checks that it matches the kind.
     */
    public Object target;

    /**
     * Caller supplies both the tag and the target, with no check that they agree.
     */
    public SharedCallbacks(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Builds its own target from the tag: 24 leaves it null, 25 wraps the TaskRunner instance, 27
     * creates an empty set, and any other value creates a map.
     */
    public SharedCallbacks(int kind) {
        this.kind = kind;
        switch (kind) {
            case 24 -> {
            }
            case 25 -> {
                TimeUnit unit = TimeUnit.MINUTES;
                m0.g_2.e(unit, "timeUnit");
                this.target = new y0.l_2(TaskRunner.INSTANCE);
            }
            case 27 -> {
                this.target = new LinkedHashSet();
            }
            default -> {
                // Third argument true makes the map access-ordered, so iteration runs from least
                // to most recently accessed entry.
                this.target = new LinkedHashMap(0, 0.75f, true);
            }
        }
    }

    /**
     * Session role (kind 11): the file lives in no-backup storage, and the AtomicFile wrapper lets
     * saveSession replace it through startWrite and finishWrite.
     */
    public SharedCallbacks(Context context) {
        this.kind = 11;
        File file = new File(context.getNoBackupFilesDir(), "member_session.enc");
        this.target = new AtomicFile(file);
    }

    public SharedCallbacks(EditText editText) {
        this.kind = 4;
        this.target = new EditTextHelper(editText);
    }

    public SharedCallbacks(TextView textView) {
        this.kind = 5;
        this.target = new TextViewHelper(textView);
    }

    public SharedCallbacks(ContentInfo contentInfo) {
        this.kind = 29;
        // getClass() serves as a null check, so a null argument throws NullPointerException before
        // target is set.
        contentInfo.getClass();
        this.target = (ContentInfo) contentInfo;
    }

    /**
     * Builder role (kind 28): setExtras, setLinkUri and setFlags write into this builder, and
     * toCompat builds it.
     */
    public SharedCallbacks(ClipData clip, int source) {
        this.kind = 28;
        this.target = ContentInfoHelper.createBuilder(clip, source);
    }

    public SharedCallbacks(ThreadPoolExecutor.AbortPolicy rejectPolicy) {
        this.kind = 26;
        // No core threads and a SynchronousQueue, so each task goes straight to an idle thread or
        // a new one; idle threads end after 60 seconds, and the given policy handles refused
        // tasks.
        this.target = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue(), rejectPolicy);
    }

    public void evaluateScript(final String script) {
        m0.g_2.e(script, "script");
        final SetupActivity activity = (SetupActivity) this.target;
        // A script sent before the activity is ready is dropped, not queued.
        if (!activity.isReady()) {
            return;
        }
        activity.runOnUiThread(new ScriptRunner(activity, this, script));
    }

    public void clearFragments() {
        androidx.fragment.app.o_2 manager = ((androidx.fragment.app.f) this.target).d;
        // Nothing happens while manager.r is null.
        if (manager.r != null) {
            manager.y = false;
            manager.z = false;
            manager.E.getClass();
            for (Object fragment : manager.c.copyList()) {
                if (fragment != null) {
                    throw new ClassCastException();
                }
            }
        }
    }

    // Reads the whole response body and returns the elapsed time in milliseconds, or null on failure.
    public Long measureProbeLatency(String base, String path) {
        m0.g_2.e(base, "base");
        // Trailing slashes of base are all removed before one is added, so base "a//" with path
        // "b" gives "a/b"; a null path leaves the URL ending in "/".
        String url = StringsKt.trimEnd(base, '/') + "/" + (path == null ? "" : path);
        // The clock starts before the connection opens, so connect time counts toward both the
        // result and the deadline.
        long nanoTime = System.nanoTime();
        ModelStream modelStream;
        try {
            URI uri = URI.create(url);
            m0.g_2.d(uri, "create(...)");
            // Any failure here, including a malformed URI, returns null before a stream exists to
            // close.
            modelStream = ((ModelConnector) this.target).open(uri, 0L);
        } catch (Exception e) {
            return null;
        }
        try {
            int code = modelStream.read();
            // Any status outside 200 to 299 closes the stream and yields null.
            if (200 > code || code >= 300) {
                try {
                    modelStream.close();
                } catch (Throwable ignored) {
                }
                return null;
            }
            InputStream input = modelStream.openStream();
            try {
                // The body is read in 16 KiB chunks and discarded; only the time to finish
                // matters.
                byte[] buffer = new byte[16384];
                do {
                    // The 8 s deadline is checked only between reads, so one blocking read can run
                    // past it; exceeding it throws, and the outer catch turns that into null.
                    if (System.nanoTime() - nanoTime > 8000000000L) {
                        throw new IOException("probe deadline exceeded: " + url);
                    }
                } while (input.read(buffer) >= 0);
            } catch (Throwable th) {
                Y.b.k(input, th);
                throw th;
            }
            input.close();
        } catch (Exception e) {
            try {
                modelStream.close();
            } catch (Throwable ignored) {
            }
            return null;
        } catch (Throwable th) {
            try {
                modelStream.close();
            } catch (Throwable ignored) {
            }
            throw th;
        }
        try {
            modelStream.close();
        } catch (Throwable ignored) {
        }
        // Integer division converts nanoseconds to milliseconds, e.g. 1,234,567,890 ns gives 1234.
        return (System.nanoTime() - nanoTime) / 1000000;
    }

    // The session file holds a 12-byte GCM IV followed by the ciphertext.
    public JSONObject readSession() throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        byte[] encrypted = ((AtomicFile) this.target).readFully();
        // A file of 12 bytes or fewer cannot hold an IV plus data, so it yields null.
        if (encrypted.length > 12) {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The Android keystore must be loaded with null before entries can be read.
            keyStore.load(null);
            Key key = keyStore.getKey("quickreply_membership", null);
            // A missing key or a non-secret entry yields null, so once deleteSession removes the
            // key, an old file can no longer be read.
            SecretKey secretKey = key instanceof SecretKey ? (SecretKey) key : null;
            if (secretKey != null) {
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                // Mode 2 is Cipher.DECRYPT_MODE; the IV is the first 12 bytes and the GCM tag is
                // 128 bits.
                cipher.init(2, secretKey, new GCMParameterSpec(128, encrypted, 0, 12));
                // GCM checks the tag here, so an altered or truncated file throws instead of
                // returning data.
                byte[] decrypted = cipher.doFinal(encrypted, 12, encrypted.length - 12);
                m0.g_2.d(decrypted, "doFinal(...)");
                // Decoded with the same charset saveSession uses to encode.
                return new JSONObject(new String(decrypted, t0.a_2.a));
            }
        }
        return null;
    }

    public TextWindow readTextAfterCursor() {
        // Returns null when there is no input connection, when the editor returns no text, or when
        // the call throws.
        InputConnection currentInputConnection = ((QuickReplyService) this.target).getCurrentInputConnection();
        Object result = null;
        if (currentInputConnection != null) {
            try {
                // Asks for at most 256 chars; flag 0 requests plain text without styling.
                CharSequence textAfterCursor = currentInputConnection.getTextAfterCursor(256, 0);
                result = null;
                if (textAfterCursor != null) {
                    String string = textAfterCursor.toString();
                    // Code points differ from chars for pairs: an emoji plus "a" gives 2 code
                    // points over 3 chars; the flag marks that the full 256 came back, so more
                    // text may follow.
                    result = new TextWindow(string.codePointCount(0, string.length()), string.length() >= 256, string);
                }
            } catch (Throwable th) {
                // Failure only marks the error so the return turns it into null.
                result = new app.result.Failure(th);
            }
        }
        return (TextWindow) (result instanceof app.result.Failure ? null : result);
    }

    public TextWindow readTextBeforeCursor() {
        InputConnection currentInputConnection = ((QuickReplyService) this.target).getCurrentInputConnection();
        Object result = null;
        if (currentInputConnection != null) {
            try {
                CharSequence textBeforeCursor = currentInputConnection.getTextBeforeCursor(256, 0);
                result = null;
                if (textBeforeCursor != null) {
                    String string = textBeforeCursor.toString();
                    // Extend by one char so a surrogate pair at the start is not cut in half.
                    if (string.length() > 0 && Character.isLowSurrogate(StringsKt.first(string))) {
                        // Asks for one more char so the matching high surrogate can be included.
                        CharSequence textBeforeCursor2 = currentInputConnection.getTextBeforeCursor(257, 0);
                        if (textBeforeCursor2 != null) {
                            String string2 = textBeforeCursor2.toString();
                            // The longer text is kept only if it is exactly one char longer,
                            // ends with the first read, and does not start with a low surrogate.
                            // Otherwise the 256-char read stands.
                            if (string2.length() == string.length() + 1 && StringsKt.endsWith(string2, string, false) && !Character.isLowSurrogate(StringsKt.first(string2))) {
                                string = string2;
                            }
                        }
                    }
                    // After the one-char extension, length is 257, so the flag stays true.
                    result = new TextWindow(string.codePointCount(0, string.length()), string.length() >= 256, string);
                }
            } catch (Throwable th) {
                result = new app.result.Failure(th);
            }
        }
        return (TextWindow) (result instanceof app.result.Failure ? null : result);
    }

    public void saveSession(JSONObject jSONObject) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            Key key = keyStore.getKey("quickreply_membership", null);
            SecretKey secretKey = key instanceof SecretKey ? (SecretKey) key : null;
            // With no key yet, a new one is generated under the same alias that readSession and
            // deleteSession use.
            if (secretKey == null) {
                KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                // Purpose 3 combines encrypt (1) and decrypt (2); AES-256 with GCM and no padding
                // matches the transformation both methods request.
                keyGenerator.init(new KeyGenParameterSpec.Builder("quickreply_membership", 3).setBlockModes("GCM").setEncryptionPaddings("NoPadding").setKeySize(256).build());
                secretKey = keyGenerator.generateKey();
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Mode 1 is Cipher.ENCRYPT_MODE; no IV is passed, so the provider makes one, read back
            // on the next line.
            cipher.init(1, secretKey);
            byte[] iv = cipher.getIV();
            // readSession always takes exactly 12 bytes as the IV, so any other length would make
            // the file unreadable.
            if (iv.length != 12) {
                throw new IllegalStateException("Check failed.");
            }
            String string = jSONObject.toString();
            m0.g_2.d(string, "toString(...)");
            byte[] bytes = string.getBytes(t0.a_2.a);
            m0.g_2.d(bytes, "getBytes(...)");
            byte[] encrypted = cipher.doFinal(bytes);
            m0.g_2.d(encrypted, "doFinal(...)");
            byte[] sealed = Y.j_2.b0(iv, encrypted);
            AtomicFile atomicFile = (AtomicFile) this.target;
            FileOutputStream fileOutputStream = atomicFile.startWrite();
            // If the write fails, failWrite discards it so the previous file stays, and the
            // exception is rethrown.
            try {
                fileOutputStream.write(sealed);
                atomicFile.finishWrite(fileOutputStream);
            } catch (Exception e) {
                atomicFile.failWrite(fileOutputStream);
                throw e;
            }
        } catch (Throwable th) {
            // Every failure, checked ones included, leaves unchecked; the throw only satisfies the
            // compiler, since sneakyThrow never returns.
            throw sneakyThrow(th);
        }
    }

    @Override
    public void setExtras(Bundle bundle) {
        ContentInfoHelper.setBuilderExtras((android.view.ContentInfo.Builder) this.target, bundle);
    }

    @Override
    public void onCloseMenu(MenuBase menuBase, boolean allMenusClosing) {
        // Closing a submenu (an Order) first closes its whole root menu, then the presenter's
        // callback hears of it.
        if (menuBase instanceof Order) {
            ((Order) menuBase).parent.root().close(false);
        }
        MenuPresenterCallback callback = ((MenuPresenter) this.target).callback;
        if (callback != null) {
            callback.onCloseMenu(menuBase, allMenusClosing);
        }
    }

    @Override
    public boolean c(CharSequence charSequence, int start, int end, t_2 degradeState) {
        // Returns true when the range's text differs from the target string.
        if (!TextUtils.equals(charSequence.subSequence(start, end), (String) this.target)) {
            return true;
        }
        // On a match, bits 0–1 are kept, bit 4 (value 4) is set and the rest cleared, e.g. 11
        // becomes (11 & 3) | 4 = 7; then returns false.
        degradeState.c = (degradeState.c & 3) | 4;
        return false;
    }

    @Override
    public void setSource(int source) {
    }

    @Override
    public void setLinkUri(Uri uri) {
        ContentInfoHelper.setBuilderLinkUri((android.view.ContentInfo.Builder) this.target, uri);
    }

    @Override
    public int getSource() {
        return ((ContentInfo) this.target).getSource();
    }

    @Override
    public void onMenuItemsChanged(MenuBase menuBase) {
        ActionMenuView actionMenuView = (ActionMenuView) this.target;
        SpeedTester speedTester = actionMenuView.v;
        // Forwarded only when the view's tester is set.
        if (speedTester != null) {
            speedTester.onMenuItemsChanged(menuBase);
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuBase menuBase, MenuItem menuItem) {
        // The item is never consumed (always returns false); a set task only triggers a controller
        // update.
        Task task = ((ActionMenuView) this.target).A;
        if (task != null) {
            ((SpeedTester) task).owner.controller.update();
        }
        return false;
    }

    @Override
    public void onStateChanged(String id, InstallState installState, String error) {
        // Events after the controller is closed are dropped.
        if (((BackupController) this.target).closed) {
            return;
        }
        ((BackupController) this.target).lastPercent.set(-1);
        if (error != null && !StringsKt.isBlank(error)) {
            // A stored error for the id supplies code and detail; otherwise MODEL_DOWNLOAD_FAILED
            // is sent with the raw error text.
            ModelDownloadError downloadError = ((BackupController) this.target).errors.find(id);
            ((BackupController) this.target).reportError(id, downloadError != null ? downloadError.code : "MODEL_DOWNLOAD_FAILED", downloadError != null ? downloadError.detail : error);
        }
        ((BackupController) this.target).pushState();
        // Only a null or blank error counts as success and broadcasts MODELS_CHANGED, limited to
        // this app's own package.
        if (error == null || StringsKt.isBlank(error)) {
            BackupController backupController = (BackupController) this.target;
            backupController.getClass();
            Intent intent = new Intent("com.quickreply.ime.MODELS_CHANGED");
            Context context = backupController.activity;
            context.sendBroadcast(intent.setPackage(context.getPackageName()));
        }
    }

    @Override
    public Object j() {
        return this;
    }

    @Override
    public ClipData getClip() {
        return ((ContentInfo) this.target).getClip();
    }

    @Override
    public CompatWrapper toCompat() {
        // Builds the ContentInfo and wraps it in a new kind-29 instance that answers the getters.
        return new CompatWrapper(new SharedCallbacks(((android.view.ContentInfo.Builder) this.target).build()));
    }

    @Override
    public void onResult(int code, Serializable obj) {
        String name;
        // Maps codes to names for logging; 9 and any unknown code give an empty name.
        switch (code) {
            case 1:
                name = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                name = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                name = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                name = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                name = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                name = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                name = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                name = "RESULT_PARSE_EXCEPTION";
                break;
            case 9:
            default:
                name = "";
                break;
            case 10:
                name = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                name = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
        }
        // Codes 6–8 log as errors with obj as the Throwable, so obj must then be a Throwable or
        // null; the code is then set on the receiver.
        if (code == 6 || code == 7 || code == 8) {
            Log.e("ProfileInstaller", name, (Throwable) obj);
        } else {
            Log.d("ProfileInstaller", name);
        }
        ((ProfileInstallReceiver) this.target).setResultCode(code);
    }

    @Override
    public boolean onOpenSubMenu(MenuBase menuBase) {
        MenuPresenter menuPresenter = (MenuPresenter) this.target;
        // Opening the presenter's own menu returns false without asking the callback.
        if (menuBase == menuPresenter.menu) {
            return false;
        }
        ((Order) menuBase).item.getClass();
        menuPresenter.getClass();
        MenuPresenterCallback callback = menuPresenter.callback;
        if (callback != null) {
            return callback.onOpenSubMenu(menuBase);
        }
        return false;
    }

    @Override
    public void onProgress(long done, long total, String id) throws JSONException {
        if (((BackupController) this.target).closed) {
            return;
        }
        // Integer percent, e.g. 512 of 2048 bytes gives 25; an unknown or zero total gives 0.
        int percent = total > 0 ? (int) ((done * 100) / total) : 0;
        // getAndSet stores the new percent and compares it with the old, so repeated values send
        // nothing.
        if (((BackupController) this.target).lastPercent.getAndSet(percent) == percent) {
            return;
        }
        BackupController backupController = (BackupController) this.target;
        JSONObject object = B0.b.jsonOf("type", "modelProgress", "id", id).put("percent", percent).put("doneBytes", done)
                .put("totalBytes", total);
        m0.g_2.d(object, "put(...)");
        backupController.sendEvent(object);
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) this.target).getFlags();
    }

    @Override
    public void onScaleChanged(int position, float value) {
    }

    @Override
    public void scheduleShow(MenuBase menuBase, MenuShowState menuShowState) {
        MenuHelper menuHelper = (MenuHelper) this.target;
        // A null token clears every pending show, not just this menu's.
        menuHelper.handler.removeCallbacksAndMessages(null);
        ArrayList arrayList = menuHelper.entries;
        int size = arrayList.size();
        int index = -1;
        int i = 0;
        while (true) {
            if (i >= size) {
                break;
            }
            if (menuBase != ((MenuEntry) arrayList.get(i)).menu) {
                i++;
            } else {
                index = i;
                break;
            }
        }
        // A menu not among the entries schedules nothing.
        if (index == -1) {
            return;
        }
        int next = index + 1;
        // The entry after the match, or null when the match is last, goes to the delayed action.
        MenuEntry menuEntry = next < arrayList.size() ? (MenuEntry) arrayList.get(next) : null;
        // Runs 200 ms later with menuBase as token, so cancelShow can remove it.
        menuHelper.handler.postAtTime(new PostAction(this, menuEntry, menuShowState, menuBase), menuBase, SystemClock.uptimeMillis() + 200);
    }

    @Override
    public void onFailure(String id, final String status) {
        m0.g_2.e(status, "status");
        // Status reports after close are dropped; otherwise a modelImportStatus event for the id
        // is passed with the status to the controller.
        if (((BackupController) this.target).closed) {
            return;
        }
        BackupController backupController = (BackupController) this.target;
        B0.b.q(B0.b.jsonOf("type", "modelImportStatus", "id", id), "status", status, "put(...)", backupController);
    }

    @Override
    public String toString() {
        // Only kind 29 prints its ContentInfo; every other kind uses Object's default.
        switch (this.kind) {
            case 29:
                return "ContentInfoCompat{" + ((android.view.ContentInfo) this.target) + "}";
            default:
                return super.toString();
        }
    }

    @Override
    public void setFlags(int flags) {
        ContentInfoHelper.setBuilderFlags((android.view.ContentInfo.Builder) this.target, flags);
    }

    @Override
    public void cancelShow(MenuBase menuBase, MenuShowState menuShowState) {
        ((MenuHelper) this.target).handler.removeCallbacksAndMessages(menuBase);
    }

    public void deleteSession() {
        // File and key are deleted separately, each ignoring failure, so one failing does not stop
        // the other; the next saveSession then makes a fresh key.
        try {
            ((AtomicFile) this.target).delete();
        } catch (Throwable ignored) {
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            keyStore.deleteEntry("quickreply_membership");
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onLoadFailed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public void setCurrentItem(int position) {
    }

    @Override
    public ContentInfo getContentInfo() {
        return (ContentInfo) this.target;
    }

    @Override
    public List resolveHost(String hostname) throws UnknownHostException {
        m0.g_2.e(hostname, "hostname");
        // Resolves through the client's own network object; UnknownHostException propagates to the
        // caller.
        InetAddress[] allByName = ((NetworkModelClient) this.target).network.getAllByName(hostname);
        m0.g_2.d(allByName, "getAllByName(...)");
        return ArraysKt.asList(allByName);
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, and erasure makes this cast a no-op,
        // so the original throwable is thrown unchanged.
        throw (T) thrown;
    }
}
