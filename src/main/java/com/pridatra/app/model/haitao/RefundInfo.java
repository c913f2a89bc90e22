/*
 * Serializable holder of four strings: an order id and a shop's consignee, phone and address. Each
 * is null until set, and none is checked or formatted here, so the phone is kept exactly as
 * entered text.
 */
package com.pridatra.app.model.haitao;

import java.io.Serializable;

public class RefundInfo implements Serializable {

    private String orderId;
    private String shopConsignee;
    private String shopTel;
    private String shopAddress;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getShopConsignee() {
        return shopConsignee;
    }

    public void setShopConsignee(String shopConsignee) {
        this.shopConsignee = shopConsignee;
    }

    public String getShopTel() {
        return shopTel;
    }

    public void setShopTel(String shopTel) {
        this.shopTel = shopTel;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }
}
