package app.auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.dict.DictLookup;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AI reply gate and the settings page's local AI login. The gate is open ("ok") only for a
 * signed-in member whose membership, as the server last reported it, is active and carries the
 * "ai_reply" benefit. The AI login is a demo: the device makes the code and shows it (see
 * ActionTask2 kind 5 and AiLoginAction); it is recorded here and opens nothing.
 */
public final class AiState {
    public final Context context;
    public final SharedPreferences prefs;
    public final MemberManager memberManager;
    public final Account account;
    public final DemoCode demo = new DemoCode();
    public PendingCode pending;

    public AiState(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = this.context.getSharedPreferences("quickreply_ai", 0);
        this.memberManager = MemberManager.cache.get(this.context);
        this.account = new Account();
    }

    /** "ok" when the gate is open, else why it is closed. */
    public static String stateCode(AiState state) {
        String reason = state.lookup(state.memberManager.buildState(), state.key(), System.currentTimeMillis());
        return reason == null ? "ok" : reason;
    }

    /** The gate for the keyboard page: its state code, the membership expiry and the AI login phone. */
    public static String stateOf(AiState state) {
        try {
            MemberSnapshot snapshot = state.memberManager.buildState();
            return new JSONObject().put("state", stateCode(state)).put("signedIn", snapshot.linked)
                    .put("expiresAt", snapshot.expiresAt).put("phone", state.account.phone()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The benefit the gate asks of the membership. */
    public String key() {
        return "ai_reply";
    }

    /**
     * Why the membership in the snapshot does not give the benefit at the time now (device clock, ms):
     * "signed_out", "loading" or "unavailable" while no membership is known, "not_member" without
     * the benefit, "expired" past its end; null when it does.
     */
    public String lookup(MemberSnapshot snapshot, String benefit, long now) {
        if (!snapshot.linked) {
            return "signed_out";
        }
        if (!snapshot.confirmed) {
            return snapshot.syncState.equals("loading") ? "loading" : "unavailable";
        }
        if (!snapshot.active || !snapshot.benefits.contains(benefit)) {
            return "not_member";
        }
        if (snapshot.expiresAt <= now) {
            return "expired";
        }
        return null;
    }

    /** Changes whenever the member session or the AI login changes. */
    public long revision() {
        long sessions;
        synchronized (this.memberManager) {
            sessions = this.memberManager.revision;
        }
        return sessions * 31L + this.prefs.getLong("login_revision", 0L);
    }

    /** The reply style used when the page names none: the one saved as "style", else the default. */
    public ResultCallback defaultCallback() {
        return DictLookup.resolve(this.prefs.getString("style", ""));
    }

    /** The member account the AI login belongs to, "" when signed out. */
    public String currentSession() {
        synchronized (this.memberManager) {
            AccountSession session = this.memberManager.session;
            return session == null ? "" : session.accountId;
        }
    }

    /** Records a successful AI login and tells the keyboard. */
    public void saveLogin(String phone, String session, long now) {
        this.prefs.edit().putString("login_phone", phone).putString("login_account", session)
                .putLong("login_at", now)
                .putLong("login_revision", this.prefs.getLong("login_revision", 0L) + 1L).apply();
        this.context.sendBroadcast(new Intent("com.quickreply.ime.AI_STATE_CHANGED")
                .setPackage(this.context.getPackageName()));
    }

    /** The phone the AI login was last made with. */
    public final class Account {
        public String phone() {
            return AiState.this.prefs.getString("phone", "");
        }
    }
}
