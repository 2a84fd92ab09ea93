/*
 * Deferred action that, when invoked, saves a key sound through BackupController.saveKeySound and
 * returns Unit. Kind 0 saves with the "builtin" label, and every other kind uses "custom".
 */
package app.keyboard;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class KeySoundWriter implements l0.a_2 {
    public final int kind;
    public final BackupController settingsController;
    public final String name;
    public final byte[] data;

    public KeySoundWriter(BackupController settingsController, String name, byte[] bytes, int kind) {
        this.kind = kind;
        this.settingsController = settingsController;
        this.name = name;
        this.data = bytes;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                settingsController.saveKeySound(name, "builtin", this.data);
                return Unit.INSTANCE;
            case 1: {
                byte[] bytes = this.data;
                // Kind 1 requires data: a null array throws from Kotlin's null check before
                // anything is saved, while the default branch passes the data on as is.
                Intrinsics.checkNotNull(bytes);
                settingsController.saveKeySound(name, "custom", bytes);
                return Unit.INSTANCE;
            }
            default:
                settingsController.saveKeySound(name, "custom", this.data);
                return Unit.INSTANCE;
        }
    }
}
