/*
 * Two-argument callback that shows a toast on the service, using text chosen by
 * DictSupport.localize from its two string arguments. Mode 0 calls JsBridge.showToast. Any other
 * mode builds a window.QuickReply.showToast call and runs it through evaluateScript. The
 * superclass receives arity 2, m0.f.class, the name toast and a signature string chosen by whether
 * mode is 1.
 */
package app.keyboard;

import android.content.Context;

import com.quickreply.ime.QuickReplyService;

import app.dict.DictSupport;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ShareToastCallback extends m0.e_2 implements Function2 {
    public final int mode;
    public final QuickReplyService service;

    public ShareToastCallback(int mode, QuickReplyService service) {
        super(2, m0.f.class, "toast", mode == 1 ? "shareText$lambda$36$lambda$35$toast$34(Lcom/quickreply/ime/QuickReplyService;Ljava/lang/String;Ljava/lang/String;)V" : "shareSelectedText$lambda$33$lambda$32$toast(Lcom/quickreply/ime/QuickReplyService;Ljava/lang/String;Ljava/lang/String;)V");
        this.mode = mode;
        this.service = service;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0: {
                String zhText = (String) obj;
                String enText = (String) obj2;
                // Both strings must be non-null; Intrinsics throws before any toast is shown.
                Intrinsics.checkNotNullParameter(zhText, "p0");
                Intrinsics.checkNotNullParameter(enText, "p1");
                JsBridge.showToast(this.service, zhText, enText);
                return Unit.INSTANCE;
            }
            default: {
                String zhText = (String) obj;
                String enText = (String) obj2;
                Intrinsics.checkNotNullParameter(zhText, "p0");
                Intrinsics.checkNotNullParameter(enText, "p1");
                QuickReplyService quickReplyService = this.service;
                // The text is localized with the application context, not the service itself.
                Context applicationContext = quickReplyService.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                // The message is escaped so it can sit inside a single-quoted JS string
                quickReplyService.evaluateScript("window.QuickReply && window.QuickReply.showToast && window.QuickReply.showToast('"
                        + t0.r_2.g0(t0.r_2.g0(t0.r_2.g0(DictSupport.localize(applicationContext, zhText, enText), "\\", "\\\\"), "'",
                        "\\'"), "\n", "\\n") + "')");
                return Unit.INSTANCE;
            }
        }
    }
}
