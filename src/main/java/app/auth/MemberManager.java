/*
 * Holds the signed-in session, the cached membership and the payment and order lists, and keeps
 * them fresh in the background. The constructor restores a stored session only when its origin
 * matches the configured base URL. refreshSession and refreshOrders each hand work to their own
 * single-thread executor, using a token object so that only one request of each kind is in flight.
 * onOrdersUpdated and onPaymentsUpdated take the fetched lists and may force a new session
 * refresh. resetState wipes all per-account state, listener registration starts and stops the
 * event stream, and changes are announced by a package-limited broadcast that readers turn into a
 * MemberSnapshot through buildState.
 */
package app.auth;

import app.dict.InstanceProvider;
import app.dict.SpeechHotwordUtilsKt;
import app.keyboard.TaskRunnable;
import app.keyboard.TaskRunner;
import app.membership.SharedCallbacks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.internal.connection.RealCall;
import org.json.JSONObject;

public final class MemberManager {

    public static final InstanceProvider cache;

    public static volatile MemberManager instance;

    /**
     * Set back to 2000 ms each time the event stream is torn down or the state is reset.
     */
    public long backoffMillis;

    public long fetchedAt;

    public app.result.Pair pendingLogin;

    /**
     * Only a login response carrying this exact value may install a session, and LoginHandler
     * advances it on success.
     */
    public long loginSeq;

    public Long lastOrderRefresh;

    public Long lastSessionRefresh;

    public Object orderSnapshot;

    public boolean payReady;

    public AccountSession session;

    public Membership2 membership;

    public long retryDelay;

    public boolean sessionStale;

    public ProviderConfig apiConfig;

    public boolean ordersLoaded;

    public long revision;

    /**
     * Non-null while a session refresh is in flight; resetState clears it.
     */
    public Object sessionToken;

    public RealCall eventStream;

    public Object pendingPayments;

    /**
     * Non-null while an order fetch is in flight; refreshOrders starts nothing while it or
     * pendingPayments is set.
     */
    public Object pendingOrders;

    public final Context context;

    public final ApiClient config;

    public QuickReplyStore payNotice;

    public final SharedCallbacks localStore;

    public final ExecutorService sessionExecutor;

    public final ExecutorService eventExecutor;

    public final ExecutorService orderExecutor;

    /**
     * The first listener added starts refreshes and the event stream, and removing the last one
     * stops the stream.
     */
    public final LinkedHashSet listeners;

    public final PaymentActionTask retryTask;

    public final Handler handler;

    public final PaymentActionTask refreshTask;

    public final app.result.SynchronizedLazy prefs;

    /**
     * Holds two provider names when a base URL exists and an empty list otherwise; an empty list
     * makes refreshOrders do nothing.
     */
    public final List productIds;

    public Object payments;

    public String state;

    public Object orders;

    public String errorMessage;

    public String noticeKey;

    public String statusText;

    // When the AI config was fetched (elapsedRealtime) and the config then in use.
    public kotlin.Pair cachedAiConfig;

    public MemberManager(Context context) {
        this.context = context;
        this.config = new ApiClient();
        this.localStore = new SharedCallbacks(context);
        this.sessionExecutor = Executors.newSingleThreadExecutor();
        this.eventExecutor = Executors.newSingleThreadExecutor();
        this.orderExecutor = Executors.newSingleThreadExecutor();
        this.listeners = new LinkedHashSet();
        this.backoffMillis = 2000L;
        this.retryTask = new PaymentActionTask(this, 0);
        this.handler = new Handler(Looper.getMainLooper());
        this.refreshTask = new PaymentActionTask(this, 1);
        final String baseUrl = this.config.baseUrl;
        AccountSession restored = null;
        if (baseUrl != null) {
            Object result;
            try {
                final JSONObject origin = this.localStore.readSession();
                // A session saved against a different base URL is ignored, which leaves the user
                // signed out.
                result = origin == null ? null
                        : m0.g_2.a(origin.opt("origin"), baseUrl)
                        ? SpeechHotwordUtilsKt.parseSessionAccount(origin) : null;
            } catch (Throwable td) {
                result = new app.result.Failure(td);
            }
            // A failed read of the stored session counts as signed out
            if (!(result instanceof app.result.Failure)) {
                restored = (AccountSession) result;
            }
        }
        this.session = restored;
        this.errorMessage = "";
        this.productIds = this.config.baseUrl != null ? Y.n_2.Z(new String[]{"alipay", "opcpay"})
                : (List) Y.w_2.b_2;
        this.orders = Y.w_2.b_2;
        this.payments = Y.w_2.b_2;
        this.statusText = "";
        final TaskRunner taskRunner = new TaskRunner(5, this);
        this.prefs = new app.result.SynchronizedLazy(taskRunner);
        // The state is "unconfigured" without a base URL, "signed-out" without a session, and
        // "loading" until a refresh finishes.
        this.state = this.config.baseUrl == null ? "unconfigured"
                : this.session == null ? "signed-out" : "loading";
    }

