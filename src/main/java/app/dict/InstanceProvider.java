/*
 * Lazily creates the single MemberManager and stores it in MemberManager.instance, checking before
 * and inside a lock, so later calls return the stored instance without locking.
 */
package app.dict;

import android.content.Context;

import app.auth.MemberManager;

/**
 * Hands out an app-wide instance, created on first use from the application context. Kind 13 is
 * the MemberManager.
 */
public final class InstanceProvider {
    public final int kind;

    public InstanceProvider(int kind) {
        this.kind = kind;
    }

    public final MemberManager get(Context context) {
        // Any kind other than 13 throws at once.
        if (this.kind != 13) {
            throw new IllegalStateException("no instance of kind " + this.kind);
        }
        MemberManager instance = MemberManager.instance;
        if (instance == null) {
            synchronized (this) {
                instance = MemberManager.instance;
                if (instance == null) {
                    // The application context is preferred, with the given context used when it is
                    // null.
                    Context app = context.getApplicationContext();
                    instance = new MemberManager(app != null ? app : context);
                    MemberManager.instance = instance;
                }
            }
        }
        return instance;
    }
}
