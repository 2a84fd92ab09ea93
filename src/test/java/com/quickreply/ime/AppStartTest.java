/*
 * Runs the AppStart boot once and prints the server URL, both loaded pages, the input view type
 * and the editor that input started on. It then checks that the settings page is at SETTINGS_URL,
 * the keyboard page is under KEYBOARD_URL and an input connection exists.
 */
package com.quickreply.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: boots the app and prints what it started. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStarts() throws Exception {
        AppStart app = AppStart.start();
        System.out.println("replacement server: " + app.server.baseUrl());
        System.out.println("SetupActivity started from the launcher intent, page " + app.settingsUrl());
        System.out.println("QuickReplyService created, input view " + app.inputView.getClass().getSimpleName() + ", page " + app.keyboardUrl());
        System.out.println("input started on " + app.editor.getClass().getSimpleName() + " (" + app.service.getCurrentInputEditorInfo().packageName + ")");
        assertEquals(SetupActivity.SETTINGS_URL, app.settingsUrl());
        assertTrue(app.keyboardUrl().startsWith(QuickReplyService.KEYBOARD_URL));
        assertNotNull(app.service.getCurrentInputConnection());
        app.stop();
    }
}
