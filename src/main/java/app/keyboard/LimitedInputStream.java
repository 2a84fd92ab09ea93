/*
 * Caps how many bytes can be pulled from a wrapped InputStream at 2^30 (1073741824). Both read
 * methods call checker.a(), then throw IOException if the count has already reached the cap. They
 * count only bytes actually returned, and close goes straight to the wrapped stream.
 */
package app.keyboard;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps an import archive stream and fails once more than {@code limit} bytes have been read.
 */
public final class LimitedInputStream extends InputStream {

	public final ServiceCallAction checker;
	public final long limit;
	public long bytesRead;
	public final InputStream wrapped;

	public LimitedInputStream(InputStream inputStream, ServiceCallAction serviceCallAction) {
		this.wrapped = inputStream;
		this.limit = 1073741824L;
		this.checker = serviceCallAction;
	}

	@Override
	public final void close() throws IOException {
		this.wrapped.close();
	}

	@Override
	public final int read() throws IOException {
		this.checker.a();
		if (this.bytesRead >= this.limit) {
			throw new IOException("\u5BFC\u5165\u5F52\u6863\u8D85\u8FC7\u5927\u5C0F\u9650\u5236");
		}
		int b = this.wrapped.read();
		if (b >= 0) {
			this.bytesRead++;
		}
		return b;
	}

	@Override
	public final int read(byte[] bArr, int i, int i2) throws IOException {
		m0.g_2.e(bArr, "buffer");
		this.checker.a();
		long consumed = this.bytesRead;
		if (consumed >= this.limit) {
			throw new IOException("\u5BFC\u5165\u5F52\u6863\u8D85\u8FC7\u5927\u5C0F\u9650\u5236");
		}
		// A read never asks past the cap: with 100 bytes left and i2 = 4096, min is 100, and the
		// int cast holds because min never exceeds i2.
		int min = (int) Math.min((long) i2, this.limit - consumed);
		int read = this.wrapped.read(bArr, i, min);
		if (read > 0) {
			this.bytesRead += (long) read;
		}
		return read;
	}
}
