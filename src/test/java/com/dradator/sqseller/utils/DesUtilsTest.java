/*
 * Checks that DesUtils decrypts its own encryption of a push URL with the shipped key and IV.
 */
package com.dradator.sqseller.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DesUtilsTest {

    @Test
    public void decryptReversesEncrypt() throws Exception {
        // Long enough that the Base64 text wraps over lines.
        String url = "rtmp://push.example.com/live/1001?txSecret=0123456789abcdef0123456789abcdef&txTime=5F5E0FFF";
        String secret = DesUtils.encrypt(url, DesUtils.DES_KEY_STRING, DesUtils.DES_IVPARAMETER);
        // The ciphertext must differ from the input, and decrypting it must give back the exact
        // URL.
        assertNotEquals(url, secret);
        assertEquals(url, DesUtils.decrypt(secret, DesUtils.DES_KEY_STRING, DesUtils.DES_IVPARAMETER));
    }
}