    /**
     * A null list means the fetch failed, so it only marks orders as not loaded. Otherwise the
     * previous statuses are indexed by id, the new list replaces the old one, and the first known
     * order whose status changed into paid, granted or closed becomes the pay notice.
     */
    public final void onOrdersUpdated(final ArrayList list) {
        if (list == null) {
            this.ordersLoaded = false;
            return;
        }
        final Object orders = this.orders;
        int j0 = Y.C_2.R(Y.o_2.c0((Iterable) orders, 10));
        if (j0 < 16) {
            j0 = 16;
        }
        final LinkedHashMap map = new LinkedHashMap(j0);
        final Iterator iterator = ((Iterable) orders).iterator();
        while (iterator.hasNext()) {
            final Membership next = (Membership) iterator.next();
            map.put(next.id, next.status);
        }
        // Read before it is overwritten, so the first load after a reset can be told apart from
        // later updates.
        final boolean ordersLoaded = this.ordersLoaded;
        this.orders = list;
        this.ordersLoaded = true;
        final Iterator iterator2 = list.iterator();
        Membership membership = null;
        while (iterator2.hasNext()) {
            final Membership next2 = (Membership) iterator2.next();
            // Ids that were not in the previous list are skipped, so only a status change on a
            // known order produces a notice.
            if (!map.containsKey(next2.id)) {
                continue;
            }
            final Object previousStatus = map.get(next2.id);
            final String status = next2.status;
            if (!status.equals(previousStatus)
                    && Y.b.V(new String[]{"paid", "granted", "closed"}).contains(status)) {
                membership = next2;
                break;
            }
        }
        final QuickReplyStore payment = this.payNotice;
        final String orderId;
        Membership tracked = null;
        if (payment != null && (orderId = (String) payment.favoritesPrefs) != null) {
            final int size = list.size();
            for (int i = 0; i < size; i++) {
                final Membership candidate = (Membership) list.get(i);
                if (candidate.id.equals(orderId)) {
                    tracked = candidate;
                    break;
                }
            }
        }
        // The order behind the current notice takes precedence once it reaches a final state
        if (tracked != null) {
            if (!Y.b.V(new String[]{"paid", "granted", "closed"}).contains(tracked.status)) {
                tracked = null;
            }
            if (tracked != null) {
                membership = tracked;
            }
        }
        if (membership != null) {
            this.payNotice = new QuickReplyStore(membership.status, membership.plan, null, membership.id);
        }
        // On later updates, a session refresh happens only if some order newly became granted,
        // e.g. "paid" before and "granted" now. On the first load, any granted order triggers it.
        if (ordersLoaded) {
            if (list.isEmpty()) {
                return;
            }
            boolean newlyGranted = false;
            for (final Object item : list) {
                final Membership membership4 = (Membership) item;
                if (membership4.status.equals("granted")
                        && !m0.g_2.a(map.get(membership4.id), "granted")) {
                    newlyGranted = true;
                    break;
                }
            }
            if (!newlyGranted) {
                return;
            }
        }
        if (!list.isEmpty()) {
            for (final Object item : list) {
                final Membership membership5 = (Membership) item;
                if (membership5.status.equals("granted")) {
                    // Forced so that the 15-second throttle in refreshSession cannot delay picking
                    // up the new grant.
                    this.refreshSession(true);
                    return;
                }
            }
        }
    }

