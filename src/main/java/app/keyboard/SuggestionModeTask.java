package app.keyboard;

import com.quickreply.ime.QuickReplyService;


/**
 * The page switched association suggestions on or off (panelInput). Queued behind pending engine
 * input; when it runs and no newer switch came (textVersion unchanged), suggestions already shown
 * are dropped when they are now off.
 */
public final class SuggestionModeTask implements l0.a_2 {
    public final long version;
    public final QuickReplyService service;
    public final boolean enabled;

    public SuggestionModeTask(long version, QuickReplyService service, boolean enabled) {
        this.version = version;
        this.service = service;
        this.enabled = enabled;
    }

    @Override
    public final Object a() {
        QuickReplyService service = this.service;
        if (version == service.textVersion && service.coordinator != null) {
            service.coordinator.invalidateSuggestion();
            if (!enabled) {
                service.releaseAssociation();
            }
        }
        return app.result.Unit.INSTANCE;
    }
}
