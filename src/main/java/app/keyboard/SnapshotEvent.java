package app.keyboard;

import com.quickreply.ime.QuickReplyService;

import kotlin.jvm.functions.Function0;

/**
 * The selection read off the main thread when voice input starts over a selection
 * (InputUpdateRunnable). It starts the voice session only while that start is still the pending
 * one and neither the bridge nor the selection has changed since the read; otherwise the start
 * just ends.
 */
public final class SnapshotEvent implements Function0 {
    public final QuickReplyService service;
    public final long generation;
    public final long sequence;
    public final long bridgeGeneration;
    public final long selectionUpdatedAt;
    public final int selectionStart;
    public final int selectionEnd;
    public final int attempt;
    public final String selected;

    public SnapshotEvent(QuickReplyService service, long generation, long sequence, long bridgeGeneration, long selectionUpdatedAt,
            int selectionStart, int selectionEnd, int attempt, String selected) {
        this.service = service;
        this.generation = generation;
        this.sequence = sequence;
        this.bridgeGeneration = bridgeGeneration;
        this.selectionUpdatedAt = selectionUpdatedAt;
        this.selectionStart = selectionStart;
        this.selectionEnd = selectionEnd;
        this.attempt = attempt;
        this.selected = selected;
    }

    @Override
    public final Object invoke() {
        QuickReplyService service = this.service;
        if (service.voiceStarting && service.activeVoiceRequest == generation && service.bridgeGeneration == bridgeGeneration
                && service.selectionUpdatedAt == selectionUpdatedAt && service.selectionStart == selectionStart
                && service.selectionEnd == selectionEnd) {
            service.voiceStarting = false;
            service.voiceSession = new VoiceSession(service.voiceEditorGeneration, selected != null ? selected : "", false);
            service.engine.start();
        } else {
            service.finishRefresh(generation);
        }
        return app.result.Unit.INSTANCE;
    }
}
