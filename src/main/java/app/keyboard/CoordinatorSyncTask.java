/*
 * Deferred task that forwards a backward delete to the service's QuickReplyEngine, but only while
 * the edit session it was created for is still current. The session id captured at construction is
 * compared with the service's editSessionId when a() runs, so a task queued before the session
 * changed does nothing. The argument to deleteBackward is field b of the captured request. All
 * three kind branches carry the same steps and return Unit.
 */
package app.keyboard;

import app.dict2.QuickReplyEngine;
import com.quickreply.ime.QuickReplyService;

public final class CoordinatorSyncTask implements l0.a_2 {
    public final int kind;
    public final long sessionId;
    public final QuickReplyService service;
    public final m0.k_2 request;

    public CoordinatorSyncTask(long sessionId, QuickReplyService service, m0.k_2 request, int kind) {
        this.kind = kind;
        this.sessionId = sessionId;
        this.service = service;
        this.request = request;
    }

    @Override // l0.a_2
    public final Object a() {
        switch (this.kind) {
            case 0: {
                QuickReplyService service = this.service;
                // A stale session skips the delete but still returns Unit, so a caller cannot tell
                // a skipped task from one that ran.
                if (this.sessionId == service.editSessionId) {
                    QuickReplyEngine engine = service.coordinator;
                    // A null coordinator does not quietly skip the delete: the branch ends by
                    // throwing.
                    if (engine == null) {
                        m0.g_2.h("coordinator");
                        throw null;
                    }
                    engine.deleteBackward(this.request.b);
                }
                return app.result.Unit.INSTANCE;
            }
            case 1: {
                QuickReplyService service = this.service;
                if (this.sessionId == service.editSessionId) {
                    QuickReplyEngine engine = service.coordinator;
                    if (engine == null) {
                        m0.g_2.h("coordinator");
                        throw null;
                    }
                    engine.deleteBackward(this.request.b);
                }
                return app.result.Unit.INSTANCE;
            }
            default: {
                QuickReplyService service = this.service;
                if (this.sessionId == service.editSessionId) {
                    QuickReplyEngine engine = service.coordinator;
                    if (engine == null) {
                        m0.g_2.h("coordinator");
                        throw null;
                    }
                    engine.deleteBackward(this.request.b);
                }
                return app.result.Unit.INSTANCE;
            }
        }
    }
}
