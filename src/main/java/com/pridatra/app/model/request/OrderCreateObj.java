/*
 * Request body for creating an order: the bought lines, two prices, an expected time and the
 * receiver's details. Every field has a public getter, so each is picked up when the object is
 * serialized by getters as ReqObj describes; contentType comes from the inherited no-argument
 * constructor and stays null unless set, which selects the default form submission.
 */
package com.pridatra.app.model.request;

import com.pridatra.app.supermaket.model.SubCartBean;
import java.util.ArrayList;

/**
 * 超市下单参数 (headOrder/order/createOrder), 由 CartBean.copy() 从购物车复制而来
 */
public class OrderCreateObj extends ReqObj {

    /**
     * The list is stored by reference, so changing it after setOrderBuys also changes this
     * request's list.
     */
    private ArrayList<SubCartBean> orderBuys;
    private double totalPrice;
    /**
     * totalPrice and paymentPrice are independent doubles; nothing here checks that paymentPrice
     * is not above totalPrice.
     */
    private double paymentPrice;
    /**
     * Kept as a long with no unit fixed by this class.
     */
    private long expectedTime;
    private String userId;
    private String receivingName;
    private String receivingPhone;
    private String receivingAddress;
    private String note;
    private String storageId;

    public ArrayList<SubCartBean> getOrderBuys() {
        return orderBuys;
    }

    public void setOrderBuys(ArrayList<SubCartBean> orderBuys) {
        this.orderBuys = orderBuys;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getPaymentPrice() {
        return paymentPrice;
    }

    public void setPaymentPrice(double paymentPrice) {
        this.paymentPrice = paymentPrice;
    }

    public long getExpectedTime() {
        return expectedTime;
    }

    public void setExpectedTime(long expectedTime) {
        this.expectedTime = expectedTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getReceivingName() {
        return receivingName;
    }

    public void setReceivingName(String receivingName) {
        this.receivingName = receivingName;
    }

    public String getReceivingPhone() {
        return receivingPhone;
    }

    public void setReceivingPhone(String receivingPhone) {
        this.receivingPhone = receivingPhone;
    }

    public String getReceivingAddress() {
        return receivingAddress;
    }

    public void setReceivingAddress(String receivingAddress) {
        this.receivingAddress = receivingAddress;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getStorageId() {
        return storageId;
    }

    public void setStorageId(String storageId) {
        this.storageId = storageId;
    }
}
