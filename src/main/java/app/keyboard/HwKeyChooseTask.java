/*
 * Handles a hardware-key choice from the bridge. The text must be at most 96 characters from the
 * accepted set, and the task's gen must equal service.hwKeyGeneration; a mismatched gen is only
 * logged as stale. An accepted choice bumps the coordinator's edit revision, clears its last
 * committed text and its suggestion, and dispatches a ChooseCommand carrying the token and text.
 * All of this runs while the engine's stamp sequence is temporarily set to start.
 */
package app.keyboard;

import app.dict2.ChooseCommand;
import app.dict2.QuickReplyEngine;

import com.quickreply.ime.QuickReplyService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class HwKeyChooseTask implements Function0 {
    public final String text;
    public final QuickReplyService service;
    public final long gen;
    public final long start;
    public final long token;

    public HwKeyChooseTask(long gen, long start, long token, QuickReplyService service, String text) {
        this.text = text;
        this.service = service;
        this.gen = gen;
        this.start = start;
        this.token = token;
    }

    @Override
    public final Object invoke() {
        String text = this.text;
        // Texts over 96 characters end here, and nothing is dispatched.
        if (text.length() > 96) {
            service.getClass();
        } else {
            // Only digits, 'a'-'f' and ':' are accepted.
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (('0' > c || c >= ':') && (('a' > c || c >= 'g') && c != ':')) {
                    service.getClass();
                    return Unit.INSTANCE;
                }
            }
            QuickReplyService service = this.service;
            long gen = this.gen;
            // A generation mismatch means the choice belongs to an earlier hardware-key
            // generation, so it is logged and dropped.
            if (gen != service.hwKeyGeneration) {
                Object log = DebugLog.lock;
                DebugLog.log("hwkey", "staleGen bridge=hwChoose gen=" + gen);
            } else {
                QuickReplyEngine engine = service.coordinator;
                if (engine == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("coordinator");
                    throw null;
                }
                long token = this.token;
                long start = this.start;
                long savedSeq = engine.stampSeq;
                // stampCounter is raised to start only when it is lower, so it never moves
                // backwards here. For example, counter 10 with start 15 becomes 15, while counter
                // 20 with start 15 stays 20.
                if (start > engine.stampCounter) {
                    engine.stampCounter = start;
                }
                engine.stampSeq = start;
                try {
                    QuickReplyEngine coordinator = service.coordinator;
                    if (coordinator == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("coordinator");
                        throw null;
                    }
                    // These resets happen before the dispatch, so the choice is handled against a
                    // new revision with no remembered commit or pending suggestion.
                    coordinator.editRevision++;
                    coordinator.lastCommitText = null;
                    coordinator.invalidateSuggestion();
                    engine.dispatchCommand(new ChooseCommand(token, text));
                } finally {
                    // Restoring the saved sequence in finally stops start from leaking into later
                    // commands, even when dispatchCommand throws.
                    engine.stampSeq = savedSeq;
                }
            }
        }
        return Unit.INSTANCE;
    }
}
