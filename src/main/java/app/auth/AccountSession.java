/*
 * Holds an account id and session token and serializes them to a JSON object whose account entry
 * always carries provider "sms"; JSON errors escape as unchecked throws through sneakyThrow.
 */
package app.auth;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class AccountSession {

    public final String accountId;
    public final String sessionToken;

    public AccountSession(String str, String str2) {
        this.accountId = str;
        this.sessionToken = str2;
    }

    public final JSONObject toJson() {
        try {
            JSONObject put = new JSONObject().put("account", new JSONObject().put("id", this.accountId).put("provider", "sms")).put("sessionToken", this.sessionToken);
            Intrinsics.checkNotNullExpressionValue(put, "put(...)");
            return put;
        } catch (Throwable thrown) {
            // JSONObject.put declares a checked JSONException, and rethrowing it this way keeps
            // toJson's signature free of a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
