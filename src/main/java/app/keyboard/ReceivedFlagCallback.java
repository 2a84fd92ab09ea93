/*
 * WebView ValueCallback that sets the shared AtomicBoolean to true when any value arrives,
 * whatever the string's content, so the code that created the flag can see that a reply came.
 */
package app.keyboard;

import android.webkit.ValueCallback;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ReceivedFlagCallback implements ValueCallback {
    public final AtomicBoolean received;

    public ReceivedFlagCallback(AtomicBoolean received) {
        this.received = received;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String value = (String) obj;
        this.received.set(true);
    }
}
