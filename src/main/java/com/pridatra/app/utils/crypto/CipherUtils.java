/*
 * Encrypts and decrypts UTF-8 text with AES under a fixed built-in key, carrying the ciphertext as
 * Base64 through Base64Util. Both directions share doFinal, which creates a fresh Cipher for each
 * call.
 */
package com.pridatra.app.utils.crypto;

import com.pridatra.app.utils.codec.Base64Util;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 与服务器约定的对称加密：AES/ECB/PKCS5Padding，密文为Base64文本。
 * 服务器下发的OSS密钥由decrypt解开。
 */
public class CipherUtils {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final byte[] KEY = "pridatra-app-key".getBytes(Charset.forName("UTF-8"));

    private CipherUtils() {

    }

    public static String encrypt(String plainText) {
        return Base64Util.encode(doFinal(Cipher.ENCRYPT_MODE, plainText.getBytes(Charset.forName("UTF-8"))));
    }

    /**
     * 密文不对（或密钥不符）时抛出IllegalArgumentException
     */
    public static String decrypt(String cipherText) {
        return new String(doFinal(Cipher.DECRYPT_MODE, Base64Util.decode(cipherText)), Charset.forName("UTF-8"));
    }

    private static byte[] doFinal(int mode, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(KEY, "AES"));
            return cipher.doFinal(input);
        } catch (Exception e) {
            // Every checked crypto exception becomes IllegalArgumentException, so callers only
            // handle one unchecked type. Creating a Cipher per call also means no instance is
            // shared between threads.
            throw new IllegalArgumentException(e);
        }
    }
}
