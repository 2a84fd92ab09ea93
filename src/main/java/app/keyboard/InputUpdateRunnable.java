/*
 * Takes the selection bounds and timing values at construction and then, when run, reads the
 * currently selected text from the input connection. It wraps the read result, or any error from
 * it, and posts a SnapshotEvent with all stored values and the text through the service's
 * runOnMainThread.
 */
package app.keyboard;

import android.view.inputmethod.InputConnection;

import com.quickreply.ime.QuickReplyService;


/**
 * Reads the current selection from the input connection and hands a
 * snapshot of it, together with the stored values, to the service.
 */
public final class InputUpdateRunnable implements Runnable {

    public final QuickReplyService service;
    public final InputConnection connection;
    public final long startMillis;
    public final long endMillis;
    public final long offset;
    public final long length;
    public final int selectionStart;
    public final int selectionEnd;
    public final int cursor;

    public InputUpdateRunnable(
            QuickReplyService service,
            InputConnection connection,
            long startMillis,
            long endMillis,
            long offset,
            long length,
            int selectionStart,
            int selectionEnd,
            int cursor
    ) {
        this.service = service;
        this.connection = connection;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.offset = offset;
        this.length = length;
        this.selectionStart = selectionStart;
        this.selectionEnd = selectionEnd;
        this.cursor = cursor;
    }

    @Override
    public final void run() {
        // Stays null when there is no connection, so the snapshot then carries a null selection
        // rather than skipping the event.
        Object outcome = null;
        if (connection != null) {
            try {
                CharSequence seq = connection.getSelectedText(0);
                outcome = seq != null ? seq.toString() : null;
            } catch (Throwable e) {
                // Any Throwable from the read is caught and wrapped here, so run always reaches
                // the post below even when the connection fails.
                outcome = new app.result.Failure(e);
            }
        }
        // A failed read counts as no selection.
        String selected = outcome instanceof app.result.Failure ? null : (String) outcome;
        service.runOnMainThread(new SnapshotEvent(service, startMillis, endMillis, offset, length, selectionStart, selectionEnd, cursor,
                selected));
    }
}
