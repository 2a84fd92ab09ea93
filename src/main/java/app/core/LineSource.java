package app.core;

import java.io.EOFException;

/** A line-oriented source (an event stream): the next line without its terminator. */
public interface LineSource {
    /** At most limit bytes; EOFException at the end of the stream. */
    String readLine(long limit) throws EOFException;
}
