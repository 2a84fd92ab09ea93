package app.auth;

import com.quickreply.ime.AppStart;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.keyboard.KeyboardPage;
import app.keyboard.SettingsPage;

/** The account tests' side: the start with the settings page loaded, the member state and sessions. */
final class Accounts {
    private Accounts() {
    }

    /** Boots the app, reports the settings page loaded as the WebView would, and opens the keyboard bridge. */
    static AppStart start() throws Exception {
        return KeyboardPage.start(SettingsPage.start()).app;
    }

    static MemberManager manager(AppStart app) {
        return MemberManager.cache.get(app.setup);
    }

    /**
     * Waits for a sign-out the app makes itself: the session dropped, then the event stream's task
     * ended, as it drops the session before it sets the message and broadcasts the state.
     */
    static void awaitSignOut(AppStart app) throws Exception {
        MemberManager m = manager(app);
        SettingsPage.until(app, () -> m.session == null);
        m.eventExecutor.submit(() -> { }).get(20, TimeUnit.SECONDS);
        SettingsPage.settle(app);
    }

    /** The member part of the last state the settings page received. */
    static JSONObject memberState() throws Exception {
        JSONObject state = SettingsPage.event("state");
        return state == null ? null : state.getJSONObject("member");
    }

    /** A sign-in on the server alone, as another device would make it: the phone's new session. */
    static AccountSession serverSession(AppStart app, String phone) throws Exception {
        MemberManager m = manager(app);
        ApiResponse sent = ApiClient.request(m.config, "/v1/sms/send", new JSONObject().put("phone", phone), null, null, 124);
        ApiResponse verified = ApiClient.request(m.config, "/v1/sms/verify", new JSONObject().put("phone", phone)
                .put("challengeId", sent.body.getString("challengeId")).put("code", app.server.lastCode(phone)), null, null, 124);
        return new AccountSession(verified.body.getJSONObject("account").getString("id"),
                verified.body.getString("sessionToken"));
    }

    /**
     * A sign-in made by the test: the phone's session from the server, put into the MemberManager
     * as LoginHandler does once it accepts a session. The app cannot accept it itself:
     * parseSessionAccount reads the account id under a hidden name.
     */
    static AccountSession signIn(AppStart app, String phone) throws Exception {
        return useSession(app, serverSession(app, phone));
    }

    static AccountSession useSession(AppStart app, AccountSession session) throws Exception {
        MemberManager m = manager(app);
        synchronized (m) {
            m.loginSeq++;
            m.resetState(session);
            m.broadcastMemberState();
            m.refreshSession(true);
            m.refreshOrders(true);
            m.startEventStream();
        }
        SettingsPage.settle(app);
        return session;
    }

    /** What the server answers the token on GET /v1/membership. */
    static ApiResponse membership(AppStart app, String token) {
        return ApiClient.request(manager(app).config, "/v1/membership", null, token, null, 122);
    }
}
