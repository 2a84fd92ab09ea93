/*
 * Runs one of two background refreshes for a MemberManager, chosen by kind. Kind 0 fetches the
 * payment plan configuration. Depending on its environment, it then fetches the session's orders
 * or its purchases and parses each response strictly. Any other kind fetches the membership and
 * then updates the state, the pay notice and the refresh scheduling. Network calls run outside the
 * manager's lock. Results are applied under the lock, and only if the manager still holds this
 * task's token by reference and the same session, so stale runs are dropped. Each parser returns
 * null when any single field is invalid, which discards the whole config or list.
 */
package app.auth;

import android.os.SystemClock;

import app.dict.DictSupport;
import app.dict.SpeechHotwordUtilsKt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PaymentSyncTask implements Runnable {
    /**
     * 0 selects the plan, order and purchase refresh; any other value selects the membership
     * refresh.
     */
    public final int kind;
    public final MemberManager controller;
    public final AccountSession session;
    /**
     * Compared by reference with the manager's pendingOrders (kind 0) or sessionToken (other
     * kinds); if that field no longer holds this same object, the fetched result is not applied.
     */
    public final Object token;

    public PaymentSyncTask(MemberManager controller, AccountSession session, Object token, int kind) {
        this.kind = kind;
        this.controller = controller;
        this.session = session;
        this.token = token;
    }

    @Override public final void run() {
        MemberManager controller = this.controller;
        AccountSession session = this.session;
        Object token = this.token;
        switch (kind) {
            case 0: {
                ApiResponse plansResponse;
                try {
                    // Any exception is treated like having no response, so the config ends up
                    // null.
                    plansResponse = ApiClient.request(controller.config, "/v1/pay/plans", null, null, null, 126);
                } catch (Throwable throwable) {
                    plansResponse = null;
                }
                // A failed request, a non-ok response and an invalid body all give a null config.
                // That makes environment null and turns off both loads below.
                ProviderConfig providerConfig = plansResponse != null && plansResponse.isOk()
                        ? parseProviderConfig(plansResponse.body) : null;
                String environment = providerConfig != null ? providerConfig.name : null;

                // Orders are only loaded in the sandbox when one of our channels is offered.
                boolean loadOrders = false;
                // providerConfig is non-null here because environment is non-null only when the
                // config is.
                if (session != null && "sandbox".equals(environment)) {
                    for (Object item : controller.productIds) {
                        if (providerConfig.options.contains((String) item)) {
                            loadOrders = true;
                            break;
                        }
                    }
                }
                // Purchases need the opcpay environment and opcpay among the offered options.
                // Since the environment cannot be both sandbox and opcpay, at most one of the two
                // loads runs.
                boolean loadPurchases = session != null && "opcpay".equals(environment)
                        && providerConfig.options.contains("opcpay");

                ArrayList<Membership> orders = null;
                if (loadOrders) {
                    ApiResponse ordersResponse;
                    try {
                        // session is non-null here because loadOrders requires it.
                        ordersResponse = ApiClient.request(controller.config, "/v1/pay/orders", null, session.sessionToken, null, 122);
                    } catch (Throwable throwable) {
                        ordersResponse = null;
                    }
                    if (ordersResponse != null) {
                        // A 401 invalidates the session under the lock and leaves orders null; any
                        // other non-ok code also leaves it null.
                        if (ordersResponse.code == 401) {
                            synchronized (controller) {
                                controller.onSessionInvalid(session, ordersResponse.errorCode());
                            }
                        } else if (ordersResponse.isOk()) {
                            // Returns null if any order is invalid or duplicated. An empty array
                            // gives an empty list instead.
                            orders = parseOrders(ordersResponse.body);
                        }
                    }
                }

                ArrayList<PaymentOrder> purchases = null;
                if (loadPurchases) {
                    ApiResponse purchasesResponse;
                    try {
                        purchasesResponse = ApiClient.request(controller.config, "/v1/opcpay/purchases", null, session.sessionToken, null, 122);
                    } catch (Throwable throwable) {
                        purchasesResponse = null;
                    }
                    if (purchasesResponse != null) {
                        // Same 401 handling as for orders; purchases stays null.
                        if (purchasesResponse.code == 401) {
                            synchronized (controller) {
                                controller.onSessionInvalid(session, purchasesResponse.errorCode());
                            }
                        } else if (purchasesResponse.isOk()) {
                            purchases = parsePurchases(purchasesResponse.body);
                        }
                    }
                }

                // pendingOrders is cleared whenever the token matches, even if the session has
                // changed. The config and lists are stored only when the session is still the same
                // object.
                synchronized (controller) {
                    if (controller.pendingOrders == token) {
                        controller.pendingOrders = null;
                        if (controller.session == session) {
                            // Replaced even when null, so a failed plans fetch clears the previous
                            // config.
                            controller.apiConfig = providerConfig;
                            // Null lists, whether not loaded, failed or rejected, are passed on as
                            // they are.
                            controller.onOrdersUpdated(orders);
                            controller.onPaymentsUpdated(purchases);
                            controller.broadcastMemberState();
                        }
                    }
                }
                return;
            }
            default: {
                ApiResponse response;
                try {
                    // Any exception, including one from reading the session token, leaves response
                    // null and leads to an unavailable state below.
                    response = ApiClient.request(controller.config, "/v1/membership", null, session.sessionToken, null, 122);
                } catch (Throwable throwable) {
                    response = null;
                }
                // Read once, so parsing, the activity check and the remaining-time calculation all
                // use the same instant.
                long elapsedRealtime = SystemClock.elapsedRealtime();
                Membership2 membership;
                if (response != null) {
                    try {
                        // A parse failure is handled like a missing response: membership becomes
                        // null.
                        membership = response.parseMembership(elapsedRealtime);
                    } catch (Throwable throwable) {
                        membership = null;
                    }
                } else {
                    membership = null;
                }
                synchronized (controller) {
                    // Both the token and the session must still match; otherwise the result is
                    // dropped and no refresh is rescheduled.
                    if (controller.sessionToken == token && controller.session == session) {
                        // Clearing the token marks the fetch as finished. Removing pending
                        // refreshTask callbacks before re-posting below leaves only the callbacks
                        // scheduled by this run.
                        controller.sessionToken = null;
                        controller.handler.removeCallbacks(controller.refreshTask);
                        // On a 401 the membership, state and scheduling are left untouched and the
                        // session is invalidated instead.
                        if (response != null && response.code == 401) {
                            controller.onSessionInvalid(session, response.errorCode());
                        } else {
                            controller.membership = membership;
                            controller.state = membership == null ? "unavailable" : "ready";
                            String noticeKey = controller.noticeKey;
                            if (noticeKey != null) {
                                ProviderConfig apiConfig = controller.apiConfig;
                                // The granted notice is skipped under the opcpay environment and
                                // needs a membership active at the captured instant.
                                if (!"opcpay".equals(apiConfig != null ? apiConfig.name : null) && membership != null
                                        && membership.isActiveAt(elapsedRealtime)) {
                                    long expiresAt = membership.expiresAt;
                                    // The notice is set only when the expiry exceeds retryDelay.
                                    // Clearing noticeKey afterwards means the granted notice is
                                    // produced once per key.
                                    if (expiresAt > controller.retryDelay) {
                                        controller.payNotice = new QuickReplyStore("granted", noticeKey, Long.valueOf(expiresAt), null);
                                        controller.noticeKey = null;
                                    }
                                }
                                // Give up waiting for a pending payment after 30 minutes.
                                if (controller.noticeKey != null && SystemClock.elapsedRealtime() - controller.fetchedAt > 1800000L) {
                                    // fetchedAt is the reference point for the 30-minute limit,
                                    // measured on the elapsedRealtime clock.
                                    controller.noticeKey = null;
                                }
                            }
                            // Runs on every non-401 path, whether or not a notice was pending.
                            controller.refreshPayNotice();
                            if (membership != null) {
                                long remaining = membership.remainingMillis(elapsedRealtime);
                                // For example, 120000 ms remaining also schedules a refresh at
                                // expiry, two minutes ahead of the regular one. A value of 0, a
                                // negative value or 300000 ms and above schedules only the regular
                                // refresh.
                                if (1L <= remaining && remaining < 300000L) {
                                    controller.handler.postDelayed(controller.refreshTask, remaining);
                                }
                                // A refresh every five minutes is scheduled only while a
                                // membership exists; with a null membership nothing is posted.
                                controller.handler.postDelayed(controller.refreshTask, 300000L);
                            }
                            controller.broadcastMemberState();
                            // The flag is read and cleared before calling refreshSession, so each
                            // completed fetch triggers at most one session refresh for it.
                            boolean stale = controller.sessionStale;
                            controller.sessionStale = false;
                            if (stale) {
                                controller.refreshSession(true);
                            }
                        }
                    }
                }
                return;
            }
        }
    }

    /**
     * Returns null unless the environment is in validEnvironments, channels holds at most 16
     * strings matching idPattern, and plans holds 1 to 32 valid plans with distinct ids. An empty
     * channel array is accepted.
     */
    private static ProviderConfig parseProviderConfig(JSONObject body) {
        Object environmentValue = body.opt("environment");
        String environment = environmentValue instanceof String ? (String) environmentValue : null;
        if (environment == null || !ProviderConfig.validEnvironments.contains(environment)) {
            return null;
        }
        JSONArray channelArray = body.optJSONArray("channels");
        // The length limit is checked before the loop, so an oversized array is rejected without
        // reading its entries.
        if (channelArray == null || channelArray.length() > 16) {
            return null;
        }
        int channelCount = channelArray.length();
        ArrayList<String> channelList = new ArrayList<>(channelCount);
        for (int index = 0; index < channelCount; index++) {
            Object value = channelArray.opt(index);
            String channel = value instanceof String ? (String) value : null;
            // A single non-string or malformed channel rejects the whole config.
            if (channel == null || !ProviderConfig.idPattern.matches(channel)) {
                return null;
            }
            channelList.add(channel);
        }
        List<String> channels = CollectionsKt.toList(channelList);
        JSONArray planArray = body.optJSONArray("plans");
        if (planArray == null) {
            return null;
        }
        int planCount = planArray.length();
        if (planCount < 1 || planCount > 32) {
            return null;
        }
        ArrayList<PayPlan> plans = new ArrayList<>(planCount);
        for (int index = 0; index < planCount; index++) {
            // optJSONObject gives null for a non-object entry, which parsePlan rejects.
            PayPlan plan = parsePlan(planArray.optJSONObject(index));
            if (plan == null) {
                return null;
            }
            plans.add(plan);
        }
        // Plan ids must be unique.
        HashSet<String> ids = new HashSet<>();
        ArrayList<PayPlan> unique = new ArrayList<>();
        for (PayPlan plan : plans) {
            // HashSet.add returns false for a repeated id. For example, ids a, b, a give 2 unique
            // against 3 parsed, so the config is rejected.
            if (ids.add(plan.id)) {
                unique.add(plan);
            }
        }
        if (unique.size() != plans.size()) {
            return null;
        }
        return new ProviderConfig(environment, channels, plans);
    }

    /**
     * Missing or JSON-null months and days count as 0. Any other value that asIntegerOrNull cannot
     * read rejects the plan.
     */
    private static PayPlan parsePlan(JSONObject object) {
        // Null when the array entry is missing or is not an object.
        if (object == null) {
            return null;
        }
        Object idValue = object.opt("id");
        String id = idValue instanceof String ? (String) idValue : null;
        if (id == null || !ProviderConfig.idPattern.matches(id)) {
            return null;
        }
        Integer cents = SpeechHotwordUtilsKt.asIntegerOrNull(object.opt("cents"));
        // Price must be between 1 and 1000000 cents.
        if (cents == null || cents < 1 || cents > 1000000) {
            return null;
        }
        Object monthsValue = object.opt("months");
        Object daysValue = object.opt("days");
        int months;
        // JSONObject.NULL is the sentinel for an explicit JSON null, separate from Java null for a
        // missing key.
        if (monthsValue != null && monthsValue != JSONObject.NULL) {
            Integer parsed = SpeechHotwordUtilsKt.asIntegerOrNull(monthsValue);
            if (parsed == null) {
                return null;
            }
            months = parsed;
        } else {
            months = 0;
        }
        if (months < 0 || months > 120) {
            return null;
        }
        int days;
        if (daysValue != null && daysValue != JSONObject.NULL) {
            Integer parsed = SpeechHotwordUtilsKt.asIntegerOrNull(daysValue);
            if (parsed == null) {
                return null;
            }
            days = parsed;
        } else {
            days = 0;
        }
        if (days < 0 || days > 366) {
            return null;
        }
        // A plan runs either for months or for days, not both.
        if ((months == 0) == (days == 0)) {
            return null;
        }
        Object currencyValue = object.opt("currency");
        String currency = currencyValue instanceof String ? (String) currencyValue : null;
        if (currency == null || !ProviderConfig.currencyPattern.matches(currency)) {
            return null;
        }
        Object nameValue = object.opt("name");
        // displayName is used only when the name key is absent. An explicit JSON null name is not
        // null here, so it yields an empty name.
        if (nameValue == null) {
            nameValue = object.opt("displayName");
        }
        // A non-string name gives an empty name rather than rejecting the plan.
        String name = nameValue instanceof String ? cleanName((String) nameValue) : "";
        return new PayPlan(id, cents, months, days, currency, name);
    }

    // Trimmed display name of 1..40 characters without control characters, else empty.
    private static String cleanName(String raw) {
        // Leading and trailing whitespace is removed before the length check.
        String name = StringsKt.trim((CharSequence) raw).toString();
        // For example, "  Gold  " becomes "Gold"; an empty string or a 41-character string gives
        // "".
        if (name.length() == 0 || name.length() > 40) {
            return "";
        }
        for (int index = 0; index < name.length(); index++) {
            // A control character anywhere, such as a tab inside the name, blanks the whole name.
            if (Character.isISOControl(name.charAt(index))) {
                return "";
            }
        }
        return name;
    }

    private static ArrayList<Membership> parseOrders(JSONObject body) {
        JSONArray array = body.optJSONArray("orders");
        // A missing array or one with more than 50 entries rejects the list; an empty array gives
        // an empty list.
        if (array == null || array.length() > 50) {
            return null;
        }
        int count = array.length();
        ArrayList<Membership> parsed = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            Membership order = parseOrder(array.optJSONObject(index));
            if (order == null) {
                return null;
            }
            parsed.add(order);
        }
        HashSet<String> ids = new HashSet<>();
        ArrayList<Membership> orders = new ArrayList<>();
        for (Membership order : parsed) {
            if (ids.add(order.id)) {
                orders.add(order);
            }
        }
        // A repeated order id makes the filtered list shorter, so the whole list is rejected.
        return orders.size() == parsed.size() ? orders : null;
    }

    /**
     * Builds one order, or returns null if any field is missing or invalid.
     */
    private static Membership parseOrder(JSONObject object) {
        if (object == null) {
            return null;
        }
        Object idValue = object.opt("id");
        String id = idValue instanceof String ? (String) idValue : null;
        if (id == null || !Membership.uuidPattern.matches(id)) {
            return null;
        }
        Object channelValue = object.opt("channel");
        String channel = channelValue instanceof String ? (String) channelValue : null;
        if (channel == null || !Membership.channelPattern.matches(channel)) {
            return null;
        }
        Object planValue = object.opt("plan");
        String plan = planValue instanceof String ? (String) planValue : null;
        if (plan == null || !Membership.idPattern.matches(plan)) {
            return null;
        }
        Object centsValue = object.opt("cents");
        // Only an Integer instance is accepted, so a fractional number such as 5.0 or a numeric
        // string rejects the order, unlike the lenient reading in parsePlan.
        Integer cents = centsValue instanceof Integer ? (Integer) centsValue : null;
        if (cents == null || cents < 1 || cents > 1000000) {
            return null;
        }
        Object currencyValue = object.opt("currency");
        String currency = currencyValue instanceof String ? (String) currencyValue : null;
        if (currency == null || !Membership.currencyPattern.matches(currency)) {
            return null;
        }
        Object monthsValue = object.opt("months");
        Integer months = monthsValue instanceof Integer ? (Integer) monthsValue : null;
        // Months must be 1 to 120 here, whereas plans allow 0 when days is set.
        if (months == null || months < 1 || months > 120) {
            return null;
        }
        Object statusValue = object.opt("status");
        String status = statusValue instanceof String ? (String) statusValue : null;
        // The status is validated with the channel pattern.
        if (status == null || !Membership.channelPattern.matches(status)) {
            return null;
        }
        Long createdAtValue = DictSupport.readSafeLong(object.opt("createdAt"));
        if (createdAtValue == null) {
            return null;
        }
        long createdAt = createdAtValue;
        Long expiresAtValue = DictSupport.readSafeLong(object.opt("expiresAt"));
        if (expiresAtValue == null) {
            return null;
        }
        long expiresAt = expiresAtValue;
        Object membershipValue = object.opt("membershipExpiresAt");
        // membershipExpiresAt is optional: a missing key or a JSON null passes, but a present
        // value that readSafeLong cannot read rejects the order.
        if (membershipValue != JSONObject.NULL && membershipValue != null && DictSupport.readSafeLong(membershipValue) == null) {
            return null;
        }
        return new Membership(id, channel, plan, cents, currency, months, status, createdAt, expiresAt,
                DictSupport.readSafeLong(membershipValue));
    }

    private static ArrayList<PaymentOrder> parsePurchases(JSONObject body) {
        JSONArray array = body.optJSONArray("purchases");
        // Same limits as orders: at most 50 entries, and an empty array gives an empty list.
        if (array == null || array.length() > 50) {
            return null;
        }
        int count = array.length();
        ArrayList<PaymentOrder> parsed = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            PaymentOrder purchase = parsePurchase(array.optJSONObject(index));
            if (purchase == null) {
                return null;
            }
            parsed.add(purchase);
        }
        HashSet<String> keys = new HashSet<>();
        ArrayList<PaymentOrder> purchases = new ArrayList<>();
        for (PaymentOrder purchase : parsed) {
            // Uniqueness is by purchase key; one repeated key rejects the whole list.
            if (keys.add(purchase.key)) {
                purchases.add(purchase);
            }
        }
        return purchases.size() == parsed.size() ? purchases : null;
    }

    private static PaymentOrder parsePurchase(JSONObject object) {
        if (object == null) {
            return null;
        }
        Object keyValue = object.opt("key");
        String key = keyValue instanceof String ? (String) keyValue : null;
        // Each purchase is rejected as a whole on the first invalid field.
        if (key == null || !PaymentOrder.keyPattern.matches(key)) {
            return null;
        }
        Object planValue = object.opt("plan");
        String plan = planValue instanceof String ? (String) planValue : null;
        if (plan == null || !PaymentOrder.planPattern.matches(plan)) {
            return null;
        }
        Object centsValue = object.opt("cents");
        Integer cents = centsValue instanceof Integer ? (Integer) centsValue : null;
        if (cents == null || cents < 1 || cents > 1000000) {
            return null;
        }
        Object currencyValue = object.opt("currency");
        String currency = currencyValue instanceof String ? (String) currencyValue : null;
        if (currency == null || !PaymentOrder.currencyPattern.matches(currency)) {
            return null;
        }
        Object monthsValue = object.opt("months");
        Integer months = monthsValue instanceof Integer ? (Integer) monthsValue : null;
        // Unlike plans, months and days may both be 0. Both fields are required and must be
        // Integer instances.
        if (months == null || months < 0 || months > 120) {
            return null;
        }
        Object daysValue = object.opt("days");
        Integer days = daysValue instanceof Integer ? (Integer) daysValue : null;
        if (days == null || days < 0 || days > 366) {
            return null;
        }
        Long createdAtValue = DictSupport.parseSafeLong(object.opt("createdAt"));
        if (createdAtValue == null) {
            return null;
        }
        long createdAt = createdAtValue;
        Object statusValue = object.opt("status");
        String status = statusValue instanceof String ? (String) statusValue : null;
        // The status must be one of the fixed validStatuses values, not a pattern match.
        if (status == null || !PaymentOrder.validStatuses.contains(status)) {
            return null;
        }
        Object paidAtValue = object.opt("paidAt");
        Long paidAt;
        // paidAt is optional. Absent or JSON null stays null, but a present value that
        // parseSafeLong cannot read rejects the purchase.
        if (paidAtValue != null && paidAtValue != JSONObject.NULL) {
            paidAt = DictSupport.parseSafeLong(paidAtValue);
            if (paidAt == null) {
                return null;
            }
        } else {
            paidAt = null;
        }
        return new PaymentOrder(key, plan, cents, currency, months, days, createdAt, status, paidAt);
    }
}
