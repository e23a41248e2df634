package com.tordeno.capv.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The socket encryption must match the backend's AES/CBC/PKCS5Padding with Base64 text, and the
 * upload checksum must be the MD5 the backend checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CipherAndChecksumTest {

    private static final String KEY = "0123456789abcdefghijklmnopqrstuv";
    private static final String IV = "ABCDEFGHIJKLMNOP";
    private static final String PING = "{\"capv_msg\":\"ping\"}";

    @Test
    public void encryptsLikeTheBackendWithTheKeyItSends() {
        // expected cipher text made with: openssl enc -aes-256-cbc -base64 -A
        assertEquals("NsAj9zn4gEP754No+32ZPkm547MQpACqNeOuT+G3Ul8=",
                CipherEncryptionAndDecryption.encrypt(KEY, IV, PING));
        assertEquals(PING, CipherEncryptionAndDecryption.decrypt(KEY, IV,
                "NsAj9zn4gEP754No+32ZPkm547MQpACqNeOuT+G3Ul8="));
    }

    @Test
    public void keyMessageRoundTripsUnderTheTokenKey() {
        // the first frame is encrypted with the token without '-' and that key's chars 4..20
        String key = "3f2a9c1e-7b4d-4e8a-9f01-23456789abcd".replace("-", "");
        String iv = key.substring(4, 20);
        String keyMessage = "{\"key\":\"" + KEY + "\",\"IV\":\"" + IV + "\"}";
        String encrypted = CipherEncryptionAndDecryption.encrypt(key, iv, keyMessage);

        assertFalse(encrypted.contains("\n"));
        assertEquals(keyMessage, CipherEncryptionAndDecryption.decrypt(key, iv, encrypted));
        assertNull(CipherEncryptionAndDecryption.decrypt(KEY, IV, encrypted));
        assertNull(CipherEncryptionAndDecryption.decrypt(key, iv, PING));
        // before the backend has sent its key, messages go out as they are
        assertEquals(PING, CipherEncryptionAndDecryption.encrypt(null, null, PING));
    }

    @Test
    public void checksumIsTheMd5HexOfTheFile() throws Exception {
        File file = File.createTempFile("upload", ".txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("abc".getBytes("UTF-8"));
        out.close();

        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.checkSumApacheCommons(file.getAbsolutePath()));
        file.delete();
    }
}
