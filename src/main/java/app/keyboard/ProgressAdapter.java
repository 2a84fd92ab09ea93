package app.keyboard;

/**
 * Kind 0 answers whether the model manager's current work was cancelled (ModelImporter asks it
 * between chunks).
 */
public final class ProgressAdapter implements l0.a_2 {
    public final int kind;
    public final SpeedTester manager;

    public ProgressAdapter(SpeedTester manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final Object a() {
        return Boolean.valueOf(manager.cancelled.get());
    }
}
