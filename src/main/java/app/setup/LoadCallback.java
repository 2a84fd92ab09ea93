/*
 * Receives asset loading outcomes: a failure signal, or a result code with its value.
 */
package app.setup;

import java.io.Serializable;

public interface LoadCallback {
    void onLoadFailed();

    void onResult(int i, Serializable value);
}
