/*
 * Closes a Closeable that may be null. With no pending cause, a failure from close propagates;
 * with a cause, that failure is added to the cause as suppressed and swallowed.
 */
package app.io;

import java.io.Closeable;

import kotlin.ExceptionsKt;

public abstract class CloseableUtils {

    public static final void closeQuietly(Closeable closeable, Throwable cause) {
        try {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close();
                    return;
                }
                try {
                    closeable.close();
                } catch (Throwable closeException) {
                    ExceptionsKt.addSuppressed(cause, closeException);
                }
            }
        } catch (Throwable thrown) {
            // Any throwable, including a checked IOException from close, is rethrown as-is without
            // being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
