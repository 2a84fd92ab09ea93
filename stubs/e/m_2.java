// Replaces androidx.appcompat.app.AppCompatDelegate.SerialExecutor (obfuscated e.m_2): runs its tasks
// one after another on the given executor; a() = scheduleNext (each task ends with it, in
// app.setup.DispatchTask kind 18).
package e;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class m_2 implements Executor {
    private final Object lock = new Object();
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    public Executor executor;
    private Runnable active;

    @Override
    public void execute(Runnable command) {
        synchronized (this.lock) {
            this.tasks.add(new app.setup.DispatchTask(this, command, 18));
            if (this.active == null) {
                a();
            }
        }
    }

    public final void a() {
        synchronized (this.lock) {
            Runnable next = this.tasks.poll();
            this.active = next;
            if (next != null) {
                this.executor.execute(next);
            }
        }
    }
}
