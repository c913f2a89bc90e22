/*
 * A credit card record: a numeric id, the card number and the bank name, with plain getters and
 * setters.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class CreditCard implements Serializable {

    private long dmId;
    /**
     * Kept as text so leading zeros and the full length survive.
     */
    private String cardNum;
    private String bankName;

    public long getDmId() {
        return dmId;
    }

    public void setDmId(long dmId) {
        this.dmId = dmId;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
