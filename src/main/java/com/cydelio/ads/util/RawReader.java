/*
 * Loads a whole raw resource into memory and decodes it as UTF-8 text.
 */
package com.cydelio.ads.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a raw resource as UTF-8 text.
 */
public class RawReader {

    public static String read(Context context, int rawId) throws IOException {
        // try-with-resources closes the stream even when reading throws; the IOException goes on
        // to the caller.
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at end of stream, and only the n bytes just read are copied, so a
            // short last read adds no stale buffer bytes.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
