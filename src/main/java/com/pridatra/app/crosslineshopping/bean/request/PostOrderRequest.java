/*
 * Request bean whose properties ApiRequest serializes with fastjson. fastjson reads properties
 * through getters, so a new field reaches the server only if it has a getter.
 */
package com.pridatra.app.crosslineshopping.bean.request;

import com.pridatra.app.model.request.ReqObj;

import java.util.HashMap;

/**
 * 提交海淘订单 (v1.0/htOrder/subOrder), 以 JSON 提交. goodsMaps 为商品id到购买数量, 如 {"12":2,"7":1};
 * receivingInfoId 为收货地址id, consigneeCard 为收货人身份证号.
 */
public class PostOrderRequest extends ReqObj {

    /**
     * A raw HashMap, so nothing checks key or value types. In a JSON body it becomes a nested
     * object, as in the class example.
     */
    private HashMap goodsMaps;
    private String receivingName;
    private String consigneeCard;
    private String receivingInfoId;
    private String cliType;
    private String orderFrom;
    private String note;

    public HashMap getGoodsMaps() {
        return goodsMaps;
    }

    public void setGoodsMaps(HashMap goodsMaps) {
        this.goodsMaps = goodsMaps;
    }

    public String getReceivingName() {
        return receivingName;
    }

    public void setReceivingName(String receivingName) {
        this.receivingName = receivingName;
    }

    public String getConsigneeCard() {
        return consigneeCard;
    }

    public void setConsigneeCard(String consigneeCard) {
        this.consigneeCard = consigneeCard;
    }

    public String getReceivingInfoId() {
        return receivingInfoId;
    }

    public void setReceivingInfoId(String receivingInfoId) {
        this.receivingInfoId = receivingInfoId;
    }

    public String getCliType() {
        return cliType;
    }

    public void setCliType(String cliType) {
        this.cliType = cliType;
    }

    public String getOrderFrom() {
        return orderFrom;
    }

    public void setOrderFrom(String orderFrom) {
        this.orderFrom = orderFrom;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
