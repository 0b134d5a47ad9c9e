/*
 * Encodes the UTF-8 bytes of text as URL-safe Base64 on one line, with '-' and '_' in place of '+'
 * and '/' and with '=' padding kept.
 */
package com.galvivo.utils.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Util {

    /**
     * URL-safe Base64 on one line, so the result also serves as a file name.
     */
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
