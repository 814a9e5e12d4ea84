/*
 * Wraps an okio Sink so that IOExceptions from write, flush and close go to a callback instead of
 * being thrown. The first such failure sets hasFailed. After that, writes drop their bytes and
 * flushes are skipped, while close still reaches the delegate.
 */
package app.net.cache;

import kotlin.jvm.functions.Function1;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

public class ErrorCatchingSink extends ForwardingSink {
    public final Function1 exceptionHandler;
    /**
     * Set on any delegate IOException and never cleared.
     */
    public boolean hasFailed;

    public ErrorCatchingSink(Sink delegate, Function1 onException) {
        super(delegate);
        Intrinsics.checkNotNullParameter(delegate, "delegate");
        Intrinsics.checkNotNullParameter(onException, "onException");
        this.exceptionHandler = onException;
    }

    @Override
    public void close() {
        try {
            super.close();
        } catch (IOException e) {
            this.hasFailed = true;
            this.exceptionHandler.invoke(e);
        }
    }

    @Override
    public void flush() {
        if (!this.hasFailed) {
            try {
                super.flush();
            } catch (IOException e) {
                this.hasFailed = true;
                this.exceptionHandler.invoke(e);
            }
        }
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        Intrinsics.checkNotNullParameter(source, "source");
        if (this.hasFailed) {
            // Skipping still consumes byteCount bytes from source, so the caller's buffer drains
            // just as if the write had succeeded.
            source.skip(byteCount);
            return;
        }
        try {
            super.write(source, byteCount);
        } catch (IOException e) {
            this.hasFailed = true;
            this.exceptionHandler.invoke(e);
        }
    }
}
