/*
 * Serializable bean for one order, with its goods in htOrderGoodsList. Its accessors only store
 * and return values, with no checks. The boxed fields (Long, Double) stay null when a value is
 * absent, while the int and double fields read as 0.
 */
package com.pridatra.app.crosslineshopping.bean.model;

import java.io.Serializable;
import java.util.List;

/**
 * 海淘订单: 订单列表 (v1.0/htOrder/getHtOrderList) 的一行和订单详情 (v1.0/htOrder/getHtOrderInfo).
 * status: 0 已完成, 1 待付款, 2/7 退款中, 3/6 已关闭, 4/8 待收货, 5 待发货, 9 其他已结束状态.
 * paymentWay: -1 快捷付款, 0 无, 1 支付宝, 2 微信, 3 奖励消费, 4 补贴消费, 5 退款消费.
 */
public class HtOrderView implements Serializable {

    private Long dmId;
    private Long crtime;
    /**
     * A missing status reads as 0, the code listed for a completed order.
     */
    private int status;
    private int goodsNum;
    /**
     * Boxed, so it may be null, and unboxing a null throws NullPointerException.
     */
    private Double countMoney;
    private Double payMoney;
    private String constantName;
    /**
     * Primitive, so a missing value reads as 0.
     */
    private double deductionPrice;
    /**
     * A missing value reads as 0, the code listed for no payment.
     */
    private int paymentWay;
    private String consignee;
    private String mphoneNo;
    private String detailAddr;
    private String noteMan;
    private String express;
    private String expressCode;
    /**
     * May be null; OrderGoodsAdapter treats null as an empty list.
     */
    private List<HtOrderGoodsView> htOrderGoodsList;

    public Long getDmId() {
        return dmId;
    }

    public void setDmId(Long dmId) {
        this.dmId = dmId;
    }

    public Long getCrtime() {
        return crtime;
    }

    public void setCrtime(Long crtime) {
        this.crtime = crtime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public Double getCountMoney() {
        return countMoney;
    }

    public void setCountMoney(Double countMoney) {
        this.countMoney = countMoney;
    }

    public Double getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(Double payMoney) {
        this.payMoney = payMoney;
    }

    public String getConstantName() {
        return constantName;
    }

    public void setConstantName(String constantName) {
        this.constantName = constantName;
    }

    public double getDeductionPrice() {
        return deductionPrice;
    }

    public void setDeductionPrice(double deductionPrice) {
        this.deductionPrice = deductionPrice;
    }

    public int getPaymentWay() {
        return paymentWay;
    }

    public void setPaymentWay(int paymentWay) {
        this.paymentWay = paymentWay;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getMphoneNo() {
        return mphoneNo;
    }

    public void setMphoneNo(String mphoneNo) {
        this.mphoneNo = mphoneNo;
    }

    public String getDetailAddr() {
        return detailAddr;
    }

    public void setDetailAddr(String detailAddr) {
        this.detailAddr = detailAddr;
    }

    public String getNoteMan() {
        return noteMan;
    }

    public void setNoteMan(String noteMan) {
        this.noteMan = noteMan;
    }

    public String getExpress() {
        return express;
    }

    public void setExpress(String express) {
        this.express = express;
    }

    public String getExpressCode() {
        return expressCode;
    }

    public void setExpressCode(String expressCode) {
        this.expressCode = expressCode;
    }

    public List<HtOrderGoodsView> getHtOrderGoodsList() {
        return htOrderGoodsList;
    }

    public void setHtOrderGoodsList(List<HtOrderGoodsView> htOrderGoodsList) {
        this.htOrderGoodsList = htOrderGoodsList;
    }
}
