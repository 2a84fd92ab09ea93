/*
 * Returns a value for the owning SpeedTester chosen by kind: kinds 0 and 1 both return the current
 * content of owner.valueRef, and any other kind returns the quickreply_asr preferences opened in
 * private mode (0).
 */
package app.keyboard;


public final class PrefsSupplier implements l0.a_2 {
    public final int kind;
    public final SpeedTester owner;

    public PrefsSupplier(SpeedTester owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return owner.valueRef.get();
            case 1:
                return owner.valueRef.get();
            default:
                return owner.context.getSharedPreferences("quickreply_asr", 0);
        }
    }
}
