/*
 * Reads the editor text and selection around the cursor through an InputConnection and posts the
 * result to the service's main handler as a CommitRunnable. In FULL_SNAPSHOT mode it tries
 * getExtractedText first, then getSurroundingText on API 31 and above. When neither yields a
 * snapshot, and in any other mode, it assembles text before the cursor, the selection and text
 * after the cursor. Each InputConnection call is wrapped so that a throw counts as null. The first
 * source that yields a snapshot wins.
 */
package app.keyboard;

import android.os.Build;
import android.os.Handler;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.SurroundingText;

import com.quickreply.ime.QuickReplyService;

import kotlin.Result;

public final class SelectionSnapshotTask implements Runnable {
    public final SnapshotMode $snapshotMode;
    public final InputConnection connection;
    public final int cursorEnd;
    public final int cursorStart;
    /**
     * generation, sessionId, requestId and token are not read here; they pass unchanged to
     * CommitRunnable.
     */
    public final long generation;
    public final long requestId;
    public final QuickReplyService service;
    public final long sessionId;
    public final Integer token;

    public SelectionSnapshotTask(SnapshotMode snapshotMode, QuickReplyService quickReplyService, int cursorStart, int cursorEnd, InputConnection inputConnection, long generation, long sessionId, long requestId, Integer token) {
        this.$snapshotMode = snapshotMode;
        this.service = quickReplyService;
        this.cursorStart = cursorStart;
        this.cursorEnd = cursorEnd;
        this.connection = inputConnection;
        this.generation = generation;
        this.sessionId = sessionId;
        this.requestId = requestId;
        this.token = token;
    }

    @Override
    public final void run() {
        SnapshotMode fullSnapshot = SnapshotMode.FULL_SNAPSHOT;
        SnapshotMode snapshotMode = this.$snapshotMode;
        InputConnection inputConnection = this.connection;
        CursorSnapshot fallbackSnapshot = null;

        CursorSnapshot extractedSnapshot = null;
        if (snapshotMode == fullSnapshot) {
            Object extracted;
            try {
                ExtractedTextRequest extractedTextRequest = new ExtractedTextRequest();
                extractedTextRequest.hintMaxChars = 0;
                extracted = inputConnection.getExtractedText(extractedTextRequest, 0);
            } catch (Throwable th) {
                extracted = new Result.Failure(th);
            }
            // A throwing call and a null result are treated alike, so the next source is tried.
            ExtractedText extractedText = (ExtractedText) (extracted instanceof Result.Failure ? null : extracted);
            // Only a complete, non-partial extract is used
            if (extractedText != null && extractedText.partialStartOffset < 0 && extractedText.partialEndOffset < 0) {
                // A null text also leaves extractedSnapshot null.
                CharSequence charSequence = extractedText.text;
                String text = charSequence != null ? charSequence.toString() : null;
                if (text != null) {
                    int selectionStart = extractedText.selectionStart;
                    int selectionEnd = extractedText.selectionEnd;
                    int startOffset = extractedText.startOffset;
                    extractedSnapshot = new CursorSnapshot(selectionStart, selectionEnd, startOffset, text);
                }
            }
        }

        CursorSnapshot surroundingSnapshot = null;
        if (extractedSnapshot == null && snapshotMode == fullSnapshot && Build.VERSION.SDK_INT >= 31) {
            Object surrounding;
            try {
                surrounding = ContentInfoHelper.getSurroundingText(inputConnection);
            } catch (Throwable th) {
                surrounding = new Result.Failure(th);
            }
            SurroundingText surroundingText = (SurroundingText) (surrounding instanceof Result.Failure ? null : surrounding);
            // A result with a negative offset is not used, because the snapshot's offset must
            // place the text in the editor.
            if (surroundingText != null && surroundingText.getOffset() >= 0) {
                String text = surroundingText.getText().toString();
                int selectionStart = surroundingText.getSelectionStart();
                int selectionEnd = surroundingText.getSelectionEnd();
                int offset = surroundingText.getOffset();
                surroundingSnapshot = new CursorSnapshot(selectionStart, selectionEnd, offset, text);
            }
        }

        // Fallback: rebuild the snapshot from the text around the cursor
        if (extractedSnapshot == null && surroundingSnapshot == null) {
            Object before;
            try {
                // Up to 2048 characters are read on each side; the text after the cursor is read
                // only if the text before came back non-null.
                CharSequence textBeforeCursor = inputConnection.getTextBeforeCursor(2048, 0);
                before = textBeforeCursor != null ? textBeforeCursor.toString() : null;
            } catch (Throwable th) {
                before = new Result.Failure(th);
            }
            String textBefore = (String) (before instanceof Result.Failure ? null : before);
            String textAfter = null;
            if (textBefore != null) {
                Object after;
                try {
                    CharSequence textAfterCursor = inputConnection.getTextAfterCursor(2048, 0);
                    after = textAfterCursor != null ? textAfterCursor.toString() : null;
                } catch (Throwable th) {
                    after = new Result.Failure(th);
                }
                textAfter = (String) (after instanceof Result.Failure ? null : after);
            }
            int start = this.cursorStart;
            int end = this.cursorEnd;
            String selected = null;
            // The selected text is requested only when both sides were read and cursorStart and
            // cursorEnd mark a non-empty range.
            if (textBefore != null && textAfter != null && start >= 0 && end >= 0 && start != end) {
                Object selection;
                try {
                    CharSequence selectedText = inputConnection.getSelectedText(0);
                    selection = selectedText != null ? selectedText.toString() : null;
                } catch (Throwable th) {
                    selection = new Result.Failure(th);
                }
                selected = (String) (selection instanceof Result.Failure ? null : selection);
            }
            if (textBefore != null && textAfter != null && start >= 0 && end >= 0) {
                int min = Math.min(start, end);
                int max = Math.max(start, end);
                // The fallback is built only when the text before is no longer than the smaller
                // cursor index and the selection spans at most 2048 characters; otherwise it stays
                // null.
                if (textBefore.length() <= min && max - min <= 2048) {
                    // The selected text is used only when its length matches the selection range
                    if (min == max) {
                        // An empty range uses an empty selection without any extra call.
                        selected = "";
                    } else if (selected != null && selected.length() != max - min) {
                        selected = null;
                    }
                    if (selected != null) {
                        // Example: cursor 10..13 with "abc" selected, 8 characters before and
                        // "xyz" after. The joined text has its selection at 8..11, and the offset
                        // is 10 - 8 = 2, the editor position where the joined text starts.
                        fallbackSnapshot = new CursorSnapshot(textBefore.length(), selected.length() + textBefore.length(), min - textBefore.length(), textBefore + selected + textAfter);
                    }
                }
            }
        }

        // Extract first, then surrounding text, then fallback. A null snapshot is still posted, so
        // CommitRunnable has to handle it.
        CursorSnapshot cursorSnapshot = extractedSnapshot != null ? extractedSnapshot : surroundingSnapshot != null ? surroundingSnapshot : fallbackSnapshot;
        // True only when the fallback produced a snapshot, which can only happen after the other
        // two sources gave none.
        boolean fromFallback = fallbackSnapshot != null;
        QuickReplyService quickReplyService = this.service;
        Handler handler = quickReplyService.mainHandler;
        handler.post(new CommitRunnable(this.generation, quickReplyService, this.sessionId, inputConnection, fromFallback, cursorSnapshot, snapshotMode, this.requestId, this.token));
    }
}
