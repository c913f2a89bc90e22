/*
 * Creates RSA key pairs and encrypts or decrypts byte arrays of any length with either half of a
 * key pair. Each public method rebuilds a key from encoded bytes (X.509 for public, PKCS#8 for
 * private), sets up a PKCS#1 cipher and hands off to doCipher. doCipher processes the input in
 * fixed-size blocks and joins the results. The block sizes assume 1024-bit keys, the size
 * generateRsaKeys produces.
 */
package com.pridatra.app.utils;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * RSA密钥对（公钥、私钥）的生成，以及利用RSA密钥进行加密解密
 */
public final class RsaUtils {

    public static final String ALGORITHM = "RSA";
    /**
     * 用来存放RSA公钥的key
     */
    private static final String PUBLIC_KEY_NAME = "RSAPublicKey";
    /**
     * 用来存放RSA私钥的key
     */
    private static final String PRIVATE_KEY_NAME = "RSAPrivateKey";

    /**
     * 117 is the 128-byte modulus of a 1024-bit key minus the 11 bytes that PKCS#1 v1.5 padding
     * needs; longer plaintext chunks would be rejected by doFinal.
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;
    /**
     * Each ciphertext block is exactly the modulus length, 128 bytes for a 1024-bit key, so input
     * to the decrypt methods is read in 128-byte chunks.
     */
    private static final int MAX_DECRYPT_BLOCK = 128;
    private static String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static String TRANSFORMATION_NONE = "RSA/None/PKCS1Padding";

    /**
     * 生成RSA的公钥、私钥
     */
    public static Map<String, Object> generateRsaKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(ALGORITHM);
        generator.initialize(1024);
        KeyPair keyPair = generator.generateKeyPair();
        RSAPublicKey rsaPublicKey = (RSAPublicKey) keyPair.getPublic();
        RSAPrivateKey rsaPrivateKey = (RSAPrivateKey) keyPair.getPrivate();
        // The map holds key objects under the two name constants, while the encrypt and decrypt
        // methods take encoded bytes, such as each key's getEncoded() result.
        Map<String, Object> keyMap = new HashMap<>(2);
        keyMap.put(PUBLIC_KEY_NAME, rsaPublicKey);
        keyMap.put(PRIVATE_KEY_NAME, rsaPrivateKey);
        return keyMap;
    }

    /**
     * 用私钥解密数据
     */
    public static byte[] decryptByPrivateKey(byte[] data, byte[] key)
            throws Exception {

        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(key);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
        // Mode and padding are named explicitly through TRANSFORMATION, as in the public-key
        // methods.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return doCipher(data, cipher, MAX_DECRYPT_BLOCK);
    }

    /**
     * 用公钥解密数据
     */
    public static byte[] decryptByPublicKey(byte[] data, byte[] key)
            throws Exception {

        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(key);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        PublicKey publicKey = keyFactory.generatePublic(keySpec);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        return doCipher(data, cipher, MAX_DECRYPT_BLOCK);
    }

    /**
     * 用公钥加密数据
     */
    public static byte[] encryptByPublicKey(byte[] data, byte[] key)
            throws Exception {

        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(key);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        PublicKey publicKey = keyFactory.generatePublic(keySpec);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return doCipher(data, cipher, MAX_ENCRYPT_BLOCK);
    }

    /**
     * 使用私钥加密
     *
     * @param data 原文
     * @param key  私钥
     */
    public static byte[] encryptByPrivateKey(byte[] data, byte[] key)
            throws Exception {
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(key);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, privateKey);
        return doCipher(data, cipher, MAX_ENCRYPT_BLOCK);
    }

    /**
     * 执行加或解密操作
     *
     * @param data       byte[]
     * @param cipher     Cipher
     * @param blockBytes int 加密时最大117字节，解密时最大128；非最大字节就表示最后一组
     * @return byte[]
     * @throws Exception Exception
     */
    private static byte[] doCipher(byte[] data, Cipher cipher, int blockBytes)
        throws Exception {
        // 组
        int group = 0;
        int dataLength;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each pass handles the chunk that starts at group * blockBytes; empty input skips the
        // loop and yields an empty array.
        while (((dataLength = data.length) - group * blockBytes) > 0) {
            byte[] cache;
            // Full chunks are passed whole and the remainder takes the else branch. For example,
            // 300 bytes at 117 gives chunks of 117, 117 and 66, producing three 128-byte blocks,
            // 384 bytes in all; decrypting those 384 bytes then takes three 128-byte chunks.
            if ((dataLength - group * blockBytes) > blockBytes) {
                cache = cipher.doFinal(data, group * blockBytes, blockBytes);
            } else {
                cache = cipher.doFinal(data, group * blockBytes, dataLength
                        - (group * blockBytes));
            }
            // Output blocks are appended in input order, which keeps the chunks in sequence.
            out.write(cache, 0, cache.length);
            group++;
        }
        return out.toByteArray();
    }
}
