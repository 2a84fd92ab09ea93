package com.quickreply.ime;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.auth.MemberManager;
import app.dict2.DictionaryLocator;
import app.dict2.RimeEngine;
import server.ReplacementServer;

/**
 * Boots the app under Robolectric as Android would: the replacement server on 127.0.0.1 (the app's
 * server settings pointed at it), SetupActivity from the launcher intent with its settings page,
 * QuickReplyService from its manifest entry with its input view and keyboard page, and input started
 * on an editor. The README's start command runs it through AppStartTest; the other tests start here.
 */
public final class AppStart {
    public ReplacementServer server;
    public SetupActivity setup;
    public QuickReplyService service;
    public View inputView;
    public EditText editor;

    public static AppStart start() throws Exception {
        AppStart app = new AppStart();
        app.server = new ReplacementServer(new File("src/test/resources/models")).start();
        app.server.useForApp();
        // A new process in Android: the app-wide member manager is made afresh for this server.
        MemberManager.instance = null;
        // Likewise the engine's one-time native init and its checked data (each test has a new files dir).
        RimeEngine.globalInitialized = false;
        java.lang.reflect.Field checked = DictionaryLocator.class.getDeclaredField("checkedGroups");
        checked.setAccessible(true);
        ((java.util.Set<?>) checked.get(null)).clear();
        Application context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();

        Intent launcher = pm.getLaunchIntentForPackage(context.getPackageName());
        Class<?> activity = Class.forName(launcher.getComponent().getClassName());
        app.setup = (SetupActivity) Robolectric.buildActivity(activity.asSubclass(SetupActivity.class), launcher).setup().windowFocusChanged(true).get();

        ResolveInfo ime = pm.resolveService(new Intent("android.view.InputMethod").setPackage(context.getPackageName()), 0);
        Class<?> service = Class.forName(ime.serviceInfo.name);
        app.service = Robolectric.buildService(service.asSubclass(QuickReplyService.class)).create().get();
        app.inputView = app.service.onCreateInputView();
        app.service.setInputView(app.inputView);
        app.editor = new EditText(app.setup);
        // The editor sits focused in the activity's window, as an app's would, so key events reach it.
        app.setup.addContentView(app.editor, new android.view.ViewGroup.LayoutParams(-1, -2));
        app.editor.requestFocus();
        app.service.startInputOn(app.editor);
        return app;
    }

    public String settingsUrl() {
        return Shadows.shadowOf(setup.webView).getLastLoadedUrl();
    }

    public String keyboardUrl() {
        return Shadows.shadowOf(service.webView).getLastLoadedUrl();
    }

    /** The keyboard page's keyboardReady handshake (level 1, no features), then the main looper run. */
    public void keyboardReady() {
        service.bridge.keyboardReady("3.73.79", 1, "[]", service.bridgeToken);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    public void stop() {
        service.onDestroy();
        server.stop();
    }
}
