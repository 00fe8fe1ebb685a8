package app.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes a stream at the end of a try block without hiding the error that ended it.
 */
public final class StreamCloser {

    private StreamCloser() {
    }

    /**
     * Closes {@code closeable} if it was opened. A failure to close is thrown when the block ended
     * normally, and added to {@code cause} as suppressed when the block itself failed.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) throws IOException {
        if (closeable == null) {
            return;
        }
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeError) {
            cause.addSuppressed(closeError);
        }
    }
}
