/*
 * Handles uncaught exceptions in one of two ways, chosen by kind. Kind 0 writes the crash and at
 * most 14 stack frames to DebugLog, then passes the exception to the handler held in delegate. Any
 * other kind logs an ink worker failure together with the InkRecognizer's request id.
 */
package app.keyboard;

import android.util.Log;

import java.util.ArrayList;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {
    public final int kind;
    /**
     * Holds a Thread.UncaughtExceptionHandler, possibly null, for kind 0 and an InkRecognizer for
     * any other kind.
     */
    public final Object delegate;

    public CrashReporter(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable th) {
        Object obj = this.delegate;
        switch (this.kind) {
            case 0:
                try {
                    String name = thread.getName();
                    String className = th.getClass().getName();
                    String message = th.getMessage();
                    DebugLog.log("javaCrash", "thread=" + name + " " + className + ": " + t0.j_2.N0(120, message == null ? "" : message));
                    StackTraceElement[] stackTrace = th.getStackTrace();
                    // Only the top 14 frames are logged.
                    Iterable<StackTraceElement> frames;
                    if (14 < stackTrace.length) {
                        ArrayList<StackTraceElement> list = new ArrayList<>(14);
                        for (int i = 0; i < 14; i++) {
                            list.add(stackTrace[i]);
                        }
                        frames = list;
                    } else {
                        frames = Y.j_2.d0(stackTrace);
                    }
                    for (StackTraceElement stackTraceElement : frames) {
                        String frame = stackTraceElement.toString();
                        String shortened = t0.j_2.N0(150, frame);
                        DebugLog.log("javaCrash+", "at " + shortened);
                    }
                } catch (Throwable ignored) {
                }
                // Logging errors are swallowed above, so the previous handler is still called;
                // with a null delegate, the exception goes no further.
                Thread.UncaughtExceptionHandler uncaughtExceptionHandler = (Thread.UncaughtExceptionHandler) obj;
                if (uncaughtExceptionHandler != null) {
                    uncaughtExceptionHandler.uncaughtException(thread, th);
                    return;
                }
                return;
            default:
                // This branch does not forward the exception to any other handler.
                Log.e("QuickReplyInkOchwpro", "ink worker uncaught on " + thread.getName(), th);
                DebugLog.log("inkWorker", "e=" + ((InkRecognizer) obj).requestId + " thread=" + thread.getName() + " " + th.getClass().getName());
                return;
        }
    }
}
