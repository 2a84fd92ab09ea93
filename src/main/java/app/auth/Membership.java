/*
 * Immutable record of one membership purchase that serializes to a flat JSON object: id, channel,
 * plan, price in cents with currency, months, status and timestamps. The static patterns describe
 * the accepted formats for channel, currency, id and UUID strings. The constructor stores its
 * arguments without checking them against these patterns.
 */
package app.auth;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

import org.json.JSONException;
import org.json.JSONObject;

public final class Membership {

    public static final Regex channelPattern = new Regex("[a-z_]{1,32}");
    public static final Regex currencyPattern = new Regex("[A-Z]{3}");
    public static final Regex idPattern = new Regex("[A-Za-z0-9_-]{1,32}");
    /**
     * Matches lowercase hex in the 8-4-4-4-12 grouping. Uppercase hex digits do not match.
     */
    public static final Regex uuidPattern = new Regex("[0-9a-f]{8}(?:-[0-9a-f]{4}){3}-[0-9a-f]{12}");
    public final String channel;
    public final int cents;
    public final String currency;
    public final long createdAt;
    public final long expiresAt;
    public final String id;
    public final Long membershipExpiresAt;
    public final int months;
    public final String plan;
    public final String status;

    public Membership(String str, String str2, String str3, int i, String str4, int i2, String str5, long j, long j2, Long l) {
        this.id = str;
        this.channel = str2;
        this.plan = str3;
        this.cents = i;
        this.currency = str4;
        this.months = i2;
        this.status = str5;
        this.createdAt = j;
        this.expiresAt = j2;
        this.membershipExpiresAt = l;
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject put = new JSONObject().put("id", this.id).put("channel", this.channel).put("plan", this.plan).put("cents", this.cents).put("currency", this.currency).put("months", this.months).put("status", this.status).put("createdAt", this.createdAt).put("expiresAt", this.expiresAt);
        // A null membershipExpiresAt is written as JSONObject.NULL, so the key is always present
        // with a JSON null. Without this it would be dropped, since org.json's put removes a key
        // given a null value.
        Object l = this.membershipExpiresAt;
        if (l == null) {
            l = JSONObject.NULL;
        }
        JSONObject put2 = put.put("membershipExpiresAt", l);
        Intrinsics.checkNotNullExpressionValue(put2, "put(...)");
        return put2;
    }
}
