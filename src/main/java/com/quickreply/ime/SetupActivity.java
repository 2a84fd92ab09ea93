/*
 * Hosts the settings page in a LoginWebView whose scripts reach a BackupController as
 * QuickReplySettingsNative. onCreate registers the pickers and the permission launcher, reads the
 * launch extras, wires the WebView, back handling and observers, and then loads the asset page.
 * Until onSettingsPageFinished sets ready, requested pages and settings wait in pendingPage and
 * pendingTarget, and page scripts are skipped. After that, new intents are applied at once and
 * onResume has the bridge push its state again. onDestroy clears ready and sets closing before
 * tearing down, and isAlive and isReady read those flags before the WebView is used.
 */
package com.quickreply.ime;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import app.keyboard.BackupController;
import app.keyboard.KeyboardWebViewClient;
import app.keyboard.LoginWebView;
import app.keyboard.PreferenceChangeListener;
import app.keyboard.ScriptRunner;
import app.keyboard.SettingsCallback;
import app.keyboard.SetupCallback;
import app.keyboard.SetupObserver;
import app.keyboard.UiLanguage;
import app.membership.SharedCallbacks;

/**
 * The settings screen: a WebView page whose JS interface object is a BackupController. Intent
 * extras open a page (SETUP_OPEN_PAGE) or focus a setting (SETUP_TARGET) once the page is loaded.
 */
public final class SetupActivity extends ComponentActivity {
    /**
     * Extra keys read by readLaunchExtras. An open-page value is kept only when it is listed in
     * ALLOWED, and a target only when it is non-blank and at most 128 characters long.
     */
    public static final String EXTRA_OPEN_PAGE = "com.quickreply.ime.extra.SETUP_OPEN_PAGE";
    public static final String EXTRA_TARGET = "com.quickreply.ime.extra.SETUP_TARGET";
    /**
     * A long extra. When the same non-zero value arrives twice in a row, the second intent's
     * extras are skipped; zero or an absent extra never skips.
     */
    public static final String EXTRA_LAUNCH_NONCE = "com.quickreply.ime.extra.SETUP_LAUNCH_NONCE";
    public static final String EXTRA_AFTER_LOGIN_PAGE = "com.quickreply.ime.extra.AFTER_LOGIN_PAGE";
    public static final String SETTINGS_URL = "file:///android_asset/settings/index.html";

    /** The pages an intent may open. */
    public static final Set ALLOWED = Collections.unmodifiableSet(new LinkedHashSet(Arrays.asList(
            "home", "keyboard", "look", "sound", "customkeys", "phrases", "dict", "models", "backup",
            "update", "member", "member-plans", "login", "system")));

    /**
     * Created in onCreate. onResume and onSettingsPageFinished call pushState on it, and onDestroy
     * closes it.
     */
    public BackupController bridge;
    public LoginWebView webView;
    /**
     * Main-looper handler, also given to the input method observer. onDestroy removes every
     * callback and message on it so nothing posted runs after teardown.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * All launchers are registered in onCreate before the activity starts, as the Activity Result
     * API requires. Each result goes to a SetupCallback built with that launcher's kind number, 0
     * to 10 in the order of these fields.
     */
    public ActivityResultLauncher modelPicker;
    public ActivityResultLauncher keyboardPackagePicker;
    public ActivityResultLauncher dictPicker;
    public ActivityResultLauncher keySoundPicker;
    public ActivityResultLauncher fontPicker;
    public ActivityResultLauncher baseDictPicker;
    public ActivityResultLauncher flypyPicker;
    public ActivityResultLauncher backupCreatePicker;
    /**
     * RequestPermission launcher that takes a permission name, as requestMicrophone passes it.
     */
    public ActivityResultLauncher permissionLauncher;
    public ActivityResultLauncher backupOpenPicker;
    public ActivityResultLauncher imagePicker;

    /** A page to show once the settings page can take it; "" when none. */
    public String pendingPage = "";
    /** A setting to focus once the page can take it; "" when none. */
    public String pendingTarget = "";
    public String pendingModelId;
    /**
     * onDestroy hands this callback null so the WebView is not left waiting on an open file
     * chooser, then drops it.
     */
    public ValueCallback<Uri[]> fileChooserCallback;
    public ScriptRunner pendingImeScript;
    /**
     * onSettingsPageFinished replays this script when it is not null, so an inset script recorded
     * before the page finished loading still reaches the page.
     */
    public String lastInsetScript;
    public String lastUrl;
    /**
     * Starts at 0. readLaunchExtras never treats 0 as a repeat, because a zero nonce skips the
     * check altogether.
     */
    public long lastLaunchNonce;

    /**
     * Both flags are volatile, so a write on one thread is seen by reads on any other. ready is
     * set by onSettingsPageFinished and cleared by onDestroy.
     */
    public volatile boolean ready;
    /**
     * Once onDestroy sets this flag it is never cleared, and onSettingsPageFinished returns early
     * while it is set.
     */
    public volatile boolean closing;
    public boolean purchasesEnabled;

