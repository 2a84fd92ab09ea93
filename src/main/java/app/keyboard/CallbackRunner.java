package app.keyboard;

import com.quickreply.ime.QuickReplyService;

import kotlin.jvm.functions.Function0;

/**
 * Every kind simply invokes task. Kinds other than 0 first read QuickReplyService.INSTANCES, which
 * initialises that class if it has not been initialised yet.
 */
public final class CallbackRunner implements Runnable {
    public final int kind;
    public final Function0 task;

    public CallbackRunner(Function0 task, int kind) {
        this.kind = kind;
        this.task = task;
    }

    @Override
    public final void run() {
        Function0 task = this.task;
        switch (this.kind) {
            case 0:
                task.invoke();
                return;
            case 1: {
                task.invoke();
                return;
            }
            case 2: {
                task.invoke();
                return;
            }
            default: {
                task.invoke();
                return;
            }
        }
    }
}
