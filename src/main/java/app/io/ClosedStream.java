package app.io;

import java.io.FilterInputStream;

public final class ClosedStream extends SafeInputStream
{
    public ClosedStream(final FilterInputStream inputStream) {
        super(inputStream);
    }
    
    // Swaps the source for an empty stream instead of closing it
    @Override
    public final void close() {
        // Later reads return -1, and the previous source is left open.
        this.in = EmptyInputStream.INSTANCE;
    }
}