    /**
     * A null list only marks payments as not ready. Otherwise the list is stored and the pay
     * notice recomputed. A paid payment then forces a session refresh, unless a granted notice is
     * already shown or the membership is already active.
     */
    public final void onPaymentsUpdated(final ArrayList list) {
        if (list == null) {
            this.payReady = false;
            return;
        }
        this.payments = list;
        this.payReady = true;
        this.refreshPayNotice();
        final QuickReplyStore payNotice = this.payNotice;
        if (m0.g_2.a(payNotice == null ? null : (String) payNotice.appContext, "granted")) {
            return;
        }
        if (!list.isEmpty()) {
            for (final Object item : list) {
                final PaymentOrder paymentOrder = (PaymentOrder) item;
                if (paymentOrder.status.equals("paid")) {
                    final Membership2 membership = this.membership;
                    if (membership != null) {
                        if (membership.isActiveAt(SystemClock.elapsedRealtime())) {
                            return;
                        }
                    }
                    this.refreshSession(true);
                    return;
                }
            }
        }
    }

    /**
     * Ignored unless the rejected session is still the current one, so a late failure from an
     * older session cannot sign out a newer login.
     */
    public final void onSessionInvalid(final AccountSession accountSession, final String s) {
        if (this.session != accountSession) {
            return;
        }
        // Chooses one of two fixed user messages: one for "session_replaced" and the other for any
        // other reason.
        final String message = s.equals("session_replaced")
                ? "\u8d26\u53f7\u5df2\u5728\u5176\u4ed6\u8bbe\u5907\u767b\u5f55"
                : "\u767b\u5f55\u5df2\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55";
        this.localStore.deleteSession();
        this.resetState(null);
        // Set after resetState, because resetState clears errorMessage to an empty string.
        this.errorMessage = message;
        this.broadcastMemberState();
    }

    /**
     * Acts only when the provider is "opcpay". It picks the paid payment with the largest
     * createdAt and, once the membership is active, shows a granted notice for it. The payment key
     * is saved under "pay_notice_key" so the same payment is announced at most once.
     */
    public final void refreshPayNotice() {
        final ProviderConfig apiConfig = this.apiConfig;
        if (m0.g_2.a(apiConfig == null ? null : apiConfig.name, "opcpay")) {
            final Iterator iterator = ((Iterable) this.payments).iterator();
            final ArrayList<Object> list = new ArrayList<Object>();
            while (iterator.hasNext()) {
                final Object next = iterator.next();
                if (((PaymentOrder) next).status.equals("paid")) {
                    list.add(next);
                }
            }
            final Iterator iterator3 = list.iterator();
            Object latest;
            if (!iterator3.hasNext()) {
                latest = null;
            } else {
                latest = iterator3.next();
                if (iterator3.hasNext()) {
                    long j = ((PaymentOrder) latest).createdAt;
                    do {
                        final Object next2 = iterator3.next();
                        final long createdAt = ((PaymentOrder) next2).createdAt;
                        // The strict comparison keeps the earlier list entry when two createdAt
                        // values are equal.
                        if (j < createdAt) {
                            latest = next2;
                            j = createdAt;
                        }
                    } while (iterator3.hasNext());
                }
            }
            final PaymentOrder paymentOrder2 = (PaymentOrder) latest;
            if (paymentOrder2 != null) {
                final app.result.SynchronizedLazy prefs = this.prefs;
                final String shownKey = ((SharedPreferences) prefs.getValue()).getString("pay_notice_key", null);
                final String key = paymentOrder2.key;
                // If the saved key equals this payment's key, the notice was already shown and
                // nothing changes.
                if (!m0.g_2.a(shownKey, key)) {
                    final Membership2 membership2 = this.membership;
                    if (membership2 != null && membership2.isActiveAt(SystemClock.elapsedRealtime())) {
                        final QuickReplyStore payNotice2 = this.payNotice;
                        if (!m0.g_2.a(payNotice2 != null ? (String) payNotice2.appContext : null, "granted")) {
                            this.payNotice = new QuickReplyStore("granted", paymentOrder2.plan, membership2.expiresAt, key);
                            ((SharedPreferences) prefs.getValue()).edit().putString("pay_notice_key", key).apply();
                            this.noticeKey = null;
                        }
                    }
                }
            }
        }
    }

