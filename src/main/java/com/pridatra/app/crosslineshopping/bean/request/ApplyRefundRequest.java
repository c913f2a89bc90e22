/*
 * All fields are strings, so choice is sent as text such as "1". ApiRequest turns the fields into
 * form values or a JSON body depending on the ReqObj content type.
 */
package com.pridatra.app.crosslineshopping.bean.request;

import com.pridatra.app.model.request.ReqObj;

/**
 * 申请退款 (v1.0/htOrder/applyRefund). choice: 0 未发货, 1 已收到货, 2 未收到货.
 */
public class ApplyRefundRequest extends ReqObj {

    private String htOrderId;
    private String choice;
    private String reason;

    public String getHtOrderId() {
        return htOrderId;
    }

    public void setHtOrderId(String htOrderId) {
        this.htOrderId = htOrderId;
    }

    public String getChoice() {
        return choice;
    }

    public void setChoice(String choice) {
        this.choice = choice;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
