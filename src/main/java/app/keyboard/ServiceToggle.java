package app.keyboard;

import com.quickreply.ime.QuickReplyService;

/**
 * Voice on or off from the page. Off (stopVoice) asks the recording to stop: the recognizer
 * finishes and its final text is committed; a start still loading is only marked stopped.
 */
public final class ServiceToggle implements l0.a_2 {
    public final boolean on;
    public final QuickReplyService service;
    public final int kind;

    public ServiceToggle(boolean on, QuickReplyService service, int kind) {
        this.on = on;
        this.service = service;
        this.kind = kind;
    }

    @Override
    public final Object a() {
        QuickReplyService service = this.service;
        if (on) {
            new ServiceAction(18, service).invoke();
        } else {
            new QuickReplyBridgeAction(false, service, 1).invoke();
        }
        return app.result.Unit.INSTANCE;
    }
}
