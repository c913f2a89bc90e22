/*
 * Serializable holder for a full order. It holds a numeric id and a string id, the store, three
 * separate price amounts, receiver details, type, pay and status codes, two timestamps, a note,
 * and the ordered goods as nested SupermarketGoodsBean entries. No method relates couponPrice,
 * orderPrice and paymentPrice, so any link between them depends on whoever fills the object.
 */
package com.pridatra.app.supermaket.model;

import java.io.Serializable;
import java.util.List;

/**
 * 超市订单详情 (headOrder/order/getOrderInfo)
 */
public class OrderDetailBean implements Serializable {

    /**
     * The order has two identifiers: this numeric dmId and the string orderStringID.
     */
    private long dmId;
    private String orderStringID;
    private String storageName;
    /**
     * The three amounts are independent doubles that default to 0.0, and none is derived from the
     * others here.
     */
    private double couponPrice;
    private double orderPrice;
    private double paymentPrice;
    private String receivingName;
    private String receivingPhone;
    private String receivingAddress;
    private int orderType;
    /**
     * payTime and expectedTime are raw longs that stay 0 when never set.
     */
    private long payTime;
    private long expectedTime;
    /**
     * payType, orderType and orderStatus are bare int codes with no mapping in this class.
     */
    private int payType;
    private String note;
    private int orderStatus;
    /**
     * null until set.
     */
    private List<SupermarketGoodsBean> supermarketGoods;

    public long getDmId() {
        return dmId;
    }

    public void setDmId(long dmId) {
        this.dmId = dmId;
    }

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

    public double getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(double couponPrice) {
        this.couponPrice = couponPrice;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public double getPaymentPrice() {
        return paymentPrice;
    }

    public void setPaymentPrice(double paymentPrice) {
        this.paymentPrice = paymentPrice;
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

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public long getExpectedTime() {
        return expectedTime;
    }

    public void setExpectedTime(long expectedTime) {
        this.expectedTime = expectedTime;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public List<SupermarketGoodsBean> getSupermarketGoods() {
        return supermarketGoods;
    }

    public void setSupermarketGoods(List<SupermarketGoodsBean> supermarketGoods) {
        this.supermarketGoods = supermarketGoods;
    }

    /**
     * 订单中的商品
     */
    public static class SupermarketGoodsBean implements Serializable {

        /**
         * The nested class is static, so it can be created and serialized without an
         * OrderDetailBean instance. It keeps only name, quantity and unit price, fewer fields than
         * ChildOrderBean.
         */
        private String goodsName;
        private int goodsNum;
        private double goodsPrice;

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public int getGoodsNum() {
            return goodsNum;
        }

        public void setGoodsNum(int goodsNum) {
            this.goodsNum = goodsNum;
        }

        public double getGoodsPrice() {
            return goodsPrice;
        }

        public void setGoodsPrice(double goodsPrice) {
            this.goodsPrice = goodsPrice;
        }
    }
}
