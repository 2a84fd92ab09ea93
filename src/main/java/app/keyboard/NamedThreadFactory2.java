/*
 * Creates threads whose name, and whether they are daemons, depend on the int given at
 * construction, so every thread from one instance is of the same kind.
 */
package app.keyboard;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory2 implements ThreadFactory {
    /**
     * Selects the thread kind: 0 through 10 map to fixed names, and any other value, negatives
     * included, maps to the keyboard-update thread.
     */
    public final int kind;

    public NamedThreadFactory2(int i) {
        this.kind = i;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        int i = this.kind;
        if (i == 0) {
            return new Thread(runnable, "quickreply-asr");
        }
        if (i == 1) {
            Thread thread = new Thread(runnable, "quickreply-touch-incident");
            // Kinds 1, 2, 8 and 9 and the fallback create daemon threads, which do not keep the VM
            // alive. The remaining kinds create ordinary threads.
            thread.setDaemon(true);
            return thread;
        }
        if (i == 2) {
            Thread thread2 = new Thread(runnable, "quickreply-stats");
            thread2.setDaemon(true);
            return thread2;
        }
        if (i == 3) {
            return new Thread(runnable, "quickreply-models");
        }
        if (i == 4) {
            return new Thread(runnable, "quickreply-model-speed");
        }
        if (i == 5) {
            return new Thread(runnable, "quickreply-model-speed-aggregate");
        }
        if (i == 6) {
            return new Thread(runnable, "quickreply-settings");
        }
        if (i == 7) {
            return new Thread(runnable, "quickreply-app-update");
        }
        if (i == 8) {
            Thread thread3 = new Thread(runnable, "ai-llm-call");
            thread3.setDaemon(true);
            return thread3;
        }
        if (i == 9) {
            Thread thread4 = new Thread(runnable, "quickreply-assoc");
            thread4.setDaemon(true);
            return thread4;
        }
        if (i == 10) {
            return new Thread(runnable, "quickreply-base-dict");
        }
        Thread thread5 = new Thread(runnable, "keyboard-update");
        thread5.setDaemon(true);
        return thread5;
    }
}
