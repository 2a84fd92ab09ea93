/*
 * Dispatches a payload to a BackupController according to `kind`. Every kind except 3 passes a
 * JSONObject to handlePayload. Kind 3 takes a results map, swaps it into the controller under the
 * controller's lock, and then pushes state.
 */
package app.keyboard;

import java.util.Map;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class PayloadDispatcher implements Function1 {
    public final int kind;
    public final BackupController target;

    /**
     * Only kind 3 differs in behaviour; each other value, including any outside 0 to 5, reaches
     * handlePayload.
     */
    public PayloadDispatcher(BackupController service, int kind) {
        this.kind = kind;
        this.target = service;
    }

    @Override
    public Object invoke(Object payload) {
        switch (this.kind) {
            case 0:
                JSONObject p = (JSONObject) payload;
                m0.g_2.e(p, "payload");
                this.target.handlePayload(p);
                return app.result.Unit.INSTANCE;
            case 1:
                JSONObject p2 = (JSONObject) payload;
                m0.g_2.e(p2, "payload");
                this.target.handlePayload(p2);
                return app.result.Unit.INSTANCE;
            case 2:
                JSONObject j = (JSONObject) payload;
                m0.g_2.e(j, "payload");
                this.target.handlePayload(j);
                return app.result.Unit.INSTANCE;
            case 3:
                Map map = (Map) payload;
                m0.g_2.e(map, "results");
                BackupController assistantService = this.target;
                // The map is assigned while holding the controller's monitor, and pushState is
                // called after the lock is released.
                synchronized (assistantService) {
                    assistantService.results = map;
                }
                assistantService.pushState();
                return app.result.Unit.INSTANCE;
            case 4:
                JSONObject j2 = (JSONObject) payload;
                m0.g_2.e(j2, "payload");
                this.target.handlePayload(j2);
                return app.result.Unit.INSTANCE;
            case 5:
                JSONObject p3 = (JSONObject) payload;
                m0.g_2.e(p3, "payload");
                this.target.handlePayload(p3);
                return app.result.Unit.INSTANCE;
            default:
                JSONObject p4 = (JSONObject) payload;
                m0.g_2.e(p4, "payload");
                this.target.handlePayload(p4);
                return app.result.Unit.INSTANCE;
        }
    }
}
