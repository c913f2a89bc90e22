/*
 * The same single id field serves both endpoints, so only the request path decides the action.
 */
package com.pridatra.app.crosslineshopping.bean.request;

import com.pridatra.app.model.request.ReqObj;

/**
 * 按海淘订单id操作一个订单: 取消订单 (v1.0/htOrder/cancelHtOrder) 和确认收货 (v1.0/htOrder/userConfirmReceipt).
 */
public class CancalHtOrderRequest extends ReqObj {

    private String htOrderId;

    public String getHtOrderId() {
        return htOrderId;
    }

    public void setHtOrderId(String htOrderId) {
        this.htOrderId = htOrderId;
    }
}
