/*
 * Copies one stream into another through a single buffer until read returns a negative end marker,
 * then returns the number of bytes copied.
 */
package app.io;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class StreamUtils {

    public static final long copyStream(InputStream inputStream, OutputStream outputStream, int bufferSize) throws IOException {
        Intrinsics.checkNotNullParameter(inputStream, "<this>");
        Intrinsics.checkNotNullParameter(outputStream, "out");
        long total = 0;
        byte[] buffer = new byte[bufferSize];
        for (int read = inputStream.read(buffer); read >= 0; read = inputStream.read(buffer)) {
            outputStream.write(buffer, 0, read);
            // The count is kept as a long, so totals past Integer.MAX_VALUE do not overflow.
            total += (long) read;
        }
        return total;
    }
}
