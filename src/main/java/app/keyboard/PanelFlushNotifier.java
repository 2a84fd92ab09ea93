/*
 * Tells the panel's page script that a flush finished, but only while the token and session
 * captured at construction still match the service's flushToken and panelSession and the panel is
 * ready, so a notice from an older flush or session is dropped.
 */
package app.keyboard;

import com.quickreply.ime.QuickReplyService;


import org.json.JSONObject;

public final class PanelFlushNotifier implements l0.a_2 {
    public final long token;
    public final QuickReplyService service;
    public final int session;

    public PanelFlushNotifier(int session, long token, QuickReplyService service) {
        this.token = token;
        this.service = service;
        this.session = session;
    }

    @Override
    public final Object invoke() {
        try {
            final int i = session;
            if (token == service.flushToken && service.panelReady && i == service.panelSession) {
                // The script checks each link of window.QuickReply.onPanelFlushed before calling
                // it; for session 3 the argument is {"session":3}.
                service.evaluateScript("window.QuickReply && window.QuickReply.onPanelFlushed && window.QuickReply.onPanelFlushed("
                        + new JSONObject().put("session", i) + ")");
            }
            return app.result.Unit.INSTANCE;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