    private SetupObserver imeObserver;
    private PreferenceChangeListener languageListener;
    private PreferenceChangeListener bridgeLanguageListener;

    /** Pixels to CSS pixels, e.g. 84 at density 2.0 gives "42.0px". */
    public static String toCssPx(int px, float density) {
        // A zero or negative density counts as 1, so the division can never give infinity or flip
        // the sign. For example, 84 px at density 0 gives "84.0px", because float concatenation
        // keeps the ".0".
        float d = density > 0f ? density : 1f;
        return (px / d) + "px";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.modelPicker = registerForActivityResult(new ActivityResultContracts.OpenDocument(), new SetupCallback(this, 0));
        this.keyboardPackagePicker = registerForActivityResult(new ActivityResultContracts.OpenDocument(), new SetupCallback(this, 1));
        this.dictPicker = registerForActivityResult(new ActivityResultContracts.OpenDocument(), new SetupCallback(this, 2));
        this.keySoundPicker = registerForActivityResult(new ActivityResultContracts.OpenDocument(), new SetupCallback(this, 3));
        this.fontPicker = registerForActivityResult(new ActivityResultContracts.OpenDocument(), new SetupCallback(this, 4));
        this.baseDictPicker = registerForActivityResult(new ActivityResultContracts.OpenDocument(), new SetupCallback(this, 5));
        this.flypyPicker = registerForActivityResult(new ActivityResultContracts.OpenDocument(), new SetupCallback(this, 6));
        // Creating a backup uses CreateDocument with a JSON MIME type, while restoring it uses
        // OpenDocument; images come through GetContent below.
        this.backupCreatePicker = registerForActivityResult(new ActivityResultContracts.CreateDocument("application/json"), new SetupCallback(this, 7));
        this.permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new SetupCallback(this, 8));
        this.backupOpenPicker = registerForActivityResult(new ActivityResultContracts.OpenDocument(), new SetupCallback(this, 9));
        this.imagePicker = registerForActivityResult(new ActivityResultContracts.GetContent(), new SetupCallback(this, 10));

        this.purchasesEnabled = getResources().getBoolean(R.bool.purchases_enabled);
        // The WebView does not exist yet and ready is false, so any extras can only be stored as
        // pending here.
        readLaunchExtras(getIntent());

        LoginWebView web = new LoginWebView(this);
        this.webView = web;
        // The bridge has to exist before addJavascriptInterface below hands it to the page.
        this.bridge = new BackupController(this, new SharedCallbacks(0, this));
        WebSettings settings = web.getSettings();
        // JavaScript must be on for the page to call the interface added below.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        web.setWebViewClient(new KeyboardWebViewClient(this, 1));
        web.setWebChromeClient(new app.keyboard.ShellWebChromeClient(this, 1));
        // The interface is added before loadUrl, so the object is already present for the first
        // page load. Page scripts call it by this name.
        web.addJavascriptInterface(this.bridge, "QuickReplySettingsNative");
        final SetupCallback insets = new SetupCallback(this, 8);
        // The listener returns the insets unchanged, so they are not consumed and the WebView's
        // own handling still sees them.
        web.setOnApplyWindowInsetsListener((v, windowInsets) -> {
            insets.a(v, new z.V_2(windowInsets));
            return windowInsets;
        });
        setContentView(web);

