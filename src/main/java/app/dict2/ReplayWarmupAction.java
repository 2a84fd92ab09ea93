/*
 * Zero-argument callback that, when a() runs, passes its stored timestamp and coordinator to
 * QuickReplyEngine.processQueueHead and then returns Unit. The fields are final and set once in
 * the constructor, so repeated calls pass the same values each time.
 */
package app.dict2;

public final class ReplayWarmupAction extends m0.e_2 implements l0.a_2 {
    public final int kind;
    public final long timestamp;
    public final QuickReplyEngine coordinator;

    @Override
    public final Object a() {
        // kind only selects a branch. Every branch makes the same call, so the value given at
        // construction does not change what happens.
        switch (this.kind) {
            case 0:
                QuickReplyEngine.processQueueHead(this.timestamp, this.coordinator);
                return app.result.Unit.INSTANCE;
            default:
                QuickReplyEngine.processQueueHead(this.timestamp, this.coordinator);
                return app.result.Unit.INSTANCE;
        }
    }

    public ReplayWarmupAction(long timestamp, QuickReplyEngine coordinator, int kind) {
        super(0, m0.f.class, "next", "replayWarmupQueue$next(JLcom/quickreply/ime/engine/TextInputCoordinator;)V");
        this.kind = kind;
        // Both paths assign the same two fields, so every kind ends with timestamp and coordinator
        // set.
        switch (kind) {
            case 1:
                break;
            default:
                this.timestamp = timestamp;
                this.coordinator = coordinator;
                return;
        }
        this.timestamp = timestamp;
        this.coordinator = coordinator;
    }
}
