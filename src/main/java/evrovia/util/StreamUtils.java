/*
 * Static helper that closes any number of streams in one call; it cannot be instantiated.
 */
package evrovia.util;

import java.io.Closeable;
import java.io.IOException;

public final class StreamUtils {
    private StreamUtils() {
    }

    /**
     * Closes each stream that is not null; a failure to close one does not stop the others.
     */
    public static void closeAll(Closeable... streams) {
        // A call with no arguments does nothing; passing a null array itself throws
        // NullPointerException.
        for (Closeable c : streams) {
            if (c == null)
                continue;
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
