package com.tordeno.capv.utilities;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding encryption of the socket messages, as the server does it: the key and the
 * IV are the UTF-8 bytes of their strings (a 32-char key gives AES-256, the IV has 16 chars), the
 * cipher text is Base64 without line breaks. key and initVector hold the pair the server sends
 * after the socket opens.
 */
public class CipherEncryptionAndDecryption {

    public static String key;
    public static String initVector;

    /**
     * The cipher text of value. Without a key or IV yet, or when it can't be encrypted, value is
     * returned as it is.
     */
    public static String encrypt(String key, String initVector, String value) {
        if (key == null || initVector == null)
            return value;
        try {
            Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, key, initVector);
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }

    /**
     * The plain text of encrypted, or null when it can't be decrypted.
     */
    public static String decrypt(String key, String initVector, String encrypted) {
        try {
            Cipher cipher = getCipher(Cipher.DECRYPT_MODE, key, initVector);
            byte[] original = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT));
            return new String(original, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Cipher getCipher(int mode, String key, String initVector) throws Exception {
        IvParameterSpec iv = new IvParameterSpec(initVector.getBytes(StandardCharsets.UTF_8));
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, keySpec, iv);
        return cipher;
    }
}
