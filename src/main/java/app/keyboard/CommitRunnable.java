/*
 * Runs after a commit to apply cursor moves for one request. It does nothing unless the request id
 * and editor generation still match the service. It updates service.connectionProbe from how the
 * snapshot came back, then gathers keyCode and the whole pendingCursorMoves queue into one list.
 * With a non-empty snapshot it works out the final caret by walking code points in the snapshot
 * text and calls setSelection once. If it cannot work out the caret, or setSelection returns
 * false, it sends the moves through sendCursorMoves. Every path after the first check ends in
 * onCommitFinished.
 */
package app.keyboard;

import android.os.SystemClock;
import android.view.inputmethod.InputConnection;

import app.dict2.QuickReplyEngine;
import com.quickreply.ime.QuickReplyService;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Applies queued cursor moves after a commit, using the text snapshot when one is available
 * and falling back to sending the moves one by one otherwise.
 */
public final class CommitRunnable implements Runnable {

    /**
     * Together with inputVersion, this must equal service.activeRequestId and
     * service.editorGeneration at run time, or run does nothing at all.
     */
    public final long requestId;
    public final QuickReplyService service;
    public final long inputVersion;
    public final android.view.inputmethod.InputConnection inputConnection;
    public final boolean restoreSelection;
    public final CursorSnapshot selection;
    /**
     * Used only when it is compared with FULL_SNAPSHOT to decide whether the probe record for this
     * connection is cleared.
     */
    public final SnapshotMode reason;
    /**
     * If the service's textVersion has changed since scheduling, no move is applied and the queue
     * is left as it is.
     */
    public final long textVersion;
    /**
     * A signed step count: the sign gives the direction and the size gives the number of code
     * points. It is always the first entry of moves.
     */
    public final Integer keyCode;

    public CommitRunnable(
            long requestId,
            QuickReplyService service,
            long inputVersion,
            android.view.inputmethod.InputConnection inputConnection,
            boolean restoreSelection,
            CursorSnapshot selection,
            SnapshotMode reason,
            long textVersion,
            Integer keyCode
    ) {
        this.requestId = requestId;
        this.service = service;
        this.inputVersion = inputVersion;
        this.inputConnection = inputConnection;
        this.restoreSelection = restoreSelection;
        this.selection = selection;
        this.reason = reason;
        this.textVersion = textVersion;
        this.keyCode = keyCode;
    }

