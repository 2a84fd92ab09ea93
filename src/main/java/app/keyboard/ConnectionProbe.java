package app.keyboard;

import android.view.inputmethod.InputConnection;

/** Which input connection took a setSelection, and which refused it (and until when). */
public final class ConnectionProbe {
    public InputConnection confirmedConnection;
    public InputConnection failedConnection;
    public long failedUntil;
}
