/*
 * Encrypts a string with RSA under the embedded Base64 public key through RsaUtils and returns the
 * ciphertext as Base64; failures propagate as exceptions.
 */
package com.pridatra.app.utils;

import com.pridatra.app.utils.codec.Base64Util;

public class RsaEncryptUtil {

    private static final String PUBLIC_KEY="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCveTZ7eupSdnxNBtHAEYLvqSxCK6ys7j6210wXIfv1Dk/Z3WKwue0rg+AoknXTk3dzeNtX5rjeq43Cn101tzD/RIwXKpJKZ5GRh3Nm7Xc0ahdl03gQtd2vxx57Pb2bB/6VQQoPYIM0NLxs39bywjYDeRbzjgNIzggMNosx4FE3RwIDAQAB";

    public static String encrypt(String value) throws Exception {
        return Base64Util.encode(RsaUtils.encryptByPublicKey(value.getBytes(), Base64Util.decode(PUBLIC_KEY)));
    }
}