    @Override
    public final void run() {
        QuickReplyService service = this.service;
        if (requestId == service.activeRequestId
                && inputVersion == service.editorGeneration) {
            service.commitPending = false;
            InputConnection currentInputConnection = service.getCurrentInputConnection();
            InputConnection inputConnection = this.inputConnection;
            CursorSnapshot snapshot = selection;
            // The probe is changed only while this connection is still current, so a stale
            // connection cannot overwrite the record for a new one.
            if (inputConnection == currentInputConnection) {
                ConnectionProbe probe = service.connectionProbe;
                // restoreSelection marks the connection as confirmed. A null snapshot marks it
                // failed for 2000 ms of elapsedRealtime. A snapshot that is not full clears any
                // record held for this connection. A full snapshot without restoreSelection leaves
                // the probe unchanged.
                if (restoreSelection) {
                    probe.failedConnection = null;
                    probe.confirmedConnection = inputConnection;
                    probe.failedUntil = 0L;
                } else if (snapshot == null) {
                    long now = SystemClock.elapsedRealtime();
                    probe.confirmedConnection = null;
                    probe.failedConnection = inputConnection;
                    probe.failedUntil = now + 2000L;
                } else if (reason != SnapshotMode.FULL_SNAPSHOT) {
                    if (probe.confirmedConnection == inputConnection || probe.failedConnection == inputConnection) {
                        probe.confirmedConnection = null;
                        probe.failedConnection = null;
                        probe.failedUntil = 0L;
                    }
                }
            }
            if (textVersion != service.textVersion) {
                service.onCommitFinished();
                return;
            }
            InputConnection connectionNow = service.getCurrentInputConnection();
            ArrayDeque<Integer> pendingMoves = service.pendingCursorMoves;
            // If the connection has changed, this keyCode goes back to the front of the queue, so
            // whoever drains the queue next sees the original order.
            if (inputConnection != connectionNow) {
                pendingMoves.addFirst(keyCode);
                service.onCommitFinished();
                return;
            }
            // Order is this keyCode first, then the queued moves in FIFO order, and the queue is
            // left empty.
            ArrayList<Integer> moves = new ArrayList<>(pendingMoves.size() + 1);
            moves.add(keyCode);
            while (!pendingMoves.isEmpty()) {
                moves.add(pendingMoves.removeFirst());
            }
            // A snapshot with empty text is treated like no snapshot and falls through to
            // sendCursorMoves.
            if (snapshot == null || snapshot.text.length() <= 0) {
                snapshot = null;
            }
            if (snapshot != null) {
                Iterator<Integer> iterator = moves.iterator();
                int snapshotEnd = snapshot.selectionEnd;
                int snapshotStart = snapshot.selectionStart;
                boolean moved = false;
                int end = snapshotEnd;
                int start = snapshotStart;
                int offset;
                Integer target;
                // Applies each move to the caret within the snapshot text, and the caret collapses
                // after each move. Example: text "abc", start=end=1, moves [2,-1]. The first move
                // goes 1 to 2 to 3, and the second goes 3 to 2, so target = 2 + startOffset.
                while (true) {
                    boolean hasNext = iterator.hasNext();
                    offset = snapshot.startOffset;
                    if (hasNext) {
                        int delta = iterator.next().intValue();
                        String text = snapshot.text;
                        Integer next;
                        // A zero delta or bounds outside the text gives null. That ends the loop
                        // with target null, so all moves are sent through sendCursorMoves,
                        // including those already worked out.
                        if (delta == 0 || start < 0 || start > text.length() || end < 0 || end > text.length()) {
                            next = null;
                        } else {
                            int position;
                            // Moving left starts from the lower edge of the selection and moving
                            // right from the upper edge.
                            if (delta < 0) {
                                position = Math.min(start, end);
                            } else {
                                position = Math.max(start, end);
                            }
                            int steps = Math.abs(delta);
                            // Collapsing a range selection uses up one step
                            if (start != end && --steps == 0) {
                                next = position;
                            } else {
                                for (int step = 0; step < steps; step++) {
                                    if (delta < 0) {
                                        // The caret is clamped at 0 and at the text length. Each
                                        // step covers one code point, so a surrogate pair moves as
                                        // a single step.
                                        if (position <= 0) {
                                            position = 0;
                                        } else {
                                            position -= Character.charCount(text.codePointBefore(position));
                                        }
                                    } else {
                                        position = position >= text.length() ? text.length()
                                                : Character.charCount(text.codePointAt(position)) + position;
                                    }
                                }
                                next = position;
                            }
                        }
                        if (next != null) {
                            end = next;
                            start = end;
                            moved = true;
                            continue;
                        }
                    } else if (moved) {
                        // startOffset turns the snapshot-relative caret into an editor position.
                        target = start + offset;
                        break;
                    }
                    target = null;
                    break;
                }
                if (target != null) {
                    // If the target equals the collapsed original caret, nothing is sent at all.
                    if (snapshotStart + offset != target.intValue() || snapshotEnd + offset != target.intValue()) {
                        if (inputConnection.setSelection(target, target)) {
                            // On success the new caret is appended to expectedSelections and
                            // stored on the service. The coordinator's input is reset, its pending
                            // state is cleared, its selection is set and its selectionHistory gets
                            // the new caret.
                            service.expectedSelections.addLast(new app.result.Pair(target, target));
                            service.selectionStart = target;
                            service.selectionEnd = target;
                            QuickReplyEngine coordinator = service.coordinator;
                            int position = target;
                            coordinator.resetInput();
                            coordinator.pendingState = null;
                            coordinator.selectionStart = position;
                            coordinator.selectionEnd = position;
                            coordinator.selectionHistory.addLast(new kotlin.Pair(target, target));
                        } else {
                            // setSelection returned false, so the moves are sent one by one.
                            QuickReplyService.sendCursorMoves(inputConnection, moves);
                        }
                    }
                } else {
                    QuickReplyService.sendCursorMoves(inputConnection, moves);
                }
            } else {
                QuickReplyService.sendCursorMoves(inputConnection, moves);
            }
            // The early returns above also call onCommitFinished, so every run past the request
            // check ends with it.
            service.onCommitFinished();
        }
    }
}
