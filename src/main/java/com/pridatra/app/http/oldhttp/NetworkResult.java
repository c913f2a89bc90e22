package com.pridatra.app.http.oldhttp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * One answer of the server in its envelope {code, msg, data}. data is kept as JSON text and
 * parsed on demand into the model the caller names.
 */
public class NetworkResult {

    private int code;
    private String msg;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * A field of the data object, as text; null when data is not an object or lacks the key.
     */
    public String getObjectString(String key) {
        try {
            JSONObject object = JSON.parseObject(data);
            return object != null ? object.getString(key) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public <T> T getObject(Class<T> clazz) {
        return getObject(data, clazz);
    }

    public <T> T getObject(String json, Class<T> clazz) {
        return json == null ? null : JSON.parseObject(json, clazz);
    }

    public <T> List<T> getObjectList(Class<T> clazz) {
        return getObjectList(data, clazz);
    }

    public <T> List<T> getObjectList(String json, Class<T> clazz) {
        return json == null ? null : JSON.parseArray(json, clazz);
    }
}
