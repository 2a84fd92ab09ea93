/*
 * Enter-key task that first commits the engine's composing text, then finishes the enter press in
 * the editor at most once per shared flag. The CommitComposing goes through handleEngineEvent with
 * the captured editor and session generations. The rest runs only if the flag is still false and
 * the engine's stamp still matches the captured one, so a task outlived by a new session does
 * nothing more. Unless performAction is set, it inserts a newline or triggers the editor action,
 * then calls onComplete.
 */
package app.dict2;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.quickreply.ime.QuickReplyService;
import app.membership.SharedCallbacks;

public final class EnterKeyAction implements l0.a_2 {
    public final QuickReplyEngine session;
    public final EngineEvent request;
    public final long editorGeneration;
    public final long sessionGeneration;
    public final kotlin.jvm.internal.Ref.BooleanRef done;
    public final EngineStamp expectedTarget;
    public final boolean performAction;
    public final kotlin.jvm.functions.Function0 onComplete;

    public EnterKeyAction(QuickReplyEngine session, EngineEvent request, long editorGeneration, long sessionGeneration, kotlin.jvm.internal.Ref.BooleanRef done, EngineStamp expectedTarget, boolean performAction, kotlin.jvm.functions.Function0 onComplete) {
        this.session = session;
        this.request = request;
        this.editorGeneration = editorGeneration;
        this.sessionGeneration = sessionGeneration;
        this.done = done;
        this.expectedTarget = expectedTarget;
        this.performAction = performAction;
        this.onComplete = onComplete;
    }

    @Override
    public final Object a() {
        CommitComposing event = CommitComposing.INSTANCE;
        long gen = this.editorGeneration;
        long sessGen = this.sessionGeneration;
        this.session.handleEngineEvent(this.request, event, gen, sessGen);
        // Setting the shared flag before acting keeps any other task holding the same BooleanRef
        // from repeating the enter handling.
        if (!this.done.element && m0.g_2.a(this.expectedTarget, this.session.currentStamp)) {
            this.done.element = true;

            if (!this.performAction) {
                QuickReplyService serv = (QuickReplyService) ((SharedCallbacks) this.session.composer.primary).target;
                EditorInfo info = serv.getCurrentInputEditorInfo();
                int action = EditorInfo.IME_ACTION_NONE;
                if (info != null) {
                    action = info.imeOptions & EditorInfo.IME_MASK_ACTION;
                }
                // A null EditorInfo leaves action at IME_ACTION_NONE and both flags false, which
                // ends in a plain newline.
                boolean isMultiline = (info == null || (info.inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0) ? false : true;
                boolean isClearMaybe = action != EditorInfo.IME_ACTION_NONE && action != EditorInfo.IME_ACTION_UNSPECIFIED && action != EditorInfo.IME_ACTION_DONE && action != EditorInfo.IME_ACTION_NEXT;
                boolean noEnter = (info == null || (info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0) ? false : true;

                // Example: a multi-line field with IME_ACTION_DONE gets a newline, while one with
                // IME_ACTION_SEND gets performEditorAction(SEND) unless IME_FLAG_NO_ENTER_ACTION
                // is set.
                if (isMultiline && (!isClearMaybe || noEnter)) {
                    InputConnection conn = serv.getCurrentInputConnection();
                    if (conn != null) {
                        conn.commitText("\n", 1);
                    }
                } else if (action == EditorInfo.IME_ACTION_NONE || action == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    InputConnection conn = serv.getCurrentInputConnection();
                    if (conn != null) {
                        conn.commitText("\n", 1);
                    }
                } else {
                    InputConnection conn = serv.getCurrentInputConnection();
                    if (conn != null) {
                        conn.performEditorAction(action);
                    }
                }
            }

            // Runs whenever the flag was claimed here, including when performAction skipped the
            // editor step.
            this.onComplete.invoke();
        }
        app.result.Unit result = app.result.Unit.INSTANCE;
        return result;
    }
}
