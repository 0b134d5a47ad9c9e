/*
 * Encrypts and decrypts UTF-8 text with AES, takes the key as text and carries ciphertext as
 * single-line Base64. Both directions share keySpec for the key and decodeBase64 for input, so a
 * bad key or bad Base64 always comes out as a GeneralSecurityException. The ECB pair needs no IV,
 * while the four-argument decrypt uses CBC with the IV it is given.
 */
package com.galvivo.utils.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Plain AES over text: the key text's UTF-8 bytes are the key (16, 24 or 32 bytes), ciphertext is
 * Base64 without line breaks. A key of another length fails with a GeneralSecurityException.
 */
public class AESUtl {
    // Built-in key parts; like MaxEncryptor's keys they are placeholders here.
    public static final String KEY = "PLACEHOLDER_AES_KEY";
    public static final String KEY_SUFFIX = "PLACEHOLDER_AES_KEY_SUFFIX";

    public static String encrypt(String key, String content) throws GeneralSecurityException {
        // A new Cipher on every call, because a Cipher holds state and cannot be shared between
        // threads.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
        // PKCS5 padding always adds bytes: 5 bytes of text become one 16-byte block, and 16 bytes
        // become two. The Base64 of one 16-byte block is 24 characters.
        byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String content) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
        // A wrong key usually fails here with a BadPaddingException, which is a
        // GeneralSecurityException.
        return new String(cipher.doFinal(decodeBase64(content)), StandardCharsets.UTF_8);
    }

    /**
     * CBC form: the iv text's UTF-8 bytes must be 16 bytes. This plain form does not use salt.
     */
    public static String decrypt(String key, String iv, String salt, String content) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // init rejects an IV whose UTF-8 bytes are not 16 long with an
        // InvalidAlgorithmParameterException.
        cipher.init(Cipher.DECRYPT_MODE, keySpec(key), new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(decodeBase64(content)), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec keySpec(String key) {
        // The key is not hashed or stretched, so a 5-byte key text gives a 5-byte key, which
        // Cipher.init rejects with an InvalidKeyException.
        return new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
    }

    private static byte[] decodeBase64(String content) throws GeneralSecurityException {
        try {
            return Base64.decode(content, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            // Wraps Base64's IllegalArgumentException so that callers handle one checked exception
            // for every kind of bad input.
            throw new GeneralSecurityException(e);
        }
    }
}
