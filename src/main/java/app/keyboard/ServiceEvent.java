package app.keyboard;

import com.quickreply.ime.QuickReplyService;

/**
 * Main-thread follow-ups: 12 tells the page whether an editor takes input, 14 applies a changed
 * bar height to the window, 15 sends the (cleared) clipboard history to the page.
 */
public final class ServiceEvent implements Runnable {
    public final int kind;
    public final QuickReplyService service;

    public ServiceEvent(int kind, QuickReplyService service) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final void run() {
        QuickReplyService service = this.service;
        switch (kind) {
            case 12: {
                boolean active = service.isInputActive();
                service.evaluateScript("window.QuickReply && window.QuickReply.onInputActive && window.QuickReply.onInputActive(" + active + ")");
                return;
            }
            case 14: {
                service.updateWindowSize();
                if (service.keyboardBar != null) {
                    service.keyboardBar.requestApplyInsets();
                }
                return;
            }
            default: {
                service.applyTheme();
                return;
            }
        }
    }
}
