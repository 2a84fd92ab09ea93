/*
 * Deferred call that applies the stored height to the bridge when a() runs. Mode 0 passes true as
 * the second argument to applyKeyboardHeight, and every other mode passes false; both return Unit.
 */
package app.keyboard;



public final class ActionTask implements l0.a_2 {

    public final int mode;

    public final JsBridge bridge;

    public final int height;

    public ActionTask(JsBridge jsBridge, int height, int mode) {
        this.mode = mode;
        this.bridge = jsBridge;
        this.height = height;
    }

    @Override
    public final Object a() {
        switch (this.mode) {
            case 0:
                this.bridge.applyKeyboardHeight(this.height, true);
                return app.result.Unit.INSTANCE;
            default:
                this.bridge.applyKeyboardHeight(this.height, false);
                return app.result.Unit.INSTANCE;
        }
    }
}
