/*
 * Wraps android.util.Base64: encoding produces a single line without breaks, while decoding uses
 * DEFAULT, which also accepts input that contains line breaks.
 */
package com.pridatra.app.utils.codec;

import android.util.Base64;

/**
 * Base64编码（不换行）和解码
 */
public class Base64Util {

    private Base64Util() {

    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
