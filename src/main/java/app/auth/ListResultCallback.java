package app.auth;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Takes the outcome of one reply request on the main thread: the replies, or the error message. An
 * outcome of a request that was cancelled or replaced since is dropped.
 */
public final class ListResultCallback {
    public final ViewState viewState;
    public final long job;
    public final Function1 listener;

    public ListResultCallback(ViewState viewState, long job, Function1 listener) {
        this.viewState = viewState;
        this.job = job;
        this.listener = listener;
    }

    public final void deliver(List list, String error) {
        ViewState viewState = this.viewState;
        if (!viewState.jobs.finish(this.job)) {
            return;
        }
        viewState.loading = false;
        if (list != null) {
            ArrayList<String> replies = new ArrayList<>();
            for (Object item : list) {
                replies.add(String.valueOf(item));
            }
            viewState.replies = replies;
            this.listener.invoke(AuthEvent.replies(replies));
        } else {
            this.listener.invoke(AuthEvent.error(error));
        }
    }
}
