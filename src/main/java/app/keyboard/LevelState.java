package app.keyboard;

import com.quickreply.ime.QuickReplyService;

/** The microphone level of the running voice input (0..1), handed to the keyboard page. */
public final class LevelState {
    public final QuickReplyService service;
    public volatile float value;

    public LevelState(QuickReplyService service) {
        this.service = service;
    }

    public final void setValue(float level) {
        this.value = level;
        service.runOnMainThread(new VoiceLevelUpdate(service, level));
    }
}
