package com.pridatra.app.supermaket.util;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 超市模块的 JSON 工具 (与 utils.JsonUtil 不同: 这里只把 JSON 对象读成字符串表)
 */
public class JsonUtil {

    /**
     * 把 JSON 对象文本的第一层读成 key -> 字符串值; 嵌套的对象和数组保留为 JSON 文本, null 值为 "null".
     * json 为 null 或不是 JSON 对象时抛出 JSONException.
     */
    public static HashMap<String, String> parseJsonToMap(String json) throws JSONException {
        if (json == null) {
            throw new JSONException("json is null");
        }
        JSONObject object = new JSONObject(json);
        HashMap<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, object.optString(key));
        }
        return map;
    }
}
