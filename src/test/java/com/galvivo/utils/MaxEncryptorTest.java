/*
 * A single check of MaxEncryptor.decryptWithDefaultKeys: given a cipher text it cannot decrypt, it
 * returns that same string and does not throw.
 */
package com.galvivo.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * UrlManager.init decrypts its default server address with MaxEncryptor's built-in keys while the
 * Application attaches. The keys are placeholders here, so decryption must fail quietly and hand
 * the text back unchanged instead of stopping the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaxEncryptorTest {

    @Test
    public void hiddenConstantComesBackUnchangedWhenDecryptionFails() {
        String defaultUrlCipher = "QFNO9WntLdb2chgDI1TNGGO46/mMKwRkVLNZhGijtns=";

        // The result is compared with its own input, so any altered output or any exception fails
        // the test.
        assertEquals(defaultUrlCipher, MaxEncryptor.decryptWithDefaultKeys(defaultUrlCipher));
    }
}
