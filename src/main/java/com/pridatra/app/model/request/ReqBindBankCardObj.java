/*
 * Request for binding a bank card, with five string fields, each null until set. The card number
 * is held as a String, so leading zeros survive and no length or checksum is tested here;
 * accountType is free text rather than an enum, so any value the caller passes is sent.
 */
package com.pridatra.app.model.request;

public class ReqBindBankCardObj extends ReqObj {

    private String cardNum;
    private String cardholderName;
    private String accountType;
    private String bankArea;
    private String bankName;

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

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getBankArea() {
        return bankArea;
    }

    public void setBankArea(String bankArea) {
        this.bankArea = bankArea;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
