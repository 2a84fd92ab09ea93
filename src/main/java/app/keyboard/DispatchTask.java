/*
 * Runs one of several unrelated jobs chosen by the integer kind, casting payload to the type that
 * job needs, so kind and payload must agree at construction or run fails with ClassCastException.
 * Two branches loop. Kind 0 is a log writer: it blocks on a queue, appends each batch to a file
 * under a shared lock, trims the file and releases waiters. Kind 4 polls dictionary analysis and
 * reports progress events. The other kinds act once: they invoke callbacks, finish an EmojiCompat
 * font load, dispatch lifecycle events, recreate an activity or show the soft keyboard.
 */
package app.keyboard;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Trace;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quickreply.ime.ai.MemberLoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import app.compat.BaseActivity;
import app.compat.CompatDialog;
import app.core.FontHelper;
import app.core.TraceSections;
import app.dict2.BaseDictManager;
import app.auth.QuickReplyStore;
import app.fonts.FontResult;
import app.image.SynchronousExecutor;
import app.logging.ModelSource;
import app.recreate.RecreateCallbacks;
import app.recreate.RecreateStep;
import app.recreate.Recreator;
import kotlin.jvm.internal.Intrinsics;
import app.typeface.TypefaceLoader;
import kotlin.collections.CollectionsKt;
import app.util.LoaderCallback;
import kotlin.io.CloseableKt;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/** Runnable whose work is selected by {@code kind}. */
public final class DispatchTask implements Runnable {
    /**
     * Kinds 0 through 11 have their own branch in run; any other value, negative ones included,
     * takes the soft-keyboard branch.
     */
    public final int kind;
    public final Object payload;

