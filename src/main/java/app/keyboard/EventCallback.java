package app.keyboard;

import com.quickreply.ime.QuickReplyService;

import kotlin.jvm.functions.Function1;

/**
 * Called with the commit's revision once an association the page chose (commitAssoc) has been
 * committed: if the same input is still current and no later association was sent, the
 * associations of the committed word are requested, so the chain goes on.
 */
public final class EventCallback implements Function1 {
    public final long position;
    public final long inputVersion;
    public final long sessionStart;
    public final QuickReplyService service;
    public final String text;

    public EventCallback(long position, long inputVersion, long sessionStart, QuickReplyService service, String text) {
        this.position = position;
        this.inputVersion = inputVersion;
        this.sessionStart = sessionStart;
        this.service = service;
        this.text = text;
    }

    @Override
    public final Object invoke(Object revision) {
        QuickReplyService service = this.service;
        if (!service.stopped && position == service.counter && inputVersion == service.editorGeneration
                && sessionStart == service.sessionStart && KeyboardPrefs.isAssociationOn(service)) {
            service.requestAssociations(text);
        }
        return app.result.Unit.INSTANCE;
    }
}