    public final void broadcastMemberState() {
        final Intent intent = new Intent("com.quickreply.ime.MEMBER_STATE_CHANGED");
        // setPackage limits delivery of the broadcast to this app's own receivers.
        this.context.sendBroadcast(intent.setPackage(this.context.getPackageName()));
    }

    /**
     * The parameter forces a refresh. While one is in flight, a forced call only sets sessionStale
     * instead of starting a second request. An unforced call within 15000 ms of the last start is
     * dropped, e.g. last start 10000 and now 20000.
     */
    public final synchronized void refreshSession(final boolean sessionStale) {
        final AccountSession session = this.session;
        if (session == null) {
            return;
        }
        if (this.sessionToken != null) {
            if (sessionStale) {
                this.sessionStale = true;
            }
            return;
        }
        final long elapsedRealtime = SystemClock.elapsedRealtime();
        if (!sessionStale) {
            final Long lastSessionRefresh = this.lastSessionRefresh;
            if (lastSessionRefresh != null) {
                if (elapsedRealtime - lastSessionRefresh.longValue() < 15000L) {
                    return;
                }
            }
        }
        this.lastSessionRefresh = elapsedRealtime;
        // A fresh identity object marks this request as in flight and is handed to the task along
        // with the session it was started for.
        final Object token = new Object();
        this.sessionToken = token;
        // When buildState already reports "ready", the switch to "loading" and its broadcast are
        // skipped.
        if (!m0.g_2.a(this.buildState().syncState, "ready")) {
            this.state = "loading";
            this.broadcastMemberState();
        }
        this.sessionExecutor.execute(new PaymentSyncTask(this, session, token, 1));
    }

    public final synchronized void refreshOrders(final boolean b) {
        // Runs only when providers exist and neither an order fetch nor a payment fetch is
        // pending; unlike refreshSession, it also runs when session is null.
        if (!this.productIds.isEmpty() && this.pendingOrders == null && this.pendingPayments == null) {
            final long elapsedRealtime = SystemClock.elapsedRealtime();
            // The 15-second throttle applies only to unforced calls after apiConfig is known, so
            // every call before that goes through.
            if (!b && this.apiConfig != null) {
                final Long lastOrderRefresh = this.lastOrderRefresh;
                if (lastOrderRefresh != null && elapsedRealtime - lastOrderRefresh.longValue() < 15000L) {
                    return;
                }
            }
            this.lastOrderRefresh = elapsedRealtime;
            final AccountSession session = this.session;
            final Object pendingOrders = new Object();
            this.pendingOrders = pendingOrders;
            this.broadcastMemberState();
            this.orderExecutor.execute(new PaymentSyncTask(this, session, pendingOrders, 0));
        }
    }

    /**
     * Not synchronized itself; LoginHandler calls it while holding this object's lock. It cancels
     * the retry and refresh callbacks and the event stream, returns every per-account field to its
     * empty default, and raises revision by one on each reset.
     */
    public final void resetState(final AccountSession session) {
        final Handler handler = this.handler;
        handler.removeCallbacks(this.retryTask);
        final RealCall eventStream = this.eventStream;
        if (eventStream != null) {
            eventStream.cancel();
        }
        this.eventStream = null;
        this.backoffMillis = 2000L;
        ++this.revision;
        this.session = session;
        this.sessionToken = null;
        this.sessionStale = false;
        this.orderSnapshot = null;
        this.membership = null;
        this.pendingOrders = null;
        this.pendingPayments = null;
        this.statusText = "";
        this.payNotice = null;
        this.noticeKey = null;
        this.fetchedAt = 0L;
        this.retryDelay = 0L;
        this.orders = Y.w_2.b_2;
        this.ordersLoaded = false;
        this.payments = Y.w_2.b_2;
        this.payReady = false;
        this.errorMessage = "";
        this.lastSessionRefresh = null;
        handler.removeCallbacks(this.refreshTask);
        this.state = this.config.baseUrl == null ? "unconfigured"
                : session == null ? "signed-out" : "loading";
    }

