// Replaces commons-io's AbstractOriginSupplier / AbstractStreamBuilder (base of the stream builder
// app.io.StreamState): source = the origin the stream is read from.
package app.settings;

import java.io.IOException;
import java.io.InputStream;

import sources.StreamSource;

public abstract class SettingsStore {
    public StreamSource source;

    public InputStream getInputStream() throws IOException {
        if (this.source == null) {
            throw new IllegalStateException("origin == null");
        }
        return this.source.getInputStream();
    }
}
