// Replaces androidx.lifecycle.ProcessLifecycleOwner (obfuscated x_2): b = started count, c = resumed
// count, d = pause sent, e = stop sent, g = its registry. Activity starts and stops are counted by
// activityStarted/Resumed/Paused/Stopped; pause and stop are dispatched after a delay
// (app.keyboard.DispatchTask kind 9), so a quick configuration change sends neither.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

public final class x_2 {
    public static final long TIMEOUT_MS = 700L;
    public static final x_2 INSTANCE = new x_2();

    public int b;
    public int c;
    public boolean d = true;
    public boolean e = true;
    public Handler f;
    public final s_2 g = new s_2(this);
    public final Runnable h = new app.keyboard.DispatchTask(9, this);

    public final void activityStarted() {
        this.b++;
        if (this.b == 1 && this.e) {
            this.g.d(k_2.ON_START);
            this.e = false;
        }
    }

    public final void activityResumed() {
        this.c++;
        if (this.c == 1) {
            if (this.d) {
                this.g.d(k_2.ON_RESUME);
                this.d = false;
            } else {
                handler().removeCallbacks(this.h);
            }
        }
    }

    public final void activityPaused() {
        this.c--;
        if (this.c == 0) {
            handler().postDelayed(this.h, TIMEOUT_MS);
        }
    }

    public final void activityStopped() {
        this.b--;
        if (this.b == 0 && this.d) {
            this.g.d(k_2.ON_STOP);
            this.e = true;
        }
    }

    private Handler handler() {
        if (this.f == null) {
            this.f = new Handler(Looper.getMainLooper());
        }
        return this.f;
    }

    public final s_2 getLifecycle() {
        return this.g;
    }
}
