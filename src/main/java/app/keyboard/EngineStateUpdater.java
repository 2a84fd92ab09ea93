/*
 * Handles one engine report made of a bridge token, a version string, a JSON array of feature ids
 * and a level, and applies it to the service. Nothing changes and Unit is returned in four cases:
 * the token differs from the service's current bridgeToken, either string is too long, the level
 * is not 1, or any feature id is missing from Blocklist.ids. Otherwise a() marks the bridge ready,
 * records the update time and resets the retry count. It then refreshes the keyboard and sets the
 * panel-compose and version-support flags. Finally it queues follow-up work and replays the last
 * engine state into the page.
 */
package app.keyboard;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewParent;

import Y.w_2;

import com.quickreply.ime.QuickReplyService;


import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;



import kotlin.text.StringsKt;

import app.update.Blocklist;

public final class EngineStateUpdater implements l0.a_2 {

    public final String token;

    public final QuickReplyService service;

    public final String version;

    public final String featuresJson;

    public final JsBridge bridge;

    public final int apiLevel;

    public EngineStateUpdater(String token, QuickReplyService service, String version, String featuresJson, JsBridge bridge, int apiLevel) {
        this.token = token;
        this.service = service;
        this.version = version;
        this.featuresJson = featuresJson;
        this.bridge = bridge;
        this.apiLevel = apiLevel;
    }

    @Override
    public final Object a() {
        String token = this.token;
        QuickReplyService quickReplyService = this.service;
        String str = this.version;
        String str2 = this.featuresJson;
        JsBridge jsBridge = this.bridge;
        int level = this.apiLevel;
        // Reports carrying a stale bridge token are ignored. The version is capped at 64
        // characters and the feature JSON at 4096 before any parsing.
        if (token.equals(quickReplyService.bridgeToken) && str.length() <= 64 && str2.length() <= 4096) {
            Object parsed;
            try {
                // Each index is read with getString into a list of the same length. Malformed JSON
                // throws here and is kept as a Failure instead of escaping.
                JSONArray jSONArray = new JSONArray(str2);
                q0.f indices = Y.b.X(0, jSONArray.length());
                ArrayList arrayList = new ArrayList<>(Y.o_2.c0(indices, 10));
                parsed = arrayList;
                Iterator it = indices.iterator();
                while (((q0.e_2) it).d) {
                    arrayList.add(jSONArray.getString(((q0.e_2) it).a()));
                }
            } catch (Throwable th) {
                parsed = new app.result.Failure(th);
            }
            w_2 empty = w_2.b_2;
            // A parse failure becomes an empty list. An empty list passes the known-feature check
            // below, because there is no id to reject.
            List features = (List) (parsed instanceof app.result.Failure ? empty : parsed);
            // The two nested comparisons together admit only level 1.
            if (1 <= level) {
                if (level <= 1) {
                    Set knownFeatures = Blocklist.ids;
                    // Only go on when every reported feature is in the set
                    Iterator featureIt = features.iterator();
                    while (featureIt.hasNext()) {
                        if (!knownFeatures.contains((String) featureIt.next())) {
                            return app.result.Unit.INSTANCE;
                        }
                    }
                    // wasReady is read before the flag is set. This makes the deferred-layout
                    // request below run only on the first switch from not ready to ready.
                    boolean wasReady = quickReplyService.bridgeReady;
                    quickReplyService.bridgeReady = true;
                    quickReplyService.lastUpdateMillis = SystemClock.elapsedRealtime();
                    quickReplyService.retryCount = 0;
                    quickReplyService.refreshKeyboard();
                    quickReplyService.runOnMainThread(new ServiceAction(15, quickReplyService));
                    quickReplyService.panelCompose = features.contains("panel-compose-v1");
                    // The version is split on dots and must give exactly three parts that all
                    // parse as integers, or supported stays false. For example, "3.74.0" passes
                    // through minor > 73, "3.73.78" fails on patch, and "3.73" or "3.x.1" fail
                    // before any comparison.
                    List parts = t0.j_2.G0(str, new char[]{'.'});
                    // Supported from engine version 3.73.79 on
                    boolean supported = false;
                    versionCheck:
                    if (parts.size() == 3) {
                        ArrayList numbers = new ArrayList<>(Y.o_2.c0(parts, 10));
                        Iterator partIt = parts.iterator();
                        while (partIt.hasNext()) {
                            Integer number = StringsKt.toIntOrNull((String) partIt.next());
                            if (number == null) {
                                break versionCheck;
                            }
                            numbers.add(number);
                        }
                        int major = ((Number) numbers.get(0)).intValue();
                        int minor = ((Number) numbers.get(1)).intValue();
                        int patch = ((Number) numbers.get(2)).intValue();
                        supported = major > 3 || major == 3 && minor > 73 || major == 3 && minor == 73 && patch >= 79;
                    }
                    quickReplyService.engineSupported = supported;
                    // The relayout runs only on the first ready report and only while a layout was
                    // pending. It asks the bar's parent to lay out again, and does nothing when
                    // the bar is null or its parent is not a View.
                    if (!wasReady && quickReplyService.layoutPending) {
                        quickReplyService.layoutPending = false;
                        View view = quickReplyService.keyboardBar;
                        ViewParent parent = view != null ? view.getParent() : null;
                        View view2 = parent instanceof View ? (View) parent : null;
                        if (view2 != null) {
                            view2.requestLayout();
                        }
                    }
                    // Follow-up action 20 goes to the service's executor before the engine-ready
                    // notification.
                    quickReplyService.executor.execute(new QuickReplyAction(20, jsBridge, quickReplyService));
                    quickReplyService.notifyEngineReady();
                    // The stored state string is pasted verbatim as the call argument, so it must
                    // already be a valid JavaScript expression. The && guards make the script do
                    // nothing when the page lacks the hook.
                    String state = quickReplyService.lastEngineState;
                    if (state != null) {
                        quickReplyService.evaluateScript("window.QuickReply && window.QuickReply.onEngineState && window.QuickReply.onEngineState("
                                + state + ")");
                    }
                }
            }
        }
        return app.result.Unit.INSTANCE;
    }
}
