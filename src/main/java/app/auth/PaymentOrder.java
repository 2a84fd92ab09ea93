/*
 * Immutable payment order identified by a string key, recording plan, price, duration, creation
 * time, status and an optional paid time, and serializable to JSON. The static patterns and the
 * three-status set give the accepted shapes of key, plan, currency and status. The constructor
 * stores its values without checking them.
 */
package app.auth;

import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentOrder {

    /**
     * A key must be 8 to 128 characters long, drawn from letters, digits, underscore and hyphen.
     */
    public static final Regex keyPattern = new Regex("[A-Za-z0-9_-]{8,128}");
    public static final Regex planPattern = new Regex("[A-Za-z0-9_-]{1,64}");
    public static final Regex currencyPattern = new Regex("[A-Z]{3}");
    public static final Set validStatuses = SetsKt.setOf(new String[]{"paid", "pending", "expired"});
    public final int cents;
    public final String currency;
    public final int days;
    public final String key;
    public final long createdAt;
    public final String plan;
    public final int months;
    public final Long paidAt;
    public final String status;

    public PaymentOrder(String str, String str2, int i, String str3, int i2, int i3, long j, String str4, Long l) {
        this.key = str;
        this.plan = str2;
        this.cents = i;
        this.currency = str3;
        this.months = i2;
        this.days = i3;
        this.createdAt = j;
        this.status = str4;
        this.paidAt = l;
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject put = new JSONObject().put("key", this.key).put("plan", this.plan).put("cents", this.cents).put("currency", this.currency).put("months", this.months).put("days", this.days).put("createdAt", this.createdAt).put("status", this.status);
        // paidAt stays null until the order is paid, and JSONObject.NULL keeps the paidAt key in
        // the output.
        Object l = this.paidAt;
        if (l == null) {
            l = JSONObject.NULL;
        }
        JSONObject put2 = put.put("paidAt", l);
        Intrinsics.checkNotNullExpressionValue(put2, "put(...)");
        return put2;
    }
}
