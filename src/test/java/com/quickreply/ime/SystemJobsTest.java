/*
 * Exercises the settings page calls that reach Android services: the quick settings tile request,
 * the pinned picker shortcut, the IME enabled and microphone state sent to the page, and the
 * diagnostics export. The TileDialog shadow answers for the system's add-tile dialog.
 * Robolectric's own shadows record toasts, shortcuts, permission requests and started activities.
 * Each test boots a fresh app in start and stops it in stop. State changes are observed through
 * stateAfter, which waits for the page's next state event.
 */
package com.quickreply.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.StatusBarManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatusBarManager;
import org.robolectric.shadows.ShadowToast;

import app.keyboard.BackupController;
import app.keyboard.SettingsPage;

/** The settings page's system jobs: tile, picker shortcut, IME state, microphone, diagnostics. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScriptLog.class, SystemJobsTest.TileDialog.class})
public class SystemJobsTest {
    /** The system's add-tile dialog: records the request and answers "tile added" (TILE_ADD_REQUEST_RESULT_TILE_ADDED, 2). */
    @Implements(StatusBarManager.class)
    public static class TileDialog extends ShadowStatusBarManager {
        static ComponentName requested;
        static CharSequence label;

        @Implementation
        protected void requestAddTileService(ComponentName component, CharSequence tileLabel, Icon icon, Executor executor, Consumer<Integer> callback) {
            // Keeps the component and label in static fields that the test reads afterwards.
            requested = component;
            label = tileLabel;
            // The answer is delivered through the caller's executor, so the app's result handling
            // runs where the app asked for it.
            executor.execute(() -> callback.accept(StatusBarManager.TILE_ADD_REQUEST_RESULT_TILE_ADDED));
        }
    }

    AppStart app;
    BackupController page;

    @Before
    public void start() throws Exception {
        app = SettingsPage.start();
        page = app.setup.bridge;
    }

    @After
    public void stop() {
        app.stop();
    }

    // Clears the log before the change, so the state event awaited is the one the change caused.
    JSONObject stateAfter(Runnable change) throws Exception {
        ScriptLog.clear();
        change.run();
        return SettingsPage.awaitEvent(app, "state");
    }

    @Test
    public void tileAndPickerShortcut() throws Exception {
        page.addQuickSettingsTile();
        SettingsPage.settle(app);
        // The tile request names ImeTileService and uses the label from the app's string resource,
        // and the added-tile result leads to a toast.
        assertEquals(new ComponentName(app.setup, ImeTileService.class), TileDialog.requested);
        assertEquals(app.setup.getString(2131558446), TileDialog.label.toString());
        assertEquals("Keyboard tile added to quick settings", ShadowToast.getTextOfLatestToast());
        // The manifest registers ImeTileService for the quick settings tile action, which is the
        // component the request named.
        ServiceInfo tile = app.setup.getPackageManager().resolveService(
                new Intent("android.service.quicksettings.action.QS_TILE").setPackage(app.setup.getPackageName()), 0).serviceInfo;
        assertEquals(ImeTileService.class.getName(), tile.name);

        // Pinning the picker shortcut shows a toast from a string resource and leaves a pinned
        // shortcut with id ime-picker that opens ImePickerActivity.
        page.addImePickerShortcut();
        SettingsPage.settle(app);
        assertEquals(app.setup.getString(2131558482), ShadowToast.getTextOfLatestToast());
        android.content.pm.ShortcutInfo pinned = app.setup.getSystemService(android.content.pm.ShortcutManager.class).getPinnedShortcuts().get(0);
        assertEquals("ime-picker", pinned.getId());
        assertEquals(ImePickerActivity.class.getName(), pinned.getIntent().getComponent().getClassName());
    }

    @Test
    public void imeEnabledAndMicrophoneReachThePage() throws Exception {
        // The shadow input method manager starts with no enabled input methods, so the page is
        // told the keyboard is off.
        assertFalse(stateAfter(page::requestState).getBoolean("imeEnabled"));
        ServiceInfo service = app.setup.getPackageManager().resolveService(
                new Intent("android.view.InputMethod").setPackage(app.setup.getPackageName()), 0).serviceInfo;
        // Builds an InputMethodInfo for the app's own service, so the enabled list holds this
        // keyboard.
        InputMethodInfo ime = new InputMethodInfo(service.packageName, service.name, "QuickReply", null);
        Shadows.shadowOf(app.setup.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(Collections.singletonList(ime));
        // The change is announced on the enabled_input_methods setting URI, and the app answers
        // with a new state event.
        JSONObject enabled = stateAfter(() -> app.setup.getContentResolver().notifyChange(Settings.Secure.getUriFor("enabled_input_methods"), null));
        assertTrue(enabled.getBoolean("imeEnabled"));

        assertFalse(stateAfter(page::requestState).getBoolean("micGranted"));
        // Asks for RECORD_AUDIO. The shadow activity records the request, and it is answered
        // below.
        page.requestMicrophone();
        SettingsPage.settle(app);
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(app.setup).getLastRequestedPermission();
        assertEquals("android.permission.RECORD_AUDIO", request.requestedPermissions[0]);
        // The permission is granted before the result arrives, and 0 is
        // PackageManager.PERMISSION_GRANTED, so the state sent after the result reports the
        // microphone granted.
        Shadows.shadowOf(app.setup.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        JSONObject granted = stateAfter(() -> app.setup.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0}));
        assertTrue(granted.getBoolean("micGranted"));
    }

    @Test
    public void diagnosticsAreSharedAsAFile() throws Exception {
        // Diagnostics are written to a file in the cache dir's exports folder and shared as a
        // content URI, with the file name also sent as the subject.
        page.exportDiagnostics();
        SettingsPage.settle(app);
        Intent send = SettingsPage.shared(Shadows.shadowOf(app.setup).getNextStartedActivity());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        String name = send.getStringExtra(Intent.EXTRA_SUBJECT);
        assertTrue(name, name.startsWith("quickreply-diagnostics-"));
        File export = new File(app.setup.getCacheDir(), "exports/" + name);
        String text = new String(Files.readAllBytes(export.toPath()), StandardCharsets.UTF_8);
        // The exported text holds a keyboard version line and an events section.
        assertTrue(text, text.contains("keyboard=" + page.keyboardVersion()));
        assertTrue(text, text.contains("--- events ---"));
    }
}
