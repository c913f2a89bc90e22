/*
 * A bank card record: a numeric id, the card number and the holder's name, with plain getters and
 * setters.
 */
package com.pridatra.app.model;

import java.io.Serializable;

public class BankInfo implements Serializable {

    /**
     * A long, so it reads 0 rather than null when the JSON leaves it out.
     */
    private long dmId;
    /**
     * Kept as text so leading zeros and long runs of digits survive.
     */
    private String cardNum;
    private String cardholderName;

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

    public String getCardholderName() {
        return cardholderName;
    }

    public void setCardholderName(String cardholderName) {
        this.cardholderName = cardholderName;
    }
}
