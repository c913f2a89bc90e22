/*
 * Holds one order as plain serializable data: the seller, the ordered lines, status and payment
 * codes, timestamps, price parts and the delivery contact. Nothing here computes a total or checks
 * a price, so sums such as order price minus coupon and deduction must be worked out by whoever
 * reads these values. List and object fields stay null until they are set, and number fields stay
 * 0.
 */
package com.pridatra.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * An order of a store. Times are epoch milliseconds.
 */
public class Order implements Serializable {

    /**
     * The order's own id; the same field name serves as the id in User, Puser, RecieverAddress,
     * RegionNew and UserDynamic.
     */
    private long dmId;
    /**
     * The selling party as a full User, so its store settings are reached through
     * seller.getSellerStore().
     */
    private User seller;
    /**
     * One OrderGoods per line; null until set, so callers iterating it must handle a missing list.
     */
    private List<OrderGoods> orderGoods;
    private int goodsCount;
    /**
     * orderStatus, orderType and payType are bare int codes with no constants here; an order that
     * was never filled reads 0 for each.
     */
    private int orderStatus;
    private int orderType;
    private int payType;
    /**
     * Text kept next to the numeric payType; the two are set independently and nothing ties one to
     * the other.
     */
    private String payTypeContent;
    private int reviews;
    /**
     * The three times are epoch milliseconds per the class note; 0 means the value was never set,
     * not a real instant.
     */
    private long crtime;
    private long chargeTime;
    private long makeTime;
    /**
     * Prices are floats, so amounts such as 0.1f are stored inexactly; adding 0.1f three times
     * gives about 0.3000000119 instead of 0.3, so round before showing or comparing.
     */
    private float orderPrice;
    private float paymentPrice;
    private float mealFee;
    private float sendFee;
    private float couponPrice;
    /**
     * Shares its name with SubsidyRuleObj.deductionPrice, which is a double; copying that value
     * here narrows it to float.
     */
    private float deductionPrice;
    /**
     * Also shares its name with a field in SubsidyRuleObj, which pairs it with a deduction amount
     * in the same way.
     */
    private String constantName;
    private String note;
    private String fillPhone;
    /**
     * The receiving fields mirror RecieverAddress (name, phone, address, houseNumber) as flat
     * strings, copied values rather than a reference to an address.
     */
    private String receivingName;
    private String receivingPhone;
    private String receivingAddress;
    private String houseNumber;

    public long getDmId() {
        return dmId;
    }

    public void setDmId(long dmId) {
        this.dmId = dmId;
    }

    public User getSeller() {
        return seller;
    }

    public void setSeller(User seller) {
        this.seller = seller;
    }

    /**
     * Returns the stored list itself, so changes to it by the caller show up in this order.
     */
    public List<OrderGoods> getOrderGoods() {
        return orderGoods;
    }

    public void setOrderGoods(List<OrderGoods> orderGoods) {
        this.orderGoods = orderGoods;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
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

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getPayTypeContent() {
        return payTypeContent;
    }

    public void setPayTypeContent(String payTypeContent) {
        this.payTypeContent = payTypeContent;
    }

    public int getReviews() {
        return reviews;
    }

    public void setReviews(int reviews) {
        this.reviews = reviews;
    }

    public long getCrtime() {
        return crtime;
    }

    public void setCrtime(long crtime) {
        this.crtime = crtime;
    }

    public long getChargeTime() {
        return chargeTime;
    }

    public void setChargeTime(long chargeTime) {
        this.chargeTime = chargeTime;
    }

    public long getMakeTime() {
        return makeTime;
    }

    public void setMakeTime(long makeTime) {
        this.makeTime = makeTime;
    }

    public float getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(float orderPrice) {
        this.orderPrice = orderPrice;
    }

    public float getPaymentPrice() {
        return paymentPrice;
    }

    public void setPaymentPrice(float paymentPrice) {
        this.paymentPrice = paymentPrice;
    }

    public float getMealFee() {
        return mealFee;
    }

    public void setMealFee(float mealFee) {
        this.mealFee = mealFee;
    }

    public float getSendFee() {
        return sendFee;
    }

    public void setSendFee(float sendFee) {
        this.sendFee = sendFee;
    }

    public float getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(float couponPrice) {
        this.couponPrice = couponPrice;
    }

    public float getDeductionPrice() {
        return deductionPrice;
    }

    public void setDeductionPrice(float deductionPrice) {
        this.deductionPrice = deductionPrice;
    }

    public String getConstantName() {
        return constantName;
    }

    public void setConstantName(String constantName) {
        this.constantName = constantName;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getFillPhone() {
        return fillPhone;
    }

    public void setFillPhone(String fillPhone) {
        this.fillPhone = fillPhone;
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

    public String getHouseNumber() {
        return houseNumber;
    }

    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }
}
