/*
 * Source of model data that can be opened as an InputStream or read directly, and is closed with
 * close().
 */
package app.keyboard;

import java.io.IOException;
import java.io.InputStream;

public interface ModelStream {
    public void close();

    public InputStream openStream() throws IOException;

    public int read() throws IOException;
}
