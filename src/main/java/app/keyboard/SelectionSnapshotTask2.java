/*
 * Reads the whole text of the editor on whatever thread runs this task, then always posts an
 * InputUpdateTask to the main thread. The generation, session, cursor, revision, selection and
 * attempt values are passed along unchanged; run never reads them itself.
 */
package app.keyboard;

import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import com.quickreply.ime.QuickReplyService;

/**
 * Reads the editor's text off the main thread for a pending request and hands it, with the
 * values it was taken under, to InputUpdateTask on the main thread.
 */
public final class SelectionSnapshotTask2 implements Runnable {
    public final QuickReplyService service;
    public final InputConnection ic;
    public final long generation;
    public final long session;
    public final long cursor;
    public final long revision;
    public final int selectionStart;
    public final int selectionEnd;
    public final int attempt;

    public SelectionSnapshotTask2(QuickReplyService service, InputConnection ic, long generation, long session, long cursor, long revision, int selectionStart, int selectionEnd, int attempt) {
        this.service = service;
        this.ic = ic;
        this.generation = generation;
        this.session = session;
        this.cursor = cursor;
        this.revision = revision;
        this.selectionStart = selectionStart;
        this.selectionEnd = selectionEnd;
        this.attempt = attempt;
    }

    @Override
    public final void run() {
        String text = null;
        // A null connection skips the read, but an update is still posted, with null text.
        InputConnection ic = this.ic;
        if (ic != null) {
            try {
                // Full extracted text is tried first. Flag 0 asks for a one-off read, without
                // monitoring.
                ExtractedText extracted = ic.getExtractedText(new ExtractedTextRequest(), 0);
                if (extracted != null && extracted.text != null) {
                    text = extracted.text.toString();
                } else {
                    // This fallback runs when the editor gives no extracted text. It joins up to
                    // 4000 characters on each side of the selection with the selection itself, so
                    // text further away is cut off; a missing piece counts as empty.
                    CharSequence before = ic.getTextBeforeCursor(4000, 0);
                    CharSequence selected = ic.getSelectedText(0);
                    CharSequence after = ic.getTextAfterCursor(4000, 0);
                    text = (before != null ? before.toString() : "") + (selected != null ? selected : "") + (after != null ? after.toString() : "");
                }
            } catch (Throwable ignored) {
                text = null;
            }
        }
        service.runOnMainThread(new InputUpdateTask(service, generation, session, cursor, revision, selectionStart, selectionEnd, attempt, text));
    }
}
