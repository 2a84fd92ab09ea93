/*
 * An IOException whose message is always "cancelled", with no cause or extra state.
 */
package app.keyboard;

import java.io.IOException;

public final class CancelledException extends IOException {
    public CancelledException() {
        super("cancelled");
    }
}