    public final synchronized void registerListener(final Object o, final boolean b) {
        if (b) {
            final boolean empty = this.listeners.isEmpty();
            this.listeners.add(o);
            if (empty) {
                // A pending notice key forces both refreshes past their 15-second throttles.
                this.refreshSession(this.noticeKey != null);
                this.refreshOrders(this.noticeKey != null);
                this.startEventStream();
            }
        }
        else {
            this.listeners.remove(o);
            if (this.listeners.isEmpty()) {
                // Only the retry callback and the stream stop here; session or order tasks already
                // queued still run.
                this.handler.removeCallbacks(this.retryTask);
                final RealCall eventStream = this.eventStream;
                if (eventStream != null) {
                    eventStream.cancel();
                }
                this.eventStream = null;
                this.backoffMillis = 2000L;
            }
        }
    }

    /**
     * Builds the view that readers see. A "ready" state without usable membership data is reported
     * as "unavailable", and benefits are listed only while the membership is active.
     */
    public final synchronized MemberSnapshot buildState() {
        final long elapsedRealtime = SystemClock.elapsedRealtime();
        Membership2 current = this.membership;
        List benefits = null;
        // Cached membership data is trusted for five minutes
        if (current == null || elapsedRealtime - current.cachedAt >= 300000L) {
            // With cachedAt 1000 and now 301000, the age is exactly 300000 ms, so the cached
            // membership is dropped.
            current = null;
        }
        final boolean active = current != null && current.isActiveAt(elapsedRealtime);
        final boolean signedIn = this.session != null;
        final String syncState = m0.g_2.a(this.state, "ready") && current == null ? "unavailable" : this.state;
        final long expiresAt = current != null ? current.expiresAt : 0L;
        if (active) {
            if (current != null) {
                benefits = current.benefits;
            }
            if (benefits == null) {
                benefits = Y.w_2.b_2;
            }
        } else {
            benefits = Y.w_2.b_2;
        }
        return new MemberSnapshot(signedIn, syncState, active, expiresAt, benefits, this.errorMessage);
    }

    public final void startEventStream() {
        final AccountSession session = this.session;
        if (session == null) {
            return;
        }
        if (this.listeners.isEmpty()) {
            return;
        }
        // An existing call means a stream is already open. The new call is stored before it runs,
        // so a repeat call returns here and resetState or registerListener can cancel it.
        if (this.eventStream != null) {
            return;
        }
        final ApiClient config = this.config;
        config.getClass();
        final Request.Builder builder = new Request.Builder();
        final String baseUrl = config.baseUrl;
        if (baseUrl == null) {
            throw new IllegalStateException("Required value was null.");
        }
        builder.url(baseUrl + "/v1/session/events");
        builder.header("Authorization", "Bearer ".concat(session.sessionToken));
        builder.header("Accept", "text/event-stream");
        final Request request = builder.build();
        final OkHttpClient client = ApiClient.client;
        client.getClass();
        final RealCall eventStream = new RealCall(client, request, false);
        this.eventStream = eventStream;
        // The stream runs on its own executor, so a long-lived event connection never blocks
        // session or order fetches.
        this.eventExecutor.execute(new TaskRunnable(this, eventStream, session, 6));
    }

    static {
        // ResourceProvider's kind 0 obtains the manager through this cache, keyed by the activity.
        cache = new InstanceProvider(13);
    }
}
