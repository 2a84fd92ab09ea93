/*
 * Deferred callback that applies a selection change to the service's engine, but only while it
 * still belongs to the current session. It keeps the session id it was created with. When invoked,
 * a changed sessionId or inactive input makes it do nothing. Otherwise it stores the cursor on the
 * service and sets the engine's selection from start to end.
 */
package app.keyboard;

import app.dict2.QuickReplyEngine;

import com.quickreply.ime.QuickReplyService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ScheduledUpdate implements l0.a_2 {
    public final long requestId;
    public final QuickReplyService service;
    public final int cursor;
    public final int start;
    public final int end;

    public ScheduledUpdate(long requestId, QuickReplyService service, int cursor, int start, int end) {
        this.requestId = requestId;
        this.service = service;
        this.cursor = cursor;
        this.start = start;
        this.end = end;
    }

    @Override
    public final Object invoke() {
        long requestId = this.requestId;
        QuickReplyService service = this.service;
        int cursor = this.cursor;
        int start = this.start;
        int end = this.end;
        // For example, if it was created with requestId 7 and sessionId is now 8, the update is
        // dropped.
        if (requestId == service.sessionId && service.inputActive) {
            // cursorPosition is set before the coordinator check, so it changes even when
            // coordinator is unset and the call throws.
            service.cursorPosition = cursor;
            QuickReplyEngine quickReplyEngine = service.coordinator;
            if (quickReplyEngine != null) {
                quickReplyEngine.setSelection(start, end);
                return Unit.INSTANCE;
            }
            Intrinsics.throwUninitializedPropertyAccessException("coordinator");
            throw null;
        }
        return Unit.INSTANCE;
    }
}
