/*
 * Deferred task whose kind is set by the constructor's argument order: (token, service, enabled)
 * gives 1 and (service, enabled, token) gives 0. Kind 0 acts only while voiceState is IDLE or
 * ERROR, posting ServiceAction(1) when enabled or a TimedServiceAction carrying token otherwise.
 * The other kind acts only when token still equals service.selectionRequestId. It stores enabled
 * in selectionSuppressed and gives the coordinator either (-1, -1) or the service's selection.
 */
package app.keyboard;

import app.dict2.QuickReplyEngine;
import com.quickreply.ime.QuickReplyService;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Kind 0 starts voice input when the recognizer is idle; any other kind applies
 * or lifts selection suppression for the matching request.
 */
public final class StateCheckTask implements Function0 {

    public final int kind;
    /**
     * For kind 0 it is passed on to TimedServiceAction. For the other kind it must match
     * selectionRequestId.
     */
    public final long token;
    public final QuickReplyService service;
    public final boolean enabled;

    public StateCheckTask(long token, QuickReplyService service, boolean enabled) {
        kind = 1;
        this.token = token;
        this.service = service;
        this.enabled = enabled;
    }

    public StateCheckTask(QuickReplyService service, boolean enabled, long token) {
        kind = 0;
        this.service = service;
        this.enabled = enabled;
        this.token = token;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                QuickReplyService service = this.service;
                ServiceState state = service.voiceState;
                // In any other voice state nothing is posted.
                if (state == ServiceState.IDLE || state == ServiceState.ERROR) {
                    if (enabled) {
                        service.runOnMainThread(new ServiceAction(1, service));
                    } else {
                        service.runOnMainThread(new TimedServiceAction(0, token, service));
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                long token = this.token;
                QuickReplyService service = this.service;
                boolean enabled = this.enabled;
                // A stale token leaves both the suppression flag and the coordinator's selection
                // unchanged.
                if (token == service.selectionRequestId) {
                    service.selectionSuppressed = enabled;
                    if (enabled) {
                        QuickReplyEngine coordinator = service.coordinator;
                        coordinator.setSelection(-1, -1);
                    } else {
                        QuickReplyEngine coordinator = service.coordinator;
                        // Restores the service's selection as it stands when the task runs, not
                        // when it was scheduled.
                        coordinator.setSelection(service.selectionStart, service.selectionEnd);
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
