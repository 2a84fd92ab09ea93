// Replaces the loader callback that androidx.emoji2's EmojiCompatInitializer wraps around the real
// one (obfuscated j_2): hands the result on, then shuts the loading executor down.
package androidx.emoji2.text;

import java.util.concurrent.ThreadPoolExecutor;

public final class j_2 extends app.util.LoaderCallback {
    public final app.util.LoaderCallback a;
    public final ThreadPoolExecutor b;

    public j_2(app.util.LoaderCallback callback, ThreadPoolExecutor executor) {
        this.a = callback;
        this.b = executor;
    }

    @Override
    public void onLoaded(Object store) {
        try {
            this.a.onLoaded(store);
        } finally {
            this.b.shutdown();
        }
    }

    @Override
    public void onFailed(Throwable throwable) {
        try {
            this.a.onFailed(throwable);
        } finally {
            this.b.shutdown();
        }
    }
}