    public DispatchTask (int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run () {
        // Any Throwable, checked or not, is rethrown unchanged through sneakyThrow, so run need
        // not declare it; for example, an InterruptedException from the sleep in kind 4 leaves run
        // as it is.
        try {
            switch (kind) {
                case 0: {      // append queued log lines to the file
                    final ModelSource source = (ModelSource) payload;
                    final File file = (File) source.file;
                    // The only way out of this loop is the return on interruption, so this branch
                    // never falls through into case 1.
                    while (true) {
                        final LinkedBlockingQueue<LogEntry> queue = (LinkedBlockingQueue<LogEntry>) source.queue;
                        final LogEntry head;
                        try {
                            // Blocks until at least one entry arrives; an interrupt while waiting
                            // ends the writer.
                            head = queue.take();
                        } catch (InterruptedException ignore) {
                            return;
                        }
                        final ArrayList<LogEntry> batch = new ArrayList<>();
                        batch.add(head);
                        // Takes up to 64 more entries without blocking, so one batch holds 1 to 65
                        // entries and one append covers them all.
                        queue.drainTo(batch, 64);
                        // entries nobody waits on are no longer pending once taken
                        int unawaited = 0;
                        for (LogEntry entry : batch) {
                            // The increment is guarded: a count that wraps below zero throws
                            // instead of subtracting a wrong amount from pending.
                            if (entry.written == null && ++unawaited < 0) {
                                throw new ArithmeticException("Count overflow has happened.");
                            }
                        }
                        ((AtomicInteger) source.pending).addAndGet(-unawaited);
                        // All file work below runs under source.lock, which is reached through the
                        // ModelSource, so other code holding the same lock never interleaves with
                        // an append, a trim or the sync step.
                        final ReentrantLock lock = (ReentrantLock) source.lock;
                        try {
                            lock.lock();
                            try {
                                final File parent = file.getParentFile();
                                if (parent != null) {
                                    // Missing directories are created so the append stream can
                                    // open; if mkdirs fails, the open throws and the catch at the
                                    // end of this try swallows the error.
                                    parent.mkdirs();
                                }
                                // A negative lineCount means the file has not been counted yet. It
                                // is set once from the existing file, or 0 if the file is absent,
                                // and then kept current by adding batch sizes, so the file is not
                                // reread on every batch.
                                if (source.lineCount < 0) {
                                    source.lineCount = file.exists() ? i0.m_2.readLines(file).size() : 0;
                                }
                                // The stream opens in append mode, so earlier lines stay in the
                                // file.
                                final FileOutputStream stream = new FileOutputStream(file, true);
                                try {
                                    final byte[] bytes = Y.m_2.p0(batch, "\n", "\n", new TextLambda(4), 26).getBytes(t0.a_2.a);
                                    Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                                    stream.write(bytes);
                                    stream.flush();
                                } catch (Throwable t) {
                                    // On failure the stream is closed with the error attached and
                                    // the error is rethrown, and the outer catch then discards it.
                                    CloseableKt.closeFinally(stream, t);
                                    throw t;
                                }
                                stream.close();
                                // keep the newest 2000 lines once the file grows past 4000
                                if ((source.lineCount += batch.size()) > 4000) {
                                    // Example: with lineCount 3990 and a batch of 20 the total is
                                    // 4010, so the file is rewritten with its last 2000 lines and
                                    // lineCount becomes the number kept; at exactly 4000 no trim
                                    // happens.
                                    final List<String> kept = CollectionsKt.takeLast(i0.m_2.readLines(file), 2000);
                                    i0.m_2.X(file, Y.m_2.p0(kept, "\n", "\n", null, 58));
                                    source.lineCount = kept.size();
                                }
                                // The extra step runs only when at least one entry in the batch
                                // carries a latch, so batches that no caller waits on skip it.
                                boolean awaited = false;
                                for (LogEntry entry : batch) {
                                    if (entry.written != null) {
                                        awaited = true;
                                        break;
                                    }
                                }
                                if (awaited) {
                                    // A second append stream goes to source.syncAction while the
                                    // lock is still held, so waiting callers are released only
                                    // after that step has run.
                                    final FileOutputStream syncStream = new FileOutputStream(file, true);
                                    try {
                                        ((Function1) source.syncAction).invoke(syncStream);
                                    } catch (Throwable t) {
                                        CloseableKt.closeFinally(syncStream, t);
                                        throw t;
                                    }
                                    syncStream.close();
                                }
                            } finally {
                                lock.unlock();
                            }
                        } catch (Throwable ignored) {
                        }
                        // Latches are counted down after the lock is released, even when the write
                        // or sync failed, because the catch above swallows the error; waiters are
                        // not left blocked by such a failure, but they are not told of it either.
                        for (LogEntry entry : batch) {
                            final CountDownLatch countDownLatch = entry.written;
                            if (countDownLatch != null) {
                                countDownLatch.countDown();
                            }
                        }
                    }
                }
                case 1: {
                    ((SettingsStore) payload).drain();
                    return;
                }
                case 2: {
                    final m0.m_2 ref = (m0.m_2) payload;
                    ((l0.a_2) ref.b).invoke();
                    return;
                    }
                case 3: {
                    final MemberLoginActivity memberLoginActivity = (MemberLoginActivity) payload;
                    memberLoginActivity.updateButtons();
                    return;
                }
                case 4: { // report dictionary analysis progress every 2 s while it runs
                    final Function1 callback = (Function1) payload;
                    while (true) {
                        final AtomicBoolean analyzing = BaseDictManager.analyzing;
                        // The flag is checked both before and after the sleep, so no event is sent
                        // when analysis stopped during the wait, and nothing is sent at all when
                        // analysis is not running on entry.
                        if (!analyzing.get()) return;
                        Thread.sleep(2000L);
                        if (!analyzing.get()) return;
                        // Errors from building the event or from the callback are ignored, so
                        // polling goes on.
                        try {
                            // putOpt leaves out the operation key when BaseDictManager.operation
                            // is null, while a null progress is replaced by JSONObject.NULL so
                            // that key is always present; elapsedMs counts on the elapsedRealtime
                            // clock from BaseDictManager.startedAt.
                            final JSONObject base = new JSONObject().put("type", "dictBaseProgress").put("stage", "ANALYZING").putOpt("operation", BaseDictManager.operation);
                            Object progress = BaseDictManager.progress;
                            if (progress == null) {
                                progress = JSONObject.NULL;
                            }
                            final JSONObject event = base.putOpt("progress", progress).put("elapsedMs", SystemClock.elapsedRealtime() - BaseDictManager.startedAt);
                            Intrinsics.checkNotNullExpressionValue(event, "put(...)");
                            callback.invoke(event);
                        } catch (Throwable unused) {
                        }
                    }
                }
                case 5: {
                    ((BaseActivity) payload).invalidateOptionsMenu();
                    return;
                }
                case 6: {
                    final androidx.activity.h_2 holder = (androidx.activity.h_2) payload;
                    final Runnable runnable = holder.b;
                    // The stored runnable is cleared after a normal return, so a repeated dispatch
                    // does nothing; if the runnable throws, the field stays set.
                    if (runnable != null) {
                        runnable.run();
                        holder.b = null;
                        return;
                    }
                    return;
                }
                case 7: {
                    CompatDialog.dispatchBack((CompatDialog) payload);
                    return;
                }
                case 8: { // EmojiCompat font metadata load
                    final androidx.emoji2.text.o_2 loader = (androidx.emoji2.text.o_2) payload;
                    synchronized (loader.d) {
                        // With no callback in loader.h the load is skipped; the check is made
                        // under loader.d.
                        if (loader.h == null) return;
                    }
                    try {
                        final FontResult fontResult = loader.c();
                        final int resultCode = fontResult.resultCode;
                        if (resultCode == 2) {
                            synchronized (loader.d) {
                            }
                        }
                        // Any non-zero result code becomes a failure, which the catch below passes
                        // to the callback's onFailed.
                        if (resultCode != 0) {
                            throw new RuntimeException(new StringBuilder("fetchFonts result is not OK. (").append(resultCode).append(')').toString());
                        }
                        QuickReplyStore store;
                        try {
                            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                            final FontHelper helper = loader.c;
                            final Context context = loader.a;
                            helper.getClass();
                            final FontResult[] fonts = {fontResult};
                            TraceSections.begin("TypefaceCompat.createFromFontInfo");
                            final Typeface typeface;
                            try {
                                typeface = TypefaceLoader.impl.createFromFontInfo(context, fonts, 0);
                            } finally {
                                Trace.endSection();
                            }
                            final MappedByteBuffer buffer = LoaderCallback.mapFile(loader.a, fontResult.uri);
                            // A null typeface or a file that could not be mapped is reported as a
                            // failure instead of building a store with a missing part.
                            if (buffer == null || typeface == null) {
                                throw new RuntimeException("Unable to open file.");
                            }
                            try {
                                Trace.beginSection("EmojiCompat.MetadataRepo.create");
                                store = new QuickReplyStore(typeface, LoaderCallback.readMetadata(buffer));
                            } catch (Throwable t) {
                                Trace.endSection();
                                throw t;
                            }
                            Trace.endSection();
                        } catch (Throwable t) {
                            Trace.endSection();
                            throw t;
                        }
                        Trace.endSection();
                        // loader.h is read again under loader.d because it may have been cleared
                        // while the font was built; in that case the result is dropped.
                        synchronized (loader.d) {
                            final LoaderCallback callback = loader.h;
                            if (callback != null) {
                                callback.onLoaded(store);
                            }
                        }
                        // loader.b() runs after both the success report and the failure report.
                        loader.b();
                        return;
                    } catch (final Throwable t) {
                        synchronized (loader.d) {
                            final LoaderCallback callback = loader.h;
                            if (callback != null) {
                                callback.onFailed(t);
                            }
                        }
                        loader.b();
                        return;
                    }
                }
                case 9: {
                    final androidx.lifecycle.x_2 owner = (androidx.lifecycle.x_2) payload;
                    Intrinsics.checkNotNullParameter(owner, "this$0");
                    final int resumed = owner.c;
                    final androidx.lifecycle.s_2 registry = owner.g;
                    // When owner.c is zero, owner.d is set and ON_PAUSE is dispatched. ON_STOP
                    // follows only if owner.b is also zero and owner.d is set, either now or by an
                    // earlier run, and owner.e is set after it.
                    if (resumed == 0) {
                        owner.d = true;
                        registry.d(androidx.lifecycle.k_2.ON_PAUSE);
                    }
                    if (owner.b == 0) {
                        if (owner.d) {
                            registry.d(androidx.lifecycle.k_2.ON_STOP);
                            owner.e = true;
                            return;
                        }
                        return;
                    }
                    return;
                }
                case 10: {                // recreate the activity; API 26/27 relaunch through reflection
                    final Activity activity = (Activity) payload;
                    if (activity.isFinishing()) return;
                    if (Build.VERSION.SDK_INT >= 28) {
                        activity.recreate();
                    } else {
                        final int sdk = Build.VERSION.SDK_INT;
                        final boolean relaunch = sdk == 26 || sdk == 27;
                        final Method requestRelaunch = Recreator.requestRelaunch;
                        // The reflective path is tried only when performStop2 or performStop3 was
                        // found and, on API 26 and 27, requestRelaunch was also found; below API
                        // 26 it still registers the callbacks but then calls recreate itself.
                        if ((!relaunch || requestRelaunch != null)
                                && ((Recreator.performStop2 != null) || (Recreator.performStop3 != null))) {
                            try {
                                final Object token = Recreator.tokenField.get(activity);
                                final Object mainThread;
                                // The token and main-thread objects are read through Recreator's
                                // reflected fields; if either is null, no callbacks are registered
                                // and control falls through to the plain recreate.
                                if (token != null
                                    && (mainThread = Recreator.mainThreadField.get(activity)) != null) {
                                    final Application application = activity.getApplication();
                                    final RecreateCallbacks callbacks = new RecreateCallbacks(activity);
                                    application.registerActivityLifecycleCallbacks(callbacks);
                                    final Handler handler = Recreator.mainHandler;
                                    // Step 0 is posted before the relaunch and step 1 after it, on
                                    // both the normal and the thrown exit, so the registered
                                    // callbacks get their second step either way.
                                    handler.post(new RecreateStep(callbacks, token, 0));
                                    try {
                                        if (relaunch) {
                                            requestRelaunch.invoke(mainThread, token, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                                        } else {
                                            activity.recreate();
                                        }
                                    } catch (final Throwable t) {
                                        handler.post(new RecreateStep(application, callbacks, 1, false));
                                        // The rethrown error is caught just below, so a failed
                                        // relaunch still ends in the plain recreate call.
                                        throw t;
                                    }
                                    handler.post(new RecreateStep(application, callbacks, 1, false));
                                    return;
                                }
                            } catch (final Throwable unused) {
                            }
                        }
                        activity.recreate();
                    }
                    return;
                }
                case 11: {
                    final SynchronousExecutor executor = (SynchronousExecutor) payload;
                    executor.getClass();
                    return;
                }
                default: {
                    // Asks the input method system service to show the keyboard for this view,
                    // passing no flags.
                    final View view = (View) payload;
                    ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 0);
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow (Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged;
        // the RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
