/*
 * Request carrying only sellerId, a string null until set and sent as given.
 */
package com.pridatra.app.model.request;

public class ReqDmidObj extends ReqObj {

    private String sellerId;

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }
}
