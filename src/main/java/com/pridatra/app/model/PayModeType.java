/*
 * Pairs an int payType code with its cation text, one entry per payment choice.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class PayModeType implements Serializable {

    private int payType;
    /**
     * Independent of payType; nothing here keeps the text matching the code.
     */
    private String cation;

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getCation() {
        return cation;
    }

    public void setCation(String cation) {
        this.cation = cation;
    }
}
