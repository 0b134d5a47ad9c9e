/*
 * Decrypts and encrypts strings with AESUtl, building the AES inputs by concatenating several key
 * strings. Decryption passes six keys and the content through four stages, each of which only
 * reorders its arguments and calls the next. The last stage combines them with the static key7 and
 * AESUtl.KEY_SUFFIX. None of the logDebug calls along the way produce output, because logDebug has
 * an empty body.
 */
package com.galvivo.utils;

import android.util.Log;

import com.galvivo.utils.encrypt.AESUtl;

import java.security.GeneralSecurityException;

public class MaxEncryptor {
    public static String key1 = "PLACEHOLDER_KEY_1";
    public static String key2 = "PLACEHOLDER_KEY_2";
    public static String key3 = "PLACEHOLDER_KEY_3";
    public static String key4 = "PLACEHOLDER_KEY_4";
    public static String key5 = "PLACEHOLDER_KEY_5";
    public static String key6 = "PLACEHOLDER_KEY_6";
    public static String key7 = "PLACEHOLDER_KEY_7";

    /**
     * Decrypts content with the built-in default keys.
     */
    public static String decryptWithDefaultKeys(String content) {
        // Uses key1 through key6; key7 is read later, inside decryptStage4.
        return decryptWithKeys(key1, key2, key3, key4, key5, key6, content);
    }

    public static String decryptWithKeys(String k1, String k2, String k3, String k4, String k5, String k6, String c) {
        logDebug("MaxEncryptor", "getDecryptInfoWithKeys==================================");
        logDebug("MaxEncryptor", "getDecryptInfoWithKeys: key1=" + k1);
        logDebug("MaxEncryptor", "getDecryptInfoWithKeys: key2=" + k2);
        logDebug("MaxEncryptor", "getDecryptInfoWithKeys: key3=" + k3);
        logDebug("MaxEncryptor", "getDecryptInfoWithKeys: key4=" + k4);
        logDebug("MaxEncryptor", "getDecryptInfoWithKeys: key5=" + k5);
        logDebug("MaxEncryptor", "getDecryptInfoWithKeys: key6=" + k6);
        logDebug("MaxEncryptor", "getDecryptInfoWithKeys: content=" + c);
        // Traced through all stages with inputs K1..K6 and content C, decryptStage4 ends up
        // calling AESUtl.decrypt(K1+K4+K6+key7+suffix, K2+K3+suffix, K2+key7+suffix, C).
        // Reordering the parameters in any stage changes the key material.
        String result = decryptStage1(k1, k4, k6, c, k2, k3, k5);
        return result;
    }

    public static String decryptStage1(String k1, String k2, String k3, String crete, String createresult2, String createresult3,String key5) {
        logDebug("MaxEncryptor", "getDecryptInfo1==================================");
        logDebug("MaxEncryptor", "getDecryptInfo1: key1=" + k1);
        logDebug("MaxEncryptor", "getDecryptInfo1: key2=" + k2);
        logDebug("MaxEncryptor", "getDecryptInfo1: key3=" + k3);
        logDebug("MaxEncryptor", "getDecryptInfo1: content=" + crete);
        String result = decryptStage2(createresult2, k1, k2, k3, crete, createresult3, key5);
        return result;
    }

    public static String decryptStage2(String createresult2, String k1, String k2, String k3, String crete, String crete2, String k4) {
        logDebug("MaxEncryptor", "getDecryptInfo2==================================");
        logDebug("MaxEncryptor", "getDecryptInfo2: key2=" + k1);
        logDebug("MaxEncryptor", "getDecryptInfo2: key3=" + k2);
        logDebug("MaxEncryptor", "getDecryptInfo2: key4=" + k3);
        logDebug("MaxEncryptor", "getDecryptInfo2: content=" + crete);
        String result = decryptStage3(createresult2, crete, crete2, k1, k2, k3, k4);
        return result;
    }

    public static String decryptStage3(String createresult2, String crete, String crete2, String k1, String k2, String k3, String k4) {
        logDebug("MaxEncryptor", "getDecryptInfo3==================================");
        logDebug("MaxEncryptor", "getDecryptInfo3: key4=" + k1);
        logDebug("MaxEncryptor", "getDecryptInfo3: key5=" + k2);
        logDebug("MaxEncryptor", "getDecryptInfo3: key6=" + k3);
        logDebug("MaxEncryptor", "getDecryptInfo3: content=" + crete);
        String result = decryptStage4(crete, createresult2, crete2, k4, k1, k2, k3);
        return result;
    }

    public static String decryptStage4(String crete, String createresult2, String crete2, String k1, String k2, String k3, String k4) {
        logDebug("MaxEncryptor", "getDecryptInfo4==================================");
        logDebug("MaxEncryptor", "getDecryptInfo4: key5=" + k2);
        logDebug("MaxEncryptor", "getDecryptInfo4: key6=" + k3);
        logDebug("MaxEncryptor", "getDecryptInfo4: content=" + crete);
        logDebug("MaxEncryptor", "getDecryptInfo4: key7=" + k4);

        try {
            // Each of the three derived strings ends in AESUtl.KEY_SUFFIX, and their concatenation
            // order must match whatever produced the ciphertext.
            String result = AESUtl.decrypt(k2 + k3 + k4 + key7 + AESUtl.KEY_SUFFIX,
                    createresult2 + crete2 + AESUtl.KEY_SUFFIX,
                    createresult2 + key7 + AESUtl.KEY_SUFFIX,
                    crete);
            return result;
        } catch (GeneralSecurityException e) {
            logDebug("MaxEncryptor", e.getMessage());
        }
        // On GeneralSecurityException the content comes back exactly as given, so a failed
        // decryption returns the ciphertext instead of null or an exception.
        return crete;
    }

    // Encrypts the content with AES, using the concatenated key parts as the key
    public static String encryptWithAes(String key1, String key4, String key6,
                                String max_encrypt_key, String aes_encrypt_key,
                                String secret) {
        // The key order key1+key4+key6+max_encrypt_key+aes_encrypt_key matches the first key
        // decryptStage4 builds when key7 and AESUtl.KEY_SUFFIX are passed as the last two parts.
        String aeskey_final = key1 + key4 +key6+ max_encrypt_key + aes_encrypt_key;
        Log.d("MaxEncryptor", "====================================> 开始进行 aes 加密 <====================================");
        // Keeps its initial value if AESUtl.encrypt throws, and that value is what the method
        // returns.
        String result = "";
        try {
            result = AESUtl.encrypt(aeskey_final, secret);
        } catch (GeneralSecurityException e) {
            Log.d("MaxEncryptor", "encryptStringWithAes: 加密失败");
        }
        Log.d("MaxEncryptor", "encryptStringWithAes: 加密后密串="+result);
        return result;
    }

    /**
     * Discards every message, so none of the key or content logging above is emitted.
     */
    private static void logDebug(String tag, String msg) {
        // Debug logging is disabled.
    }
}
