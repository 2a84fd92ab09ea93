/*
 * Runnable that attaches the QuickReplyService to a TouchWebView and refreshes the keyboard, but
 * only while the conditions it was built for still hold. Whatever its kind, it requires the
 * service's sequence to equal the stored token, the service settings to be enabled, the target to
 * be the very object held in activeTarget, and canAttach to accept it. Otherwise run returns
 * without effect.
 */
package app.keyboard;

import com.quickreply.ime.QuickReplyService;

public final class ServiceActionTask implements Runnable {
    public final int kind;
    public final int token;
    public final QuickReplyService service;
    public final TouchWebView target;

    public ServiceActionTask(int token, QuickReplyService service, TouchWebView target, int kind) {
        this.kind = kind;
        this.token = token;
        this.service = service;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                QuickReplyService service = this.service;
                // For example, a task made with token 5 does nothing once sequence has moved on to
                // 6.
                if (token == service.sequence && service.settings.enabled && service.activeTarget == target) {
                    QuickReplyService service2 = service;
                    if (service2.canAttach(target)) {
                        QuickReplyService service3 = service2;
                        service3.attach(target);
                        service3.refreshKeyboard();
                        return;
                    }
                    return;
                }
                return;
            }
            default: {
                QuickReplyService service = this.service;
                if (token == service.sequence && service.settings.enabled && service.activeTarget == target) {
                    QuickReplyService service2 = service;
                    if (service2.canAttach(target)) {
                        QuickReplyService service3 = service2;
                        service3.attach(target);
                        service3.refreshKeyboard();
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }
}
