package app.auth;

import app.keyboard.BackgroundTask;
import app.keyboard.TaskRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The AI reply panel of the keyboard: whether it is shown, whether a request runs, the replies, and
 * the requests in flight. Requests run one at a time on AiClient.executor.
 */
public final class ViewState {
    public final AiState holder;
    public final Jobs jobs = new Jobs();
    public final Hider hider = new Hider();
    public boolean loading;
    public List replies = Collections.emptyList();
    public boolean shown;
    // The prompt of the last request: asking again with the same one avoids the replies shown.
    private String lastPrompt;

    public ViewState(AiState holder) {
        this.holder = holder;
    }

    /**
     * Asks for replies in the given style to the text the prompt supplier gives. Any request still
     * running is cancelled; the listener gets a loading event now and the outcome later, on the
     * main thread.
     */
    public final void start(ResultCallback style, Function0 prompt, Function1 listener) {
        this.jobs.cancelAll();
        Object value = prompt.invoke();
        String text = value == null ? "" : value.toString();
        List avoid = text.equals(this.lastPrompt) ? new ArrayList(this.replies) : Collections.emptyList();
        this.lastPrompt = text;
        this.loading = true;
        this.shown = true;
        long job = this.jobs.next();
        ListResultCallback callback = new ListResultCallback(this, job, listener);
        listener.invoke(AuthEvent.loading());
        this.jobs.track(job, AiClient.executor.submit(
                new BackgroundTask(avoid, style, text, new TaskRunner(4, this), callback, 3)));
    }

    /** The requests in flight; only the newest one may deliver. */
    public static final class Jobs {
        private long current;
        private final ArrayList<Future<?>> running = new ArrayList<>();

        synchronized long next() {
            return ++this.current;
        }

        synchronized void track(long job, Future<?> future) {
            if (job == this.current) {
                this.running.add(future);
            } else {
                future.cancel(true);
            }
        }

        // True when the job is still the newest one, which then counts as done.
        synchronized boolean finish(long job) {
            if (job != this.current) {
                return false;
            }
            this.running.clear();
            return true;
        }

        public synchronized void cancelAll() {
            this.current++;
            for (Future<?> future : this.running) {
                future.cancel(true);
            }
            this.running.clear();
        }
    }

    /** Closes the panel's content: cancels the request and drops the replies. */
    public final class Hider {
        public void hide() {
            ViewState.this.jobs.cancelAll();
            ViewState.this.loading = false;
            ViewState.this.replies = Collections.emptyList();
            ViewState.this.lastPrompt = null;
        }
    }
}
