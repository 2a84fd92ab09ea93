/*
 * Carries out one of two commands when a() is called, chosen by kind: reloading the keyboard page,
 * or emptying the focused editor and keeping what was removed in the coordinator's snapshotText.
 * Any kind other than 0 takes the clearing branch, and both branches return Unit.
 */
package app.keyboard;

import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import com.quickreply.ime.QuickReplyService;

/**
 * Kind 0 (reloadKeyboard) loads the keyboard page again with a fresh token. Kind 1
 * (clearEditorText) drops the composition and deletes all text of the editor.
 */
public final class ServiceCommand implements l0.a_2 {
    public final int kind;
    public final QuickReplyService service;

    public ServiceCommand(int kind, QuickReplyService service) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final Object a() {
        QuickReplyService service = this.service;
        switch (kind) {
            case 0: {
                // With no WebView there is nothing to reload, so the service is asked to rebuild
                // one, giving "reload" as the reason.
                TouchWebView view = service.webView;
                if (view != null) {
                    service.reloadPage(view);
                } else {
                    service.rebuildWebView("reload");
                }
                return app.result.Unit.INSTANCE;
            }
            default: {
                // The coordinator's input state is reset before the editor is touched, even when
                // no connection turns out to be available.
                if (service.coordinator != null) {
                    service.coordinator.resetInput();
                }
                InputConnection ic = service.getCurrentInputConnection();
                if (ic == null) {
                    return app.result.Unit.INSTANCE;
                }
                // Finishing the composition first turns the composing span into ordinary text, so
                // it is deleted with the rest.
                ic.finishComposingText();
                ExtractedText text = ic.getExtractedText(new ExtractedTextRequest(), 0);
                String cleared;
                if (text != null && text.text != null) {
                    int length = text.text.length();
                    cleared = text.text.toString();
                    // Moving the cursor to the end lets deleteSurroundingText(length, 0) remove
                    // all the text. For example, 12 characters put the cursor at 12, and the 12
                    // before it are deleted.
                    ic.setSelection(length, length);
                    ic.deleteSurroundingText(length, 0);
                } else {
                    // Fallback with a window of 100000 characters on each side, so text beyond it
                    // stays in the editor. A non-empty selection is first replaced by an empty
                    // commit, then the text on both sides is deleted.
                    CharSequence before = ic.getTextBeforeCursor(100000, 0);
                    CharSequence selected = ic.getSelectedText(0);
                    CharSequence after = ic.getTextAfterCursor(100000, 0);
                    cleared = (before != null ? before.toString() : "") + (selected != null ? selected : "") + (after != null ? after : "");
                    if (selected != null && selected.length() > 0) {
                        ic.commitText("", 1);
                    }
                    ic.deleteSurroundingText(before != null ? before.length() : 0, after != null ? after.length() : 0);
                }
                // The cleared text is the snapshot undo (ServiceAction 23, "Restore") puts back.
                if (service.coordinator != null && !cleared.isEmpty()) {
                    service.coordinator.snapshotText = cleared;
                }
                return app.result.Unit.INSTANCE;
            }
        }
    }
}
