package app.dict2;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.quickreply.ime.QuickReplyService;
import app.membership.QuickReplyCallbacks;

public final class EnterKeyAction implements l0.a_2 {
    public final QuickReplyEngine session;
    public final EngineEvent request;
    public final long editorGeneration;
    public final long sessionGeneration;
    public final m0.j_2 done;
    public final EngineStamp expectedTarget;
    public final boolean performAction;
    public final l0.a_2 onComplete;

    public EnterKeyAction(QuickReplyEngine session, EngineEvent request, long editorGeneration, long sessionGeneration, m0.j_2 done, EngineStamp expectedTarget, boolean performAction, l0.a_2 onComplete) {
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
        if (!this.done.b && m0.g_2.a(this.expectedTarget, this.session.currentStamp)) {
            this.done.b = true;

            if (!this.performAction) {
                QuickReplyService serv = (QuickReplyService) ((QuickReplyCallbacks) this.session.composer.target).target;
                EditorInfo info = serv.getCurrentInputEditorInfo();
                int action = 1;
                if (info != null) {
                    action = info.imeOptions & 255;
                }
                boolean isMultiline = (info == null || (info.inputType & 131072) == 0) ? false : true;
                boolean isClearMaybe = action != 1 && action != 0 && action != 6 && action != 5;
                boolean noEnter = (info == null || (info.imeOptions & 1073741824) == 0) ? false : true;

                if (isMultiline && (!isClearMaybe || noEnter)) {
                    InputConnection conn = serv.getCurrentInputConnection();
                    if (conn != null) {
                        conn.commitText("\n", 1);
                    }
                } else if (action == 1 || action == 0) {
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

            this.onComplete.a();
        }
        X.h_2 result = X.h_2.a;
        return result;
    }
}
