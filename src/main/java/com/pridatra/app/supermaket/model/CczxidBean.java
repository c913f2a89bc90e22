/*
 * Serializable holder for a storage centre's id, its minimum order amount, its centre coordinates
 * and its delivery radius. It is filled through setters only and has no parsing.
 */
package com.pridatra.app.supermaket.model;

import java.io.Serializable;

/**
 * 仓储中心 (search/getCczxInfo): 编号、起送价, 以及判断收货地址是否在配送范围内所用的
 * 中心坐标和配送半径 (米, 0 表示不限).
 */
public class CczxidBean implements Serializable {

    private String cczxID;
    /**
     * An int, so a fractional minimum amount cannot be stored.
     */
    private int minimumMoney;
    private double latitude;
    private double longitude;
    /**
     * Stays 0 when never set, which by the class's rule reads as an unlimited radius.
     */
    private double distributionRange;

    public String getCczxID() {
        return cczxID;
    }

    public void setCczxID(String cczxID) {
        this.cczxID = cczxID;
    }

    public int getMinimumMoney() {
        return minimumMoney;
    }

    public void setMinimumMoney(int minimumMoney) {
        this.minimumMoney = minimumMoney;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getDistributionRange() {
        return distributionRange;
    }

    public void setDistributionRange(double distributionRange) {
        this.distributionRange = distributionRange;
    }
}
