/*
 * Stores the candidate area in service.candidateRect and then runs ServiceTask 27 on the main
 * thread.
 */
package app.keyboard;

import android.graphics.RectF;

import com.quickreply.ime.QuickReplyService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SetCandidateRectTask implements Function0 {
    public final float left;
    public final float top;
    public final float width;
    public final float height;
    public final QuickReplyService service;

    public SetCandidateRectTask(QuickReplyService service, float left, float top, float width, float height) {
        this.service = service;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object invoke() {
        // Width and height become the right and bottom edges. For example, left 10, top 20, width
        // 100 and height 30 give (10, 20, 110, 50).
        RectF rect = new RectF(left, top, width + left, height + top);
        QuickReplyService service = this.service;
        // The field is set on the calling thread before the main-thread task is posted.
        service.candidateRect = rect;
        service.runOnMainThread(new ServiceTask(27, service));
        return Unit.INSTANCE;
    }
}
