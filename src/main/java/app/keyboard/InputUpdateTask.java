/*
 * Finishes or abandons a pending loading request once deferred work returns, but only if the
 * service still looks as it did when the snapshot fields were taken. The constructor captures
 * generation, session, cursor version, text revision, selection and the text, and a() compares
 * them with the live QuickReplyService fields from coarsest to finest. A stale generation does
 * nothing, and a changed loading state, session or cursor cancels. A changed text or selection
 * either schedules one fresh snapshot task on the service executor or finishes with no text.
 */
package app.keyboard;

import android.view.inputmethod.InputConnection;

import com.quickreply.ime.QuickReplyService;

public final class InputUpdateTask implements l0.a_2 {
    public final QuickReplyService service;
    public final long generation;
    public final long sessionSnapshot;
    public final long cursorSnapshot;
    public final long revisionSnapshot;
    public final int selectionStartSnapshot;
    public final int selectionEndSnapshot;
    public final int attempt;
    public final String textSnapshot;

    public InputUpdateTask(QuickReplyService service, long generation, long sessionSnapshot, long cursorSnapshot, long revisionSnapshot, int selectionStartSnapshot, int selectionEndSnapshot, int attempt, String textSnapshot) {
        this.service = service;
        this.generation = generation;
        this.sessionSnapshot = sessionSnapshot;
        this.cursorSnapshot = cursorSnapshot;
        this.revisionSnapshot = revisionSnapshot;
        this.selectionStartSnapshot = selectionStartSnapshot;
        this.selectionEndSnapshot = selectionEndSnapshot;
        this.attempt = attempt;
        this.textSnapshot = textSnapshot;
    }

    @Override
    public final Object a() {
        QuickReplyService service = this.service;
        long generation = this.generation;
        // When the service is inactive or its request generation has moved on, the task returns
        // Unit without finishing or cancelling anything.
        if (service.active && service.requestGeneration == generation) {
            if (generation == service.loadingGeneration && service.awaitingReply && service.voiceState == ServiceState.LOADING) {
                long session = this.sessionSnapshot;
                if (service.sessionId == session && service.cursorVersion == this.cursorSnapshot) {
                    if (service.textRevision == this.revisionSnapshot && service.selectionStart == this.selectionStartSnapshot && service.selectionEnd == this.selectionEndSnapshot) {
                        // Every snapshot matched, so the captured text completes the request.
                        QuickReplyService.finishLoading(service, this.textSnapshot);
                    } else {
                        int attempt = this.attempt;
                        // the text changed meanwhile: take one more snapshot before giving up
                        if (attempt < 1) {
                            InputConnection ic = service.getCurrentInputConnection();
                            long cursor = service.cursorVersion;
                            long revision = service.textRevision;
                            int selectionStart = service.selectionStart;
                            int selectionEnd = service.selectionEnd;
                            // The retry keeps the original generation and session, so its later
                            // checks still tie it to the same request.
                            SelectionSnapshotTask2 task = new SelectionSnapshotTask2(service, ic, generation, session, cursor, revision, selectionStart, selectionEnd, attempt + 1);
                            service.executor.execute(task);
                        } else {
                            QuickReplyService.finishLoading(service, null);
                        }
                    }
                } else {
                    // The session or cursor version moved since the snapshot, so the request is
                    // cancelled rather than filled with the captured text.
                    service.cancelLoading(generation);
                }
            } else {
                service.cancelLoading(generation);
            }
        }
        return app.result.Unit.INSTANCE;
    }
}
