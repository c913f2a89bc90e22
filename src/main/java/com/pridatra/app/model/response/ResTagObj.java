/*
 * One comment tag as a single keyValue String, null until setKeyValue is called.
 */
package com.pridatra.app.model.response;

import java.io.Serializable;

/**
 * 评价标签
 */
public class ResTagObj implements Serializable {

    private String keyValue;

    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }
}
