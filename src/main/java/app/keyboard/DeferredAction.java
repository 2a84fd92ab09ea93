/*
 * Runnable whose constructor picks one of two deferred jobs. Kind 0 persists pending AppPrefs
 * changes under AppPrefs.lock, but only if its token still matches AppPrefs.flushToken and
 * something is marked dirty. Kind 1 asks a QuickReplyService to run a suggestions update for its
 * token.
 */
package app.keyboard;

import android.content.Context;

import com.quickreply.ime.QuickReplyService;

public final class DeferredAction implements Runnable {
    public final long token;
    public final Context context;
    public final int kind;

    public DeferredAction(long token, Context context) {
        this.kind = 0;
        this.token = token;
        this.context = context;
    }

    /**
     * The arguments are in the reverse order of the other constructor; the service is kept in the
     * Context field and cast back in run.
     */
    public DeferredAction(QuickReplyService context, long token) {
        this.kind = 1;
        this.context = context;
        this.token = token;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                long token = this.token;
                Context context = this.context;
                // Only the most recently scheduled flush persists pending changes.
                synchronized (AppPrefs.lock) {
                    // A stale token means a newer flush was scheduled, so this action changes
                    // nothing and leaves pendingFlush and dirty alone.
                    if (token == AppPrefs.flushToken) {
                        AppPrefs.pendingFlush = null;
                        if (AppPrefs.dirty) {
                            AppPrefs.persist(context);
                            AppPrefs.dirty = false;
                        }
                    }
                }
                return;
            // Any kind other than 0 takes this branch, and the cast fails unless the context is a
            // QuickReplyService.
            default:
                ((QuickReplyService) this.context).runSuggestionsUpdate(this.token, true);
                return;
        }
    }
}
