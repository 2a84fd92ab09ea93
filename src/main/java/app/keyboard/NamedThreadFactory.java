/*
 * Thread factory whose behavior depends on kind. Kind 0 makes the ink worker with a fixed name and
 * a CrashReporter as its uncaught-exception handler. Any other kind takes the thread name from
 * argument and gives the thread maximum priority.
 */
package app.keyboard;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;
    public final Object argument;

    public NamedThreadFactory(int kind, Object argument) {
        this.kind = kind;
        this.argument = argument;
    }

    @Override
    public final Thread newThread(Runnable r) {
        switch (kind) {
            case 0:
                Thread thread = new Thread(r, "quickreply-ink-ochwpro");
                // argument must be an InkRecognizer for kind 0 and a String for any other kind, or
                // the cast throws ClassCastException.
                thread.setUncaughtExceptionHandler(new CrashReporter(1, (InkRecognizer) argument));
                return thread;
            default:
                String name = (String) argument;
                Thread worker = new Thread(r, name);
                worker.setPriority(Thread.MAX_PRIORITY);
                return worker;
        }
    }
}
