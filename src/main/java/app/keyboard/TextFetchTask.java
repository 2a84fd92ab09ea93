/*
 * Reads text from an InputConnection and hands it, with a request id and a session id, to a
 * GenerateReplyTask posted through runOnMainThread. The constructor used fixes the mode: the
 * callback form reads text before the cursor, and the JsBridge form reads the current selection.
 * Read errors are caught and wrapped as app.result.Failure values, which are then treated like no
 * text. The modes differ on missing text: mode 0 always passes a string, possibly empty, while
 * mode 1 may pass null.
 */
package app.keyboard;

import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import app.auth.ResultCallback;

import com.quickreply.ime.QuickReplyService;

public final class TextFetchTask implements Runnable {
    /**
     * Decides how target is cast in run: 0 for a ResultCallback, 1 for a JsBridge.
     */
    public final int mode;
    public final Object target;
    public final InputConnection inputConnection;
    public final QuickReplyService service;
    public final long requestId;
    public final long sessionId;

    public TextFetchTask(JsBridge target, InputConnection inputConnection, QuickReplyService service, long requestId, long sessionId) {
        this.mode = 1;
        this.target = target;
        this.inputConnection = inputConnection;
        this.service = service;
        this.requestId = requestId;
        this.sessionId = sessionId;
    }

    public TextFetchTask(QuickReplyService service, InputConnection inputConnection, long requestId, long sessionId, ResultCallback callback) {
        this.mode = 0;
        this.service = service;
        this.inputConnection = inputConnection;
        this.requestId = requestId;
        this.sessionId = sessionId;
        this.target = callback;
    }

    @Override
    public final void run() {
        Object target = this.target;
        InputConnection inputConnection = this.inputConnection;
        switch (this.mode) {
            case 0:
                {
                    // Reads the text before the cursor and hands it to the callback.
                    Object beforeCursor;
                    try {
                        // Asks for at most 1000 characters with flags 0, so styling spans are not
                        // requested; longer text is cut to the last 1000 characters before the
                        // cursor.
                        CharSequence textBeforeCursor = inputConnection.getTextBeforeCursor(1000, 0);
                        if (textBeforeCursor != null) {
                            beforeCursor = textBeforeCursor.toString();
                        } else {
                            beforeCursor = null;
                        }
                    } catch (Throwable e) {
                        // Catching Throwable covers a connection that fails while reading; the
                        // Failure marker is dropped on the next line.
                        beforeCursor = new app.result.Failure(e);
                    }
                    String text = (String) (!(beforeCursor instanceof app.result.Failure) ? beforeCursor : null);
                    // Null text and failures both become "", so the callback path never receives
                    // null.
                    String textOrEmpty = text == null ? "" : text;
                    ResultCallback callback = (ResultCallback) target;
                    long requestId = this.requestId;
                    QuickReplyService service = this.service;
                    long sessionId = this.sessionId;
                    // GenerateReplyTask takes requestId first here but service first in the other
                    // mode, and each call must keep its own argument order.
                    service.runOnMainThread(new GenerateReplyTask(requestId, service, sessionId, textOrEmpty, callback));
                    return;
                }
            default:
                {
                    // Reads the selected text, falling back to the selection range of the extracted text.
                    JsBridge bridge = (JsBridge) target;
                    Object selectedText;
                    try {
                        selectedText = inputConnection.getSelectedText(0);
                    } catch (Throwable e) {
                        selectedText = new app.result.Failure(e);
                    }
                    CharSequence selection = (CharSequence) (selectedText instanceof app.result.Failure ? null : selectedText);
                    String text;
                    // An empty selection counts as none and falls through to the extracted-text
                    // lookup.
                    if (selection != null && selection.length() > 0) {
                        text = selection.toString();
                    } else {
                        Object extracted;
                        try {
                            ExtractedText extractedText = inputConnection.getExtractedText(new ExtractedTextRequest(), 0);
                            if (extractedText != null) {
                                CharSequence fullText = extractedText.text;
                                if (fullText != null) {
                                    // Taking the min and max handles backward selections:
                                    // selectionStart 10 and selectionEnd 4 give start 4 and end
                                    // 10, each passed to Y.b.p with bounds 0 and the text length.
                                    int start = Y.b.p(Math.min(extractedText.selectionStart, extractedText.selectionEnd), 0,
                                            fullText.length());
                                    int end = Y.b.p(Math.max(extractedText.selectionStart, extractedText.selectionEnd),
                                            0, fullText.length());
                                    // Equal ends mean a caret with no selection, which yields null
                                    // rather than an empty string.
                                    if (start != end) {
                                        extracted = fullText.subSequence(start, end).toString();
                                    } else {
                                        extracted = null;
                                    }
                                } else {
                                    extracted = null;
                                }
                            } else {
                                extracted = null;
                            }
                        } catch (Throwable e) {
                            extracted = new app.result.Failure(e);
                        }
                        // If both lookups fail or find nothing, text stays null and is passed on
                        // as null.
                        text = (String) (!(extracted instanceof app.result.Failure) ? extracted : null);
                    }
                    long requestId = this.requestId;
                    long sessionId = this.sessionId;
                    QuickReplyService service = this.service;
                    GenerateReplyTask task = new GenerateReplyTask(service, requestId, sessionId, text, bridge);
                    service.runOnMainThread(task);
                    return;
                }
        }
    }
}
