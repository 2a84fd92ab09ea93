/*
 * Value type for a purchasable plan: id, price in cents, a length in months and days, currency and
 * display name. toJson writes all six under their field names. equals, hashCode and toString cover
 * the same six fields, so two plans built from identical values compare equal and can serve as map
 * keys.
 */
package app.auth;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;


public final class PayPlan {
    public final int cents;
    public final String currency;
    public final int days;
    public final String id;
    public final String name;
    public final int months;

    /**
     * Arguments are stored without checks. cents, months and days keep whatever sign and range the
     * caller passes, and toJson reproduces them unchanged.
     */
    public PayPlan(String str, int i, int i2, int i3, String str2, String str3) {
        this.id = str;
        this.cents = i;
        this.months = i2;
        this.days = i3;
        this.currency = str2;
        this.name = str3;
    }

    public final JSONObject toJson() throws JSONException {
        // Each put returns the same JSONObject, so the chain builds one object. A null id,
        // currency or name would leave that key out of the result.
        JSONObject put = new JSONObject().put("id", this.id).put("cents", this.cents).put("months", this.months).put("days", this.days).put("currency", this.currency).put("name", this.name);
        Intrinsics.checkNotNullExpressionValue(put, "put(...)");
        return put;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PayPlan)) {
            return false;
        }
        PayPlan payPlan = (PayPlan) obj;
        // Strings go through areEqual, which treats two nulls as equal, while the three ints use
        // plain comparison.
        if (!Intrinsics.areEqual(this.id, payPlan.id)) {
            return false;
        }
        if (this.cents != payPlan.cents) {
            return false;
        }
        if (this.months != payPlan.months) {
            return false;
        }
        if (this.days != payPlan.days) {
            return false;
        }
        if (!Intrinsics.areEqual(this.currency, payPlan.currency)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, payPlan.name)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds id, cents, months, days and currency with multiplier 31 through B0.b, then
        // adds name. id.hashCode() and name.hashCode() are called directly, so hashing requires
        // both to be non-null even though equals tolerates null through areEqual.
        return this.name.hashCode() + B0.b.c(B0.b.b(this.days, B0.b.b(this.months, B0.b.b(this.cents, this.id.hashCode() * 31, 31), 31), 31), 31, this.currency);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PayPlan(id=");
        sb.append(this.id);
        sb.append(", cents=");
        sb.append(this.cents);
        sb.append(", months=");
        sb.append(this.months);
        sb.append(", days=");
        sb.append(this.days);
        sb.append(", currency=");
        sb.append(this.currency);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(')');
        return sb.toString();
    }
}
