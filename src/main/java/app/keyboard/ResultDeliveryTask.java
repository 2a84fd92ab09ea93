/*
 * Hands suggestion candidates to the service only if nothing has changed since they were
 * requested. Four captured stamps are compared with the service's currentGeneration, the
 * coordinator's inputVersion, editorGeneration and textVersion. Any mismatch discards the list
 * without a trace.
 */
package app.keyboard;

import android.content.Context;

import com.quickreply.ime.QuickReplyService;

import java.util.List;

import app.dict2.QuickReplyEngine;
import kotlin.jvm.internal.Intrinsics;

public final class ResultDeliveryTask implements Runnable {
    public final List candidates;
    public final long coordinatorStamp;
    public final long generation;
    public final long inputStamp;
    public final long sessionStamp;
    public final QuickReplyService service;

    public ResultDeliveryTask(long generation, QuickReplyService quickReplyService, long coordinatorStamp, long sessionStamp, long inputStamp, List candidates) {
        this.generation = generation;
        this.service = quickReplyService;
        this.coordinatorStamp = coordinatorStamp;
        this.sessionStamp = sessionStamp;
        this.inputStamp = inputStamp;
        this.candidates = candidates;
    }

    @Override
    public final void run() {
        long generation = this.generation;
        QuickReplyService quickReplyService = this.service;
        long coordinatorStamp = this.coordinatorStamp;
        long sessionStamp = this.sessionStamp;
        long inputStamp = this.inputStamp;
        List list = this.candidates;
        // The generation check comes before the coordinator is read, so a stale task returns even
        // when no coordinator is set; a current task with no coordinator throws.
        if (generation != quickReplyService.currentGeneration) {
            return;
        }
        QuickReplyEngine quickReplyEngine = quickReplyService.coordinator;
        if (quickReplyEngine == null) {
            Intrinsics.throwUninitializedPropertyAccessException("coordinator");
            throw null;
        }
        // Example: a task built with inputStamp 7 that runs after QuickReplyBridgeAction case 4
        // raised textVersion to 8 returns without delivering.
        if (coordinatorStamp != quickReplyEngine.inputVersion || sessionStamp != quickReplyService.editorGeneration || inputStamp != quickReplyService.textVersion) {
            return;
        }
        Context applicationContext = quickReplyService.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        // Candidates are also dropped when associations are turned off, the service is
        // stopped, or there is no overlay view.
        if (!KeyboardPrefs.isAssociationOn(applicationContext) || quickReplyService.stopped || quickReplyService.overlayView == null) {
            return;
        }
        quickReplyService.deliverCandidates(list);
    }
}
