/*
 * Deferred task whose kind comes from the constructor used. The ResultCallback constructor gives
 * kind 0, and the JsBridge constructor gives kind 1. Kind 0 starts reply generation through
 * service.viewState() if the editor generation and the input session id still match. Kind 1 clears
 * shareBusy, then opens the share sheet or shows a toast if the generation and service.sessionId
 * still match. A stale task does nothing beyond that, and both kinds return Unit.INSTANCE.
 */
package app.keyboard;

import app.auth.ResultCallback;
import app.auth.ViewState;
import com.quickreply.ime.QuickReplyService;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Deferred work posted to QuickReplyService: kind 0 requests reply suggestions,
 * any other kind shares the given text.
 */
public final class GenerateReplyTask implements Function0 {

    public final int kind;
    public final QuickReplyService service;
    public final long generation;
    public final long sessionId;
    public final String text;
    /**
     * Its type depends on kind: a ResultCallback for kind 0 and a JsBridge for kind 1. invoke
     * casts it to match, so a mismatch would throw ClassCastException.
     */
    public final Object callback;

    public GenerateReplyTask(
            long generation,
            QuickReplyService service,
            long sessionId,
            String text,
            ResultCallback callback
    ) {
        this.kind = 0;
        this.generation = generation;
        this.service = service;
        this.sessionId = sessionId;
        this.text = text;
        this.callback = callback;
    }

    public GenerateReplyTask(
            QuickReplyService service,
            long generation,
            long sessionId,
            String text,
            JsBridge callback
    ) {
        this.kind = 1;
        this.service = service;
        this.generation = generation;
        this.sessionId = sessionId;
        this.text = text;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                QuickReplyService service = this.service;
                if (generation == service.editorGeneration
                        && sessionId == service.inputSession().id()) {
                    // When t0.j_2.v0(text) holds, the request is started with empty content.
                    // Otherwise B0.b.i is given the text between two fixed Chinese prompt strings.
                    String userContent =
                            t0.j_2.v0(text)
                            ? ""
                            : B0.b.i(
                                    "下面是输入框里已有的文字（可能是聊天上下文）：\n",
                                    text,
                                    "\n\n请据此生成 3 条回复。"
                    );
                    ViewState viewState = service.viewState();
                    TaskRunner runner = new TaskRunner(3, userContent);
                    QuickReplyCallback replyCallback = new QuickReplyCallback(0, service);
                    viewState.start((ResultCallback) callback, runner, replyCallback);
                }
                return Unit.INSTANCE;
            }
            default: {
                QuickReplyService service = this.service;
                // Cleared before the staleness check, so even a stale share task clears it.
                service.shareBusy = false;
                if (service.editorGeneration == generation
                        && service.sessionId == sessionId) {
                    // Null or empty text shows a toast with both Chinese and English wording
                    // instead of opening the share sheet.
                    if (text != null && text.length() != 0) {
                        ShareToastCallback shareCallback = new ShareToastCallback(0, service);
                        ((JsBridge) callback).openShareSheet(text, shareCallback);
                    } else {
                        JsBridge.showToast(service, "请先选中要分享的文字", "Select some text to share first");
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
