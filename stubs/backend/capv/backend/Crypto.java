package capv.backend;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the replacement of the app's backend, for tests and the start command: the socket
 * encryption (AES/CBC/PKCS5Padding, key and IV are the UTF-8 bytes of their strings, Base64 text
 * without line breaks) and the random strings the backend hands out.
 */
final class Crypto {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private Crypto() {
    }

    static String random(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return builder.toString();
    }

    static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    /** The key a socket starts with: the access token without '-'. */
    static String tokenKey(String token) {
        return token.replace("-", "");
    }

    /** The IV that goes with {@link #tokenKey}: the key's chars 4..20. */
    static String tokenIv(String token) {
        return tokenKey(token).substring(4, 20);
    }

    /** Returns the text unchanged while there is no key or IV yet. */
    static String encrypt(String key, String iv, String text) {
        if (key == null || iv == null) {
            return text;
        }
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key, iv)
                    .doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Returns null when the text can't be decrypted with this key and IV. */
    static String decrypt(String key, String iv, String text) {
        try {
            byte[] data = Base64.getDecoder().decode(text.replaceAll("\\s", ""));
            return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
