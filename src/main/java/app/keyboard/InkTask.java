/*
 * Deferred actions run through the no-argument a() method, with the kind fixed by which
 * constructor was used. Kind 0 saves a text entry into the favourites history kept in
 * SharedPreferences and stamps the matching items with a normalized query and a slot value. It
 * commits under the preferences lock and then calls a() on every active key listener. Kind 1
 * checks an ink recognition request and either replies with a failure or queues a kind 2 task on
 * the recognizer's worker, clearing older queued requests. Kind 2 runs the recognizer and sends
 * its candidates, or a failed result, back through the service unless the session has failed.
 */
package app.keyboard;

import android.content.SharedPreferences;
import android.util.Log;

import app.auth.QuickReplyStore;
import app.clipboard.KeySets;
import app.clipboard.PanelItem;
import app.dict.DictSupport;
import app.dict2.TextTransforms;
import app.setup.DispatchTask;

import com.quickreply.ime.QuickReplyService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class InkTask implements l0.a_2 {
    /**
     * 0 is the favourites save, 1 the ink request intake and 2 the ink recognition. The three
     * constructors differ only in parameter order and each sets one kind.
     */
    public final int kind;
    public final String text;
    /**
     * Holds a QuickReplyService for kinds 0 and 1 and an InkRecognizer for kind 2.
     */
    public final Object service;
    public final int requestId;
    public final String code;

    /**
     * Used only by kind 1, to carry one accepted request to the recognizer worker.
     */
    public InkTask(InkRecognizer recognizer, int requestId, String text, String code) {
        this.kind = 2;
        this.service = recognizer;
        this.requestId = requestId;
        this.text = text;
        this.code = code;
    }

    public InkTask(String text, String code, int requestId, QuickReplyService service) {
        this.kind = 0;
        this.text = text;
        this.code = code;
        this.requestId = requestId;
        this.service = service;
    }

    public InkTask(int requestId, String text, QuickReplyService service, String code) {
        this.kind = 1;
        this.requestId = requestId;
        this.text = text;
        this.service = service;
        this.code = code;
    }

    @Override
    public final Object a() {
        int idInt;
        String code;
        String query2;
        switch (this.kind) {
            case 0: {
                String text = this.text;
                String code2 = this.code;
                int idInt2 = this.requestId;
                QuickReplyService service = (QuickReplyService) this.service;

                // Input outside these bounds is ignored, with no save or notification. The bounds
                // are text of 1 to 4096 chars, a code of at most 12 chars and an id from 1 to 99.
                // For example, id 0 or a 13-char code returns at once.
                if (text.length() != 0 && text.length() <= 4096 && code2.length() <= 12 && idInt2 >= 1 && idInt2 <= 99) {
                    QuickReplyStore quickReplyStore = service.favoritesStore;
                    // The store must be set before this runs; a missing store ends in an exception
                    // rather than a silent skip.
                    if (quickReplyStore == null) {
                        m0.g_2.h("favoritesStore");
                        throw null;
                    }
                    String codePart = t0.j_2.P0(code2).toString();
                    m0.g_2.e(codePart, "code");
                    query2 = t0.j_2.P0(text).toString();
                    // The processed text must be 1 to 200 chars, a tighter bound than the raw
                    // text's.
                    if (query2.length() != 0 && query2.length() <= 200) {
                        SharedPreferences prefs = (SharedPreferences) quickReplyStore.favoritesPrefs;
                        m0.g_2.d(prefs, "prefs");
                        SharedPreferences preferences = prefs;
                        // Locking the preferences object keeps the load, change and commit of the
                        // list from interleaving with another save on the same store.
                        synchronized (preferences) {
                            // The new entry's id is the store counter after increment, written as
                            // 12 hex digits; for example, 26 gives 00000000001a. The call also
                            // gets the current time and a cap of 200.
                            ArrayList items = DictSupport.pushHistory(
                                    quickReplyStore.loadItems(),
                                    query2,
                                    String.format("%012x", Arrays.copyOf(new Object[]{Long.valueOf(((AtomicLong) quickReplyStore.lastUpdate).incrementAndGet())}, 1)),
                                    System.currentTimeMillis(),
                                    200
                            );
                            // No change: skip saving and listener notification.
                            if (items == null) break;

                            // The normalization uses the code part, and the result is stored on
                            // the items that share the first item's id.
                            String normalizedQuery = quickReplyStore.normalizeQuery(query2, codePart);
                            int index = 0;
                            int bound = Y.b.p(idInt2, 1, 99);
                            ArrayList result = new ArrayList<>(Y.o_2.c0(items, 10));
                            int listSize = items.size();
                            while (index < listSize) {
                                Object item = items.get(index);
                                index++;
                                PanelItem next = (PanelItem) item;
                                // Each item whose id equals the first item's id is copied with the
                                // normalized query and bound. All other items are kept unchanged.
                                if (m0.g_2.a(next.id, ((PanelItem) items.get(0)).id)) {
                                    next = PanelItem.copy(next, null, normalizedQuery, bound, 7);
                                }
                                result.add(next);
                            }
                            // The rebuilt list is joined with newlines and written with commit
                            // while the lock is still held.
                            items = result;
                            ((SharedPreferences) quickReplyStore.favoritesPrefs).edit().putString("items", Y.m_2.p0(items, "\n", null, new TextTransforms(16), 30)).commit();
                        }

                        // Listeners are called after the lock is released, and only when a new
                        // list was saved.
                        for (l0.a_2 task : (ConcurrentHashMap.KeySetView<l0.a_2, ?>) KeySets.activeKeys) {
                            task.a();
                        }
                    }
                }
                return app.result.Unit.INSTANCE;
            }

            case 1: {

                idInt = this.requestId;
                query2 = this.text;
                QuickReplyService service2 = (QuickReplyService) this.service;
                code = this.code;

                // A negative id or more than 4096 chars is rejected. The failure reply is only
                // sent for a non-negative id, so id -1 gets only the log line.
                if (idInt < 0 || query2.length() > 4096) {
                    service2.getClass();
                    DebugLog.log("inkReject", "req=" + idInt + " chars=" + query2.length() + " reason=budget-or-id");
                    if (idInt >= 0) {
                        service2.sendInkResult(idInt, "failed", code, Y.w_2.b_2);
                    }

                } else {
                    InkRecognizer recognizer = service2.inkRecognizer;
                    // Without a recognizer, or after its session failed, the request is dropped
                    // with no reply.
                    if (recognizer != null && !recognizer.sessionFailed) {
                        InkExecutor worker = recognizer.worker;
                        InkTask task2 = new InkTask(recognizer, idInt, query2, code);
                        worker.getClass();
                        Object obj = worker.lock;
                        // The shutdown flag is read under the worker lock; once it is set,
                        // requests are dropped without a reply.
                        synchronized (obj) {
                            if (!worker.shutdown) {
                                // Drop queued requests; only the newest one matters.
                                worker.executor.getQueue().clear();
                                worker.executor.execute(new DispatchTask(worker, task2, 2));
                            }
                        }
                    }
                }
                return app.result.Unit.INSTANCE;
            }

            default: {

                InkRecognizer recognizer = (InkRecognizer) this.service;

                idInt = this.requestId;
                query2 = this.text;
                code = this.code;

                DebugLog.log("inkReq", "start e=" + recognizer.requestId + " ochwpro req=" + idInt + " chars=" + query2.length());

                Object result;
                try {
                    // An exception from recognition is kept as a Failure, so it becomes a failed
                    // reply instead of leaving this task.
                    result = recognizer.recognize(idInt, query2);
                } catch (Throwable th) {
                    result = new app.result.Failure(th);
                }
                Throwable failure = app.result.ResultUtils.exceptionOrNull(result);
                if (failure != null) {
                    Log.w("QuickReplyInkOchwpro", "ochwpro recognition failed req=" + idInt, failure);
                    String message = failure.getMessage();

                    // A null message is logged as an empty string.
                    DebugLog.log("inkFail", "e=" + recognizer.requestId + " ochwpro req=" + idInt + " " + failure.getClass().getName() + ": " + t0.j_2.N0(110, message == null ? "" : message));
                    // The failed result keeps the request id, so the reply still matches its
                    // request.
                    result = new OchwproResult(idInt, "failed", Y.w_2.b_2);
                }

                OchwproResult res = (OchwproResult) result;

                // If the session failed during recognition, no reply is sent, whether or not
                // recognition succeeded.
                if (!recognizer.sessionFailed) {
                    Object dispatch;
                    try {
                        recognizer.service.sendInkResult(res.reqId, res.error, code, (List) res.candidates);
                        dispatch = app.result.Unit.INSTANCE;
                    } catch (Throwable th) {
                        // A failing send is logged and swallowed, so it does not propagate out of
                        // a().
                        dispatch = new app.result.Failure(th);
                    }
                    Throwable dispatchError = app.result.ResultUtils.exceptionOrNull(dispatch);
                    if (dispatchError != null) {
                        Log.w("QuickReplyInkOchwpro", "ink result dispatch failed", dispatchError);

                        DebugLog.log("inkDispatch", "e=" + recognizer.requestId + " ochwpro req=" + idInt + " " + dispatchError.getClass().getName());
                    }
                }

                return app.result.Unit.INSTANCE;
            }
        }
        // Reached only through the break in kind 0 when pushHistory returns null, which skips the
        // save and the listener calls.
        return app.result.Unit.INSTANCE;
    }
}
