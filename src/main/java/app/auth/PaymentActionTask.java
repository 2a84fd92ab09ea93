/*
 * Runs one of two actions on a MemberManager, chosen by kind: 0 calls startEventStream while
 * holding the manager's lock, and any other value calls broadcastMemberState without taking it.
 */
package app.auth;

public final class PaymentActionTask implements Runnable {
    public final int kind;
    public final MemberManager controller;

    public PaymentActionTask(MemberManager controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override public final void run() {
        switch (kind) {
            case 0: {
                MemberManager controller = this.controller;
                synchronized (controller) {
                    controller.startEventStream();
                }
                return;
            }
            default:
                this.controller.broadcastMemberState();
                return;
        }
    }
}
