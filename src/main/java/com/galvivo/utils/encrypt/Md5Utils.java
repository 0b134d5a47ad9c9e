/*
 * Computes MD5 digests of strings, taken as UTF-8, or of file contents, and renders them as hex.
 * md5, getMd5 and md5Hex are the same function. Each call takes a fresh MessageDigest from
 * newDigest, so calls share no state.
 */
package com.galvivo.utils.encrypt;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex digits.
 */
public class Md5Utils {

    public static String md5(String text) {
        MessageDigest digest = newDigest();
        return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String getMd5(String text) {
        return md5(text);
    }

    public static String md5Hex(String text) {
        return md5(text);
    }

    /**
     * Digest of the file's content, or null when it cannot be read.
     */
    public static String getFileMd5(String path) {
        MessageDigest digest = newDigest();
        // Reads the file in 8 KB chunks so the whole file never has to be in memory.
        // try-with-resources closes the stream on every path.
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } catch (IOException e) {
            // A missing or unreadable file, or a read error partway through, gives null rather
            // than a partial digest.
            return null;
        }
        return toHex(digest.digest());
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // MD5 is an algorithm every Java platform must provide, so this line is not expected
            // to be reached.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xf undoes sign extension: byte -1 (0xff) gives 'f' then 'f', and byte
            // 10 gives '0' then 'a'.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
