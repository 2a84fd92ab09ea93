package fenvotro;

import java.io.EOFException;

import m0.g_2;

public abstract class LineUtils {

    public static final byte[] HEX_DIGITS;

    static {
        // Lowercase digits: index n holds the ASCII byte of hex digit n, so index 10 is 'a'.
        byte[] bytes = "0123456789abcdef".getBytes(t0.a_2.a);
        g_2.d(bytes, "this as java.lang.String).getBytes(charset)");
        HEX_DIGITS = bytes;
    }

    // Reads the line that ends at index j and skips the line break, including a preceding '\r'.
    public static final String readLine(long j, H0.g_2 bufferedSource) throws EOFException {
        g_2.e(bufferedSource, "<this>");
        if (j > 0) {
            long j2 = j - 1;
            // Byte 13 is '\r'. For CRLF, the text stops before it and both break bytes are
            // skipped.
            if (bufferedSource.k(j2) == 13) {
                String s = bufferedSource.s(j2, t0.a_2.a);
                bufferedSource.t(2);
                return s;
            }
        }
        String s2 = bufferedSource.s(j, t0.a_2.a);
        bufferedSource.t(1);
        return s2;
    }
}
