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
        Application context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();

        Intent launcher = pm.getLaunchIntentForPackage(context.getPackageName());
        Class<?> activity = Class.forName(launcher.getComponent().getClassName());
        app.setup = (SetupActivity) Robolectric.buildActivity(activity.asSubclass(SetupActivity.class), launcher).setup().get();

        ResolveInfo ime = pm.resolveService(new Intent("android.view.InputMethod").setPackage(context.getPackageName()), 0);
        Class<?> service = Class.forName(ime.serviceInfo.name);
        app.service = Robolectric.buildService(service.asSubclass(QuickReplyService.class)).create().get();
        app.inputView = app.service.onCreateInputView();
        app.service.setInputView(app.inputView);
        app.editor = new EditText(app.setup);
        app.service.startInputOn(app.editor);
        return app;
    }

    public String settingsUrl() {
        return Shadows.shadowOf(setup.webView).getLastLoadedUrl();
    }

    public String keyboardUrl() {
        return Shadows.shadowOf(service.webView).getLastLoadedUrl();
    }

    public void stop() {
        service.onDestroy();
        server.stop();
    }
}
