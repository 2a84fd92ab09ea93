package app.setup;

import android.os.Handler;
import android.os.Looper;

/** Handlers whose messages are asynchronous (not held back by sync barriers), API 28+. */
public final class AsyncHandlers {
    public static Handler create(Looper looper) {
        return Handler.createAsync(looper);
    }
}
