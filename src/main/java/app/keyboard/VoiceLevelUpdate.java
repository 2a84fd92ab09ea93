/*
 * Stores a new voice level on the service and, only when the web bridge is ready and voice input
 * is LISTENING, passes it to the page's onVoiceLevel hook.
 */
package app.keyboard;

import com.quickreply.ime.QuickReplyService;

public final class VoiceLevelUpdate implements l0.a_2 {
    public final QuickReplyService service;
    public final float voiceLevel;

    public VoiceLevelUpdate(QuickReplyService quickReplyService, float f) {
        this.service = quickReplyService;
        this.voiceLevel = f;
    }

    @Override
    public final Object a() {
        QuickReplyService quickReplyService = this.service;
        // The level is stored even when no script runs.
        quickReplyService.voiceLevel = this.voiceLevel;
        if (quickReplyService.bridgeReady && quickReplyService.voiceState == ServiceState.LISTENING) {
            // The && chain makes the script do nothing if the page has not defined
            // window.QuickReply or its onVoiceLevel function.
            StringBuilder sb = new StringBuilder("window.QuickReply && window.QuickReply.onVoiceLevel && window.QuickReply.onVoiceLevel(");
            sb.append((double) this.voiceLevel);
            sb.append(')');
            quickReplyService.evaluateScript(sb.toString());
        }
        return app.result.Unit.INSTANCE;
    }
}
