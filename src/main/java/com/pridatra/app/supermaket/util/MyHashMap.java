/*
 * A String-to-String parameter map whose toString builds a URL query string. Entries come out in
 * HashMap iteration order, not insertion order.
 */
package com.pridatra.app.supermaket.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数表, toString() 给出 URL 查询串 "k1=v1&k2=v2" (值经 UTF-8 URL 编码, null 值为空串)
 */
public class MyHashMap extends HashMap<String, String> {

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : entrySet()) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            // Only the value is URL-encoded; the key is appended as it is. For example, {"q": "a
            // b"} gives "q=a+b", and a null value gives "q=".
            builder.append(entry.getKey()).append("=").append(encode(entry.getValue()));
        }
        return builder.toString();
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by Java, so this fallback to the raw value is not expected
            // to be reached.
            return value;
        }
    }
}
