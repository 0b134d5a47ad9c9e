/*
 * Closes streams and other Closeables while swallowing IOException, for finally blocks where a
 * failed close must not hide the real result.
 */
package com.galvivo.utils.io;

import java.io.Closeable;
import java.io.IOException;

public class IoUtil {

    /**
     * Closes without throwing; null is a no-op.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
