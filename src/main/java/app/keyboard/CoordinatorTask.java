/*
 * Runs one of three actions against the service's QuickReplyEngine, chosen by mode and guarded by
 * a generation token captured at construction. Mode 0 commits text through the composer only while
 * the token still equals inputGeneration. Mode 1 checks a short lowercase-hex-and-colon string and
 * dispatches it as a ChooseCommand. Any other mode commits hardware-keyboard text only while the
 * token equals hwKeyGeneration. Every path returns Unit, so rejected or stale requests end without
 * effect or error.
 */
package app.keyboard;

import com.quickreply.ime.QuickReplyService;

import app.dict2.ChooseCommand;
import app.dict2.QuickReplyEngine;

/** 按 mode 在协调器上提交文本、选择候选或提交硬件键盘输入。 */
public final class CoordinatorTask implements l0.a_2 {
    public final int mode;
    public final long gen;
    public final QuickReplyService service;
    public final String text;

    /**
     * This constructor always sets mode 0, the direct text commit; the four-argument constructor
     * takes the mode explicitly.
     */
    public CoordinatorTask(long gen, QuickReplyService service, String text) {
        this.mode = 0;
        this.gen = gen;
        this.service = service;
        this.text = text;
    }

    public CoordinatorTask(String text, QuickReplyService service, long gen, int mode) {
        this.mode = mode;
        this.text = text;
        this.service = service;
        this.gen = gen;
    }

    @Override
    public final Object a() {
        app.result.Unit unit = app.result.Unit.INSTANCE;
        final long currentGen = gen;
        final QuickReplyService commandService = service;
        final String commitText = text;
        switch (mode) {
            case 0:
                // A different generation means the input session changed after the task was
                // created, so the commit is skipped instead of landing in another field.
                if (currentGen == commandService.inputGeneration) {
                    QuickReplyEngine coordinator = commandService.coordinator;
                    coordinator.clearSelectionHistory();
                    coordinator.lastCommitText = null;
                    // Selection history and lastCommitText are reset first, then the selection is
                    // shifted by the text length in chars, for example 3 for "abc", before the
                    // composer commits.
                    coordinator.adjustSelection(commitText.length());
                    coordinator.composer.commitText(commitText);
                }
                return unit;
            case 1: {
                // Strings over 96 chars are rejected before any character is scanned.
                if (commitText.length() > 96) {
                    return unit;
                }
                // Each char must be 0-9, a-f or ':'; "1f:a0" passes, while "1F" stops at the
                // uppercase F and returns without dispatching.
                for (int i = 0; i < commitText.length(); i++) {
                    char ch = commitText.charAt(i);
                    // 只接受十六进制小写数字与冒号
                    if (('0' <= ch && ch < ':') || 'a' <= ch && ch < 'g' || ch == ':') {
                    } else {
                        return unit;
                    }
                }
                QuickReplyEngine coordinator = commandService.coordinator;
                // editRevision is bumped and any pending suggestion is invalidated before the
                // choice is dispatched with the captured generation.
                coordinator.editRevision++;
                coordinator.lastCommitText = null;
                coordinator.invalidateSuggestion();
                coordinator.dispatchCommand(new ChooseCommand(currentGen, commitText));
                return unit;
            }
            default: {
                // Empty text or text over 4096 chars is dropped, and a stale hwKeyGeneration token
                // is logged before returning.
                if (commitText.length() == 0 || commitText.length() > 4096) {
                    return unit;
                }
                if (currentGen != commandService.hwKeyGeneration) {
                    DebugLog.log("hwkey", "staleGen bridge=hwCommit gen=" + currentGen);
                    return unit;
                }
                QuickReplyEngine coordinator = commandService.coordinator;
                QuickReplyEngine.commit(coordinator, commitText, null, 6);
                return unit;
            }
        }
    }
}
