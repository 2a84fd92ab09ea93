package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quickreply.ime.AppStart;
import com.quickreply.ime.ScriptLog;
import com.quickreply.ime.SetupActivity;
import com.quickreply.ime.ai.MemberLoginActivity;
import com.quickreply.ime.ai.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.keyboard.SettingsPage;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class SignInTest {
    static final String PHONE = "13800138000";

    static void collect(View view, List<Button> buttons, List<TextView> texts) {
        if (view instanceof Button) {
            buttons.add((Button) view);
        } else if (view instanceof TextView) {
            texts.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), buttons, texts);
            }
        }
    }

    /** The login screen's buttons in order: send code, sign in, close. */
    static List<Button> buttons(MemberLoginActivity login) {
        List<Button> buttons = new ArrayList<>();
        collect(login.findViewById(android.R.id.content), buttons, new ArrayList<>());
        return buttons;
    }

    /** The status line: the last plain text view of the screen. */
    static String status(MemberLoginActivity login) {
        List<TextView> texts = new ArrayList<>();
        collect(login.findViewById(android.R.id.content), new ArrayList<>(), texts);
        return texts.get(texts.size() - 1).getText().toString();
    }

    static String text(MemberLoginActivity login, int res) {
        return login.getThemedResources().getString(res);
    }

    /** Opens the login screen from the settings page, as its "sign in" button does. */
    static MemberLoginActivity openLogin(AppStart app) throws Exception {
        app.setup.bridge.reportPage("member", "home");
        SettingsPage.settle(app);
        app.setup.bridge.openLogin();
        SettingsPage.settle(app);
        Intent started = Shadows.shadowOf(app.setup).getNextStartedActivity();
        assertEquals(MemberLoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("member", started.getStringExtra(SetupActivity.EXTRA_AFTER_LOGIN_PAGE));
        return Robolectric.buildActivity(MemberLoginActivity.class, started).setup().get();
    }

    /**
     * SMS sign-in from the settings page: a wrong phone and a malformed or wrong code are refused
     * with their messages, the code asked for starts the cooldown, and the right code is verified
     * by the server. The app then refuses the verified session: parseSessionAccount reads the
     * account id under a hidden (blanked) name, so no session is saved and "request a new code" shows.
     */
    @Test
    public void smsSignInFromSettingsPage() throws Exception {

        AppStart app = Accounts.start();
        MemberLoginActivity login = openLogin(app);
        List<Button> buttons = buttons(login);
        Button send = buttons.get(0);
        Button submit = buttons.get(1);
        assertFalse(submit.isEnabled());

        login.phoneField.setText("1380013800");
        send.performClick();
        assertEquals(text(login, R.string.phone_invalid_msg), login.phoneField.getError().toString());
        assertFalse(login.busy);

        login.phoneField.setText(PHONE);
        send.performClick();
        SettingsPage.until(app, () -> !login.busy);
        String code = app.server.lastCode(PHONE);
        assertNotNull(code);
        assertNotNull(login.pendingToken);
        assertEquals(PHONE, login.pendingCode);
        assertTrue(submit.isEnabled());
        assertFalse(send.isEnabled());
        assertEquals(login.getThemedResources().getString(R.string.login_resend_in, 60L), send.getText().toString());

        login.codeField.setText("12a4");
        submit.performClick();
        assertEquals(text(login, R.string.sms_code_invalid_msg), login.codeField.getError().toString());

        login.codeField.setText(code.equals("000000") ? "111111" : "000000");
        submit.performClick();
        SettingsPage.until(app, () -> !login.busy);
        assertEquals(text(login, R.string.login_code_wrong), status(login));
        assertNotNull(login.pendingToken);

        login.codeField.setText(code);
        submit.performClick();
        SettingsPage.until(app, () -> !login.busy);
        // The server took the code and answered 200 with the session; the app cannot read its
        // account id (hidden name), so it reports a failed sign-in and keeps no session.
        assertEquals(text(login, R.string.login_failed), status(login));
        assertFalse(login.isFinishing());
        assertNull(Accounts.manager(app).session);
        app.stop();
    }
}
