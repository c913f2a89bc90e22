/*
 * Wraps one string, keyValue, with a getter and setter, and can be passed around by Java
 * serialization.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class BankCardType implements Serializable {

    private String keyValue;

    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }
}
