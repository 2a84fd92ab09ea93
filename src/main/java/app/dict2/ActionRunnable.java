/*
 * Deferred task bound to a QuickReplyEngine and an int selector. Selectors 0 and 1 both drain the
 * engine's queue. Any other value sends the engine's listener a LOADING event for the current
 * stamp at revision 1, with an empty snapshot and OK status.
 */
package app.dict2;

public final class ActionRunnable implements l0.a_2 {
    public final int kind;
    public final QuickReplyEngine session;

    public ActionRunnable(QuickReplyEngine session, int arg) {
        this.kind = arg;
        this.session = session;
    }

    @Override
    public final Object a() {
        switch (this.kind) {
            case 0:
                this.session.drainQueue();
                return app.result.Unit.INSTANCE;
            case 1:
                this.session.drainQueue();
                return app.result.Unit.INSTANCE;
            default:
                QuickReplyEngine engine = this.session;
                engine.eventListener.invoke(new EngineEvent(engine.currentStamp, 1L,
                        EngineState.LOADING,
                        new EngineSnapshot("", "", Y.w_2.b_2, false, false, null, 0, 0, 192),
                        false, EngineStatus.OK));
                return app.result.Unit.INSTANCE;
        }
    }
}
