/*
 * Opens a ModelStream for a URI at the given offset; opening may fail with IOException.
 */
package app.keyboard;

import java.io.IOException;
import java.net.URI;

public interface ModelConnector {
    public ModelStream open(URI uri, long offset) throws IOException;
}
