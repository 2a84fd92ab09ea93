package app.tasks;

import org.json.JSONObject;

import com.quickreply.ime.QuickReplyService;

import app.dict.DictSupport;
import app.keyboard.DegradeReason;

/**
 * Kind 4: tells the user, once, that a mode could not start and input fell back to direct
 * typing; the pending notice is cleared first so it is not repeated.
 */
public final class ServiceRunnable implements Runnable {
    public final QuickReplyService service;
    public final DegradeReason reason;
    public final int kind;

    public ServiceRunnable(QuickReplyService service, DegradeReason reason, int kind) {
        this.service = service;
        this.reason = reason;
        this.kind = kind;
    }

    @Override
    public final void run() {
        QuickReplyService service = this.service;
        if (service.pendingDegradeToast != reason) {
            return;
        }
        service.pendingDegradeToast = null;
        String message = reason.message != null ? reason.message
                : DictSupport.localize(service, "该输入模式暂不可用，已切换为直接输入", "This input mode is unavailable; switched to direct input");
        service.evaluateScript("window.QuickReply && window.QuickReply.showToast && window.QuickReply.showToast(" + JSONObject.quote(message) + ")");
    }
}
