/*
 * Request carrying bankId, price and sourceType, all as strings. The price is sent as the caller
 * formatted it, e.g. "100.50", with no parsing or rounding here.
 */
package com.pridatra.app.model.request;

public class ReqCalcWdMonObj extends ReqObj {

    private String bankId;
    private String price;
    private String sourceType;

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }
}
