package app.keyboard;

import android.content.pm.PackageManager;

import com.quickreply.ime.QuickReplyService;

import kotlin.jvm.functions.Function0;

/**
 * A voice start held back until the microphone permission is answered: it goes on (ServiceAction
 * 1) only if no newer start was made since (token) and the permission is now granted.
 */
public final class TimedServiceAction implements Function0 {
    public final int kind;
    public final long token;
    public final QuickReplyService service;

    public TimedServiceAction(int kind, long token, QuickReplyService service) {
        this.kind = kind;
        this.token = token;
        this.service = service;
    }

    @Override
    public final Object invoke() {
        QuickReplyService service = this.service;
        if (token == service.voiceRequestCounter
                && service.checkSelfPermission("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
            new ServiceAction(1, service).invoke();
        }
        return app.result.Unit.INSTANCE;
    }
}
