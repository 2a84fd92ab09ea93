/*
 * Minimal command handler that keeps only a composing string and a revision counter. handle first
 * checks the request's stamp against the adopted target, then dispatches on the command type.
 * Accepted commands update the composing text and pass one or more EngineEvents to emit; refused
 * commands return a RejectedResult without emitting. buildState stamps every event with the next
 * counter value, which Choose and Page commands must echo as their expected revision.
 */
package app.dict2;

import kotlin.jvm.functions.Function1;

public final class ComposingTextReducer implements CommandHandler {
    /**
     * Stamp adopted by the first ActionStale; while it is null, every command except ActionStale
     * is refused as stale.
     */
    public EngineStamp target;
    public String composing = "";
    /**
     * Revision of the last emitted event; reset to 0 by ActionStale and raised by one in
     * buildState.
     */
    public long counter;

    // Bit 8 of defaultsMask forces shouldCommit to true.
    public static EngineEvent newState(ComposingTextReducer reducer, EngineStamp stamp, EngineState engineState, EngineStatus statusCode, boolean shouldCommit, int defaultsMask) {
        return reducer.buildState(stamp, engineState, statusCode, (defaultsMask & 8) != 0 ? true : shouldCommit, null);
    }

    @Override
    public final EngineResponse handle(EngineRequest request, Function1 emit) {
        EngineStamp existingStamp = this.target;
        EngineStatus staleStamp = EngineStatus.STALE_STAMP;
        EngineStamp incomingStamp = request.stamp;
        // Once a target exists, a request carrying any other stamp is refused as stale,
        // ActionStale included.
        if (existingStamp != null && !m0.g_2.a(incomingStamp, existingStamp)) {
            return new RejectedResult(staleStamp);
        }
        ActionStale actionStale = ActionStale.INSTANCE;
        Command command = request.command;
        if (existingStamp == null && !command.equals(actionStale)) {
            return new RejectedResult(staleStamp);
        }
        if (command instanceof ActionStale) {
            if (existingStamp == null) {
                this.target = incomingStamp;
            }
            this.counter = 0L;
            this.composing = "";
            EngineState loading = EngineState.LOADING;
            EngineStatus okStatus = EngineStatus.OK;
            // Mask 24 includes bit 8, so both events are sent with shouldCommit true despite the
            // false argument; with the counter just reset they carry revisions 1 and 2.
            emit.invoke(newState(this, request.stamp, loading, okStatus, false, 24));
            emit.invoke(newState(this, request.stamp, EngineState.READY, okStatus, false, 24));
            return EmptyResponse.INSTANCE;
        }

        if (command instanceof ActionNoop) {
            EngineState closed = EngineState.CLOSED;
            EngineStatus engineClosed = EngineStatus.ENGINE_CLOSED;
            // The event is built before the target and text are cleared, so it still carries the
            // old composing text; afterwards only ActionStale is accepted.
            emit.invoke(newState(this, request.stamp, closed, engineClosed, true, 16));
            this.target = null;
            this.composing = "";
            return EmptyResponse.INSTANCE;
        }

        if (command instanceof KeyEvent2) {
            KeyEvent2 ke = (KeyEvent2) command;
            int scalar = ke.unicodeScalar;
            // Rejects values outside the Unicode code point range here, and the surrogate range
            // 0xD800 to 0xDFFF below, so Character.toChars only gets a valid scalar.
            if (scalar < 0 || scalar > 1114111) {
                return new RejectedResult(EngineStatus.INVALID_COMMAND);
            }
            if (55296 <= scalar && scalar < 57344) {
                return new RejectedResult(EngineStatus.INVALID_COMMAND);
            }
            this.composing = "";
            char[] chars = Character.toChars(scalar);
            m0.g_2.d(chars, "toChars(...)");
            // A supplementary scalar such as 0x1F600 yields a two-char string; the key is
            // committed directly and any composing text is dropped.
            String committed = new String(chars);
            emit.invoke(buildState(request.stamp, EngineState.READY, EngineStatus.OK, true, committed));
            return EmptyResponse.INSTANCE;
        }

        if (command instanceof BackspaceCommand) {
            // Nothing to delete: reports EMPTY_COMPOSING with shouldCommit false and leaves the
            // text unchanged.
            if (this.composing.length() == 0) {
                EngineState state = EngineState.READY;
                EngineStatus code = EngineStatus.EMPTY_COMPOSING;
                emit.invoke(newState(this, request.stamp, state, code, false, 16));
                return EmptyResponse.INSTANCE;
            }
            String input = this.composing;
            int start = 0;
            int end = input.length();
            String current = this.composing;
            // Remove a whole surrogate pair when the last code point takes two chars.
            int removeCount;
            if (current.length() == 0) {
                removeCount = 0;
            } else {
                int last = current.length();
                int lastIndex = last - 1;
                // Example: for "a" followed by a surrogate pair, length is 3, index 2 is a low
                // surrogate and index 1 a high one, so two chars go; a lone low surrogate or a
                // one-char string loses one.
                if (lastIndex > 0 && Character.isLowSurrogate(current.charAt(lastIndex))) {
                    removeCount = 2;
                    if (!Character.isHighSurrogate(current.charAt(last - 2))) {
                        removeCount = 1;
                    }
                } else {
                    removeCount = 1;
                }
            }

            String trimmed = input.substring(start, end - removeCount);
            m0.g_2.d(trimmed, "substring(...)");
            this.composing = trimmed;

            EngineState updatedState = EngineState.READY;
            EngineStatus reasonOk = EngineStatus.OK;
            emit.invoke(newState(this, request.stamp, updatedState, reasonOk, true, 16));
            return EmptyResponse.INSTANCE;
        }

        if (command instanceof ResetEvent) {
            // Commits the composing text followed by a space, or a lone space when nothing is
            // composed; for "ni" the commit text is "ni ".
            String resetOut = this.composing.length() != 0 ? this.composing + " " : " ";
            this.composing = "";
            EngineState readyState = EngineState.READY;
            EngineStatus resetReason = EngineStatus.OK;
            emit.invoke(buildState(request.stamp, readyState, resetReason, true, resetOut));
            return EmptyResponse.INSTANCE;
        }
        if (command instanceof CommitComposing) {
            // An empty composing text commits null rather than an empty string.
            String out = this.composing.length() == 0 ? null : this.composing;
            this.composing = "";
            EngineState readyState = EngineState.READY;
            EngineStatus okStatus = EngineStatus.OK;
            emit.invoke(buildState(request.stamp, readyState, okStatus, true, out));
            return EmptyResponse.INSTANCE;
        }
        if (command instanceof ChooseCommand) {
            ChooseCommand chooseCmd = (ChooseCommand) command;
            long currentRev = this.counter;
            // A Choose with the current revision is still refused, just with INVALID_COMMAND
            // instead of STALE_REVISION.
            if (chooseCmd.expectedRevision != currentRev) {
                return new RejectedResult(EngineStatus.STALE_REVISION);
            }
            return new RejectedResult(EngineStatus.INVALID_COMMAND);
        }

        if (command instanceof PageNext || command instanceof PagePrevious) {
            // Both directions are handled alike: a stale revision is refused, otherwise the event
            // reports PAGE_BOUNDARY with shouldCommit false and the text unchanged.
            long expectedRevision = (command instanceof PageNext) ? ((PageNext) command).expectedRevision : ((PagePrevious) command).expectedRevision;
            if (expectedRevision != this.counter) {
                return new RejectedResult(EngineStatus.STALE_REVISION);
            }
            EngineState readyState = EngineState.READY;
            EngineStatus boundary = EngineStatus.PAGE_BOUNDARY;
            emit.invoke(newState(this, request.stamp, readyState, boundary, false, 16));
            return EmptyResponse.INSTANCE;
        }
        if (command instanceof ResetInput) {
            this.composing = "";
            EngineState readyState = EngineState.READY;
            EngineStatus okStatus = EngineStatus.OK;
            // Clears the text without committing it, unlike CommitComposing, yet still sends
            // shouldCommit true.
            emit.invoke(newState(this, request.stamp, readyState, okStatus, true, 16));
            return EmptyResponse.INSTANCE;
        }
        if (command instanceof ClearEvent) {
            return new RejectedResult(EngineStatus.NOT_DELETABLE);
        }
        if (command instanceof DeleteCandidate) {
            return new RejectedResult(EngineStatus.NOT_DELETABLE);
        }

        if (command instanceof MovePreeditCursor || command instanceof SetT9Reading) {
            return new RejectedResult(EngineStatus.INVALID_COMMAND);
        }

        if (command.equals(actionStale) || command.equals(ActionNoop.INSTANCE)) {
            return EmptyResponse.INSTANCE;
        }

        // Any command type not matched above ends in this exception rather than a RejectedResult.
        throw new L.c_2();
    }

    public final EngineEvent buildState(EngineStamp stamp, EngineState engineState, EngineStatus statusCode, boolean shouldCommit, String commitText) {
        // Pre-increments, so the first event after a reset has revision 1 and each later event one
        // more.
        long currentRevision = this.counter + 1;
        this.counter = currentRevision;

        // Both text fields carry the composing text as it stands after the caller's changes.
        EngineSnapshot data = new EngineSnapshot(
                this.composing,
                this.composing,
                Y.w_2.b_2,
                false,
                false,
                commitText,
                0,
                0,
                192
        );

        return new EngineEvent(stamp, currentRevision, engineState, data, shouldCommit, statusCode);
    }
}
