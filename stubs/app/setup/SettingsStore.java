// Replaces the executor that androidx.profileinstaller's ProfileInstaller runs its result
// callbacks on (renamed app.setup.SettingsStore here): it runs each task at once on the caller.
package app.setup;

import java.util.concurrent.Executor;

public final class SettingsStore implements Executor {
    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
