package insets;

import com.quickreply.ime.QuickReplyService;

import app.keyboard.CallbackRunner;
import app.keyboard.DeferredTask;
import kotlin.jvm.functions.Function0;

/**
 * The coordinator's timer: runs a task on the service's main handler after a delay and returns
 * the task that cancels it (DeferredTask kind 0 removes the posted runner).
 */
public final class InsetsListener {
    public final QuickReplyService service;

    public InsetsListener(QuickReplyService service) {
        this.service = service;
    }

    public final Object schedule(long delayMs, Function0 task) {
        CallbackRunner runner = new CallbackRunner(task, 0);
        service.mainHandler.postDelayed(runner, delayMs);
        return new DeferredTask(service, runner, 0);
    }
}
