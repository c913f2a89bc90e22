/*
 * Collects the checkout state through setters, and copy moves all ten fields into a new
 * OrderCreateObj request object. Several fields have setters only, so copy is the only way to read
 * them back out.
 */
package com.pridatra.app.supermaket.model;

import com.pridatra.app.model.request.OrderCreateObj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 结算的购物车: 选中的商品和下单信息, copy() 生成下单参数
 */
public class CartBean implements Serializable {

    private ArrayList<SubCartBean> orderBuys;
    private double totalPrice;
    private double paymentPrice;
    private long expectedTime;
    private String userId;
    private String receivingName;
    private String receivingPhone;
    private String receivingAddress;
    private String note;
    private String storageId;

    /**
     * Every field is passed as is, including nulls for any field never set. orderBuys is handed
     * over as the same list reference.
     */
    public OrderCreateObj copy() {
        OrderCreateObj obj = new OrderCreateObj();
        obj.setOrderBuys(orderBuys);
        obj.setTotalPrice(totalPrice);
        obj.setPaymentPrice(paymentPrice);
        obj.setExpectedTime(expectedTime);
        obj.setUserId(userId);
        obj.setReceivingName(receivingName);
        obj.setReceivingPhone(receivingPhone);
        obj.setReceivingAddress(receivingAddress);
        obj.setNote(note);
        obj.setStorageId(storageId);
        return obj;
    }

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

    public void setPaymentPrice(double paymentPrice) {
        this.paymentPrice = paymentPrice;
    }

    public void setExpectedTime(long expectedTime) {
        this.expectedTime = expectedTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setReceivingName(String receivingName) {
        this.receivingName = receivingName;
    }

    public void setReceivingPhone(String receivingPhone) {
        this.receivingPhone = receivingPhone;
    }

    public void setReceivingAddress(String receivingAddress) {
        this.receivingAddress = receivingAddress;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setStorageId(String storageId) {
        this.storageId = storageId;
    }
}
