package image.loader;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A version of {@link java.io.FilterInputStream} whose {@link #skip(long)} keeps skipping until the requested
 * number of bytes is skipped or the end of the stream is reached.
 */
public class FullySkippingInputStream extends FilterInputStream {
	/**
	 * Constructor.
	 *
	 * Create a <code>FilterInputStream</code>
	 * by assigning the  argument <code>in</code>
	 * to the field <code>this.in</code> so as
	 * to remember it for later use.
	 *
	 * @param in the underlying input stream, or <code>null</code> if
	 *         this instance is to be created without an underlying stream.
	 */
    public FullySkippingInputStream(InputStream in) {
		super(in);
	}
    
    /**
     * 重写父类的 skip 方法，直到跳过请求的字节数或到达流末尾
     */
    @Override
    public long skip(long byteCount) throws IOException {
    	long n = 0L;
        long count, skip;
    	while(n < byteCount){
    		count = byteCount - n;
    		skip = in.skip(count);
    		// A zero skip does not prove end of stream, so one byte is read: -1 ends the loop,
    		// otherwise that byte counts as skipped.
    		if(skip == 0L){
    			if(read() < 0){
    				break;
    			}
    			skip = 1;
    		}
    		n += skip;
    	}
        
    	// Less than byteCount only when the end was reached; a zero or negative byteCount returns
    	// 0.
    	return n;
    }
}
