package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quickreply.ime.AppStart;
import com.quickreply.ime.ScriptLog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.dict2.PhraseManager;
import app.keyboard.SettingsPage;

/**
 * Sessions, membership, plans and purchase, and cloud sync, from the settings page. Sessions are
 * put into the MemberManager by the test (Accounts.signIn), as the app would after a sign-in: the
 * app's own sign-in stops at a hidden string (see SignInTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class MembershipSyncTest {
    static final String PHONE = "13912345678";
    // The server lets a phone ask for one code a minute: a second sign-in takes another phone.
    static final String OTHER = "13712345678";

    /** The event stream signs out a session the server ended; the page's sign-out ends the session on the server. */
    @Test
    public void sessionEndedByServerAndSignOut() throws Exception {
        AppStart app = Accounts.start();
        MemberManager m = Accounts.manager(app);
        AccountSession first = Accounts.signIn(app, PHONE);
        assertTrue(Accounts.memberState().getBoolean("signedIn"));

        app.server.endSessions(PHONE);
        Accounts.awaitSignOut(app);
        JSONObject member = Accounts.memberState();
        assertFalse(member.getBoolean("signedIn"));
        assertEquals("\u767b\u5f55\u5df2\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55", member.getString("message"));
        assertEquals(401, Accounts.membership(app, first.sessionToken).code);

        AccountSession second = Accounts.signIn(app, OTHER);
        assertEquals(200, Accounts.membership(app, second.sessionToken).code);
        app.setup.bridge.logout();
        SettingsPage.until(app, () -> Accounts.membership(app, second.sessionToken).code == 401);
        assertNull(m.session);
        assertFalse(Accounts.memberState().getBoolean("signedIn"));
        app.stop();
    }

    /** The page shows the membership and MEMBER_STATE_CHANGED is broadcast: unpaid by default, a member after the test's makeMember. */
    @Test
    public void membershipShownAndBroadcast() throws Exception {
        AppStart app = Accounts.start();
        Accounts.signIn(app, PHONE);
        JSONObject member = Accounts.memberState();
        assertEquals("ready", member.getString("state"));
        assertFalse(member.getBoolean("active"));
        assertEquals(0, member.getJSONArray("benefits").length());
        boolean broadcast = false;
        for (Intent intent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            broadcast |= "com.quickreply.ime.MEMBER_STATE_CHANGED".equals(intent.getAction());
        }
        assertTrue(broadcast);

        app.server.makeMember(OTHER);
        Accounts.signIn(app, OTHER);
        member = Accounts.memberState();
        assertTrue(member.getBoolean("active"));
        assertTrue(member.getLong("expiresAt") > System.currentTimeMillis());
        assertEquals("[\"ai_reply\",\"cloud_sync\"]", member.getJSONArray("benefits").toString());
        app.stop();
    }

    /** Plans listed; a plan chosen signed out gives a notice the page dismisses; signed in it opens the server's purchase URL and stays unpaid. */
    @Test
    public void plansAndPurchase() throws Exception {
        AppStart app = Accounts.start();
        JSONArray plans = Accounts.memberState().getJSONArray("plans");
        assertEquals(2, plans.length());
        assertEquals("month", plans.getJSONObject(0).getString("id"));
        assertEquals(1800, plans.getJSONObject(0).getInt("cents"));

        app.setup.bridge.reportPage("member-plans", "member");
        app.setup.bridge.choosePlan("month");
        SettingsPage.until(app, () -> !Accounts.memberState().isNull("payNotice"));
        assertEquals("signed_out", Accounts.memberState().getJSONObject("payNotice").getString("status"));
        app.setup.bridge.showPayNotice();
        SettingsPage.until(app, () -> Accounts.memberState().isNull("payNotice"));

        Accounts.signIn(app, PHONE);
        app.setup.bridge.choosePlan("year");
        SettingsPage.until(app, () -> Shadows.shadowOf(app.setup).peekNextStartedActivity() != null);
        Intent view = Shadows.shadowOf(app.setup).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString(), view.getDataString().startsWith("https://pay.quickreply.invalid/checkout/"));
        AccountSession session = Accounts.manager(app).session;
        assertFalse(Accounts.membership(app, session.sessionToken).body.getJSONObject("membership").getBoolean("active"));
        assertFalse(Accounts.memberState().getBoolean("active"));
        app.stop();
    }

    /** Cloud sync is refused signed out, and uploads and downloads settings and phrases for a member. */
    @Test
    public void cloudSyncNeedsMembership() throws Exception {
        AppStart app = Accounts.start();
        app.setup.bridge.memberSync("upload");
        assertEquals("error", SettingsPage.awaitEvent(app, "memberBackupResult").getString("status"));
        assertNull(app.server.syncData(PHONE));

        app.server.makeMember(PHONE);
        Accounts.signIn(app, PHONE);
        app.setup.bridge.saveUserWords("[{\"text\":\"\u5feb\u56de\",\"code\":\"kh\"}]");
        SettingsPage.settle(app);
        ScriptLog.clear();
        app.setup.bridge.memberSync("upload");
        assertEquals("ok", SettingsPage.awaitEvent(app, "memberBackupResult").getString("status"));
        JSONObject stored = app.server.syncData(PHONE);
        assertNotNull(stored);
        assertEquals("\u5feb\u56de", stored.getJSONArray("dictionary").getJSONObject(0).getString("text"));

        app.setup.bridge.saveUserWords("[]");
        SettingsPage.settle(app);
        assertTrue(PhraseManager.INSTANCE.loadState(app.setup).user.isEmpty());
        ScriptLog.clear();
        app.setup.bridge.memberSync("download");
        assertEquals("ok", SettingsPage.awaitEvent(app, "memberBackupResult").getString("status"));
        assertEquals(1, PhraseManager.INSTANCE.loadState(app.setup).user.size());
        app.stop();
    }
}
