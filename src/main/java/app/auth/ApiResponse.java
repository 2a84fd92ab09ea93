/*
 * Wraps an HTTP status code and a JSON body, and reads fields out of the body. status and
 * errorCode read top-level strings, and isOk combines a 2xx range check with the body's "ok"
 * entry. parseMembership turns a 200 body into a Membership2 stamped with the caller's time. It
 * returns null as soon as any required field is missing or has the wrong type.
 */
package app.auth;

import app.dict.DictSupport;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ApiResponse {

    public final int code;

    public final JSONObject body;

    public ApiResponse(final int code, final JSONObject body) {
        this.code = code;
        this.body = body;
    }

    public final String status() {
        if (this.isOk()) {
            final String s = this.body.optString("status");
            m0.g_2.d(s, "optString(...)");
            return s;
        }
        // Whenever isOk fails, the body's "status" is ignored and an empty string is returned.
        return "";
    }

    public final String errorCode() {
        final String code = this.body.optString("code");
        m0.g_2.d(code, "optString(...)");
        return code;
    }

    public final boolean isOk() {
        final int code = this.code;
        // A code such as 204 passes the range check, but the response still fails unless the "ok"
        // entry passes the check against Boolean.TRUE.
        return 200 <= code && code < 300 && m0.g_2.a(this.body.opt("ok"), Boolean.TRUE);
    }

    /**
     * n becomes the snapshot's cachedAt, which Membership2 and MemberManager later compare against
     * SystemClock.elapsedRealtime readings.
     */
    public final Membership2 parseMembership(final long n) {
        if (this.code != 200) {
            return null;
        }
        final JSONObject body = this.body;
        final JSONObject jsonObject = body.optJSONObject("membership");
        if (jsonObject == null) {
            return null;
        }
        final Object activeValue = jsonObject.opt("active");
        final Boolean state = activeValue instanceof Boolean ? (Boolean) activeValue : null;
        if (state == null) {
            return null;
        }
        final boolean b = state;
        final Long safeLong = DictSupport.toSafeLong(jsonObject.opt("expiresAt"));
        if (safeLong == null) {
            return null;
        }
        final long longValue = safeLong;
        Long n2 = DictSupport.toSafeLong(body.opt("serverTime"));
        if (n2 == null) {
            return null;
        }
        // A serverTime of zero or below is handled like a missing one, so the whole parse yields
        // null.
        if (n2.longValue() <= 0L) {
            n2 = null;
        }
        if (n2 == null) {
            return null;
        }
        final long n3 = n2;
        // An entry that claims to be active but has already expired by server time is rejected
        // rather than stored, e.g. expiresAt 1000 with serverTime 1000.
        if (b && longValue <= n3) {
            return null;
        }
        final JSONArray array = jsonObject.optJSONArray("benefits");
        if (array == null) {
            return null;
        }
        final Z.c_2 c_2 = new Z.c_2(10);
        for (int length = array.length(), i = 0; i < length; ++i) {
            final Object opt = array.opt(i);
            final String s4 = opt instanceof String ? (String) opt : null;
            // Any non-string benefit makes the whole membership invalid
            if (s4 == null) {
                return null;
            }
            c_2.add(s4);
        }
        c_2.f();
        c_2.d = true;
        final Z.c_2 benefits = c_2.c <= 0 ? Z.c_2.e : c_2;
        return new Membership2(b, longValue, benefits, n3, n);
    }
}
