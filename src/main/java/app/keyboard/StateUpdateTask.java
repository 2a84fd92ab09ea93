package app.keyboard;

import com.quickreply.ime.QuickReplyService;

import app.dict.DictSupport;

/**
 * The main-thread end of the voice model check (QuickReplyAction 0): with the streaming model
 * installed, recording starts (ServiceAction 1); otherwise the page is told how many bytes the
 * model download needs.
 */
public final class StateUpdateTask implements l0.a_2 {
    public final QuickReplyService service;
    public final boolean streamingReady;
    public final long missingBytes;

    public StateUpdateTask(QuickReplyService service, boolean streamingReady, long missingBytes) {
        this.service = service;
        this.streamingReady = streamingReady;
        this.missingBytes = missingBytes;
    }

    @Override
    public final Object a() {
        QuickReplyService service = this.service;
        if (streamingReady) {
            new ServiceAction(1, service).invoke();
        } else {
            service.voiceState = ServiceState.NEEDS_MODEL;
            service.modelRequired = true;
            service.modelBytes = missingBytes;
            QuickReplyService.publishStatus(2, service, DictSupport.localize(service, "需要先下载语音模型", "The voice model needs to be downloaded first"), null, "MODEL_REQUIRED");
        }
        return app.result.Unit.INSTANCE;
    }
}
