/*
 * Summary of one order in a list: order id string, store name, status and type codes, amount paid,
 * and its items as ChildOrderBean entries. It is filled through setters only and has no parsing.
 */
package com.pridatra.app.supermaket.model;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表中的一个订单 (headOrder/order/getList)
 */
public class OrderBean implements Serializable {

    private String orderStringID;
    private String storageName;
    /**
     * Status and type are bare int codes, with no mapping to meanings in this class.
     */
    private int orderStatus;
    private int orderType;
    private double paymentPrice;
    /**
     * null until set, so a caller iterating the items must handle that case.
     */
    private List<ChildOrderBean> supermarketGoods;

    public String getOrderStringID() {
        return orderStringID;
    }

    public void setOrderStringID(String orderStringID) {
        this.orderStringID = orderStringID;
    }

    public String getStorageName() {
        return storageName;
    }

    public void setStorageName(String storageName) {
        this.storageName = storageName;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public double getPaymentPrice() {
        return paymentPrice;
    }

    public void setPaymentPrice(double paymentPrice) {
        this.paymentPrice = paymentPrice;
    }

    public List<ChildOrderBean> getSupermarketGoods() {
        return supermarketGoods;
    }

    public void setSupermarketGoods(List<ChildOrderBean> supermarketGoods) {
        this.supermarketGoods = supermarketGoods;
    }
}
