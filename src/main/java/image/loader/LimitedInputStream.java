package image.loader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decorator for {@link InputStream} that reports a fixed length from {@link #available()}.
 */
public class LimitedInputStream extends InputStream {
	/*** the wrapped input stream*/
	public final InputStream stream;
	/*** the length of stream*/
	public final int length;

	/**
	 * Constructor.
	 *
	 * @param stream Wrapped input stream
	 * @param length Value returned by {@link #available()}
	 */
	public LimitedInputStream(InputStream stream, int length) {
		this.stream = stream;
		this.length = length;
	}

	@Override
	public int available() {
		// The fixed length is returned no matter how many bytes have been read; reads never lower
		// it.
		return length;
	}

	@Override
	public void close() throws IOException {
		stream.close();
	}

	@Override
	public void mark(int readlimit) {
		stream.mark(readlimit);
	}

	@Override
	public boolean markSupported() {
		return stream.markSupported();
	}

	@Override
	public int read() throws IOException {
		// All reads, skips, marks and resets go straight to the wrapped stream; length does not
		// cap how much can be read.
		return stream.read();
	}

	@Override
	public void reset() throws IOException {
		stream.reset();
	}

	@Override
	public long skip(long byteCount) throws IOException {
		return stream.skip(byteCount);
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return stream.read(buffer);
	}

	@Override
	public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
		return stream.read(buffer, byteOffset, byteCount);
	}
}