        final SettingsCallback back = new SettingsCallback(this, 1);
        // The callback is enabled from the start, so every back press goes through
        // SettingsCallback instead of the default back handling.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                back.invoke(this);
            }
        });

        this.imeObserver = new SetupObserver(this, this.handler);
        // With notifyForDescendants false, only changes to exactly these two secure settings
        // notify the observer.
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor("enabled_input_methods"), false, this.imeObserver);
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor("default_input_method"), false, this.imeObserver);
        this.languageListener = new PreferenceChangeListener(3, this);
        // Two listeners watch the same preferences, one acting on this activity and one on the
        // bridge. onDestroy removes both together.
        this.bridgeLanguageListener = new PreferenceChangeListener(2, this.bridge);
        SharedPreferences languagePrefs = UiLanguage.getPrefs(this);
        languagePrefs.registerOnSharedPreferenceChangeListener(this.languageListener);
        languagePrefs.registerOnSharedPreferenceChangeListener(this.bridgeLanguageListener);

        // ready is still false here, so this call only sets the window title. The lang attribute
        // is applied once the page finishes loading.
        refreshSettings();
        web.loadUrl(SETTINGS_URL);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the launch one.
        setIntent(intent);
        readLaunchExtras(intent);
        // Before the page is ready, the values only wait in the pending fields. Once it is ready,
        // each non-empty value is applied on the UI thread.
        if (this.ready) {
            if (this.pendingPage.length() != 0) {
                runOnUiThread(new app.keyboard.SetupPageTask(this, 0, 0));
            }
            if (this.pendingTarget.length() != 0) {
                runOnUiThread(new app.setup.SettingFocusTask(this, this.pendingTarget, 0));
            }
        }
    }

    /** Takes the page and setting to open from a launch; a repeated launch nonce is ignored. */
    private void readLaunchExtras(Intent intent) {
        if (intent == null) {
            return;
        }
        // Example: two intents that both carry nonce 42. The first stores 42 and is read; the
        // second returns here without touching pendingPage or pendingTarget. A missing extra gives
        // 0 and skips the check.
        long nonce = intent.getLongExtra(EXTRA_LAUNCH_NONCE, 0L);
        if (nonce != 0L) {
            if (nonce == this.lastLaunchNonce) {
                return;
            }
            this.lastLaunchNonce = nonce;
        }
        String page = intent.getStringExtra(EXTRA_OPEN_PAGE);
        // A page outside ALLOWED, or no page at all, leaves any earlier pendingPage in place.
        if (page != null && ALLOWED.contains(page)) {
            this.pendingPage = page;
        }
        String target = intent.getStringExtra(EXTRA_TARGET);
        // The 128-character limit is checked before trimming, so padding counts toward it. "
        // look.font  " is accepted and stored as "look.font", while a blank string is ignored.
        if (target != null && target.trim().length() != 0 && target.length() <= 128) {
            this.pendingTarget = target.trim();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.ready && this.bridge != null) {
            this.bridge.pushState();
        }
    }

    @Override
    protected void onDestroy() {
        // The flags are set first so isAlive and isReady report false for the rest of teardown,
        // and a page-finished call arriving now returns early.
        this.closing = true;
        this.ready = false;
        if (this.imeObserver != null) {
            getContentResolver().unregisterContentObserver(this.imeObserver);
        }
        SharedPreferences languagePrefs = UiLanguage.getPrefs(this);
        // Both listeners were registered together in onCreate, so the presence of the first one
        // stands for both.
        if (this.languageListener != null) {
            languagePrefs.unregisterOnSharedPreferenceChangeListener(this.languageListener);
            languagePrefs.unregisterOnSharedPreferenceChangeListener(this.bridgeLanguageListener);
        }
        this.handler.removeCallbacksAndMessages(null);
        if (this.fileChooserCallback != null) {
            // Passing null to the file chooser callback tells the WebView the choice was
            // cancelled.
            this.fileChooserCallback.onReceiveValue(null);
            this.fileChooserCallback = null;
        }
        if (this.bridge != null) {
            // The bridge is closed before the WebView it is attached to is destroyed.
            this.bridge.close();
        }
        if (this.webView != null) {
            this.webView.destroy();
        }
        super.onDestroy();
    }

    /** True while the activity can still use its WebView. */
    public final boolean isAlive() {
        // closing becomes true at the start of onDestroy, before isDestroyed does, so this check
        // already fails during teardown.
        return !this.closing && !isDestroyed() && this.webView != null;
    }

    /** True once the settings page has loaded and while the activity is alive. */
    public final boolean isReady() {
        // Also false once finish has been called, even while the WebView still exists.
        return this.ready && isAlive() && !isFinishing();
    }

    /** Re-applies the interface language: title and the page's lang attribute. */
    public final void refreshSettings() {
        String language = UiLanguage.resolveLanguage(this);
        // A language starting with "en", such as "en-US", gives the English title; any other
        // value, including an empty one, gives the other title.
        setTitle(language.startsWith("en") ? "QuickReply settings" : "\u5feb\u56de\u8bbe\u7f6e");
        if (this.ready) {
            // JSONObject.quote turns the value into a quoted, escaped JavaScript string. For
            // example, en-US yields document.documentElement.lang="en-US";
            runScript("document.documentElement.lang=" + org.json.JSONObject.quote(language) + ";");
        }
    }

    /** The settings page finished loading: the page is ready for scripts and state. */
    public final void onSettingsPageFinished() {
        if (this.closing) {
            return;
        }
        // ready is set before refreshSettings is called, so its lang script is actually sent this
        // time.
        this.ready = true;
        String insets = this.lastInsetScript;
        if (insets != null) {
            // Replays the last recorded inset script, if there is one, before the language and the
            // state.
            runScript(insets);
        }
        refreshSettings();
        this.bridge.pushState();
    }

    public final void runScript(String script) {
        // Each call builds a new ScriptRunner and runs it at once on the calling thread.
        new ScriptRunner(this, script, 0).run();
    }

    /** Runs a status script (the IME inset variables) on the page. */
    public final void applyStatus(String script) {
        // Skipped once onDestroy has started or while webView is null. The null callback means the
        // script's result is discarded.
        if (isAlive()) {
            this.webView.evaluateJavascript(script, null);
        }
    }

    /** Whether this app's keyboard is among the enabled input methods. */
    public final boolean isImeEnabled() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm == null) {
            return false;
        }
        // Matches on package name alone, so any input method from this package counts. An empty
        // list gives false.
        for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
            if (getPackageName().equals(info.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public final void openImeSettings() {
        try {
            // Any Throwable from startActivity, such as no activity handling the action, is
            // swallowed, so the call then does nothing.
            startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
        } catch (Throwable ignored) {
        }
    }

    public final void requestMicrophone() {
        // The answer arrives at the SetupCallback registered for permissionLauncher.
        this.permissionLauncher.launch("android.permission.RECORD_AUDIO");
    }
}
