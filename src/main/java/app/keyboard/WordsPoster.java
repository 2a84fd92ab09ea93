/*
 * Takes a list of words and posts a ResultDeliveryTask for it to the service's main handler,
 * passing the four timing values unchanged; it returns Unit at once, before the task runs.
 */
package app.keyboard;

import com.quickreply.ime.QuickReplyService;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class WordsPoster implements Function1 {
    public final QuickReplyService service;
    public final long delayMs;
    public final long intervalMs;
    public final long timeoutMs;
    public final long limitMs;

    public WordsPoster(QuickReplyService service, long delayMs, long intervalMs, long timeoutMs, long limitMs) {
        this.service = service;
        this.delayMs = delayMs;
        this.intervalMs = intervalMs;
        this.timeoutMs = timeoutMs;
        this.limitMs = limitMs;
    }

    @Override
    public final Object invoke(Object obj) {
        List words = (List) obj;

        m0.g_2.e(words, "words");

        // Because it is posted, the task runs later on the handler's thread even when invoke is
        // already called on that thread.
        this.service.mainHandler.post(new ResultDeliveryTask(this.delayMs, this.service, this.intervalMs, this.timeoutMs, this.limitMs, words));

        return app.result.Unit.INSTANCE;
    }
}
