/*
 * Serializable holder for a delivery address: contact name and phone, address text, coordinates, a
 * default flag, and the out/outMsg pair that is set after the address is checked. It does not
 * extend BaseBean, so it has no JSON init and every field comes through setters.
 */
package com.pridatra.app.supermaket.model;

import java.io.Serializable;

/**
 * 收货地址 (v1.0/user/getReceivingInfo/1). out/outMsg 由 AmapUtil 按仓储中心的配送范围填写.
 */
public class AddressBean implements Serializable {

    private long dmId;
    private String name;
    private String phone;
    private int sex;
    private String pno;
    private String address;
    private String houseNumber;
    /**
     * latitude and longitude are 0.0 until set, so an address that never received coordinates
     * reads as the point 0,0.
     */
    private double latitude;
    private double longitude;
    private boolean isDefault;
    /**
     * false until something calls setOut, so an address that was never checked reads the same as
     * one that passed the check.
     */
    private boolean out;
    /**
     * null until set alongside out.
     */
    private String outMsg;

    public long getDmId() {
        return dmId;
    }

    public void setDmId(long dmId) {
        this.dmId = dmId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPno() {
        return pno;
    }

    public void setPno(String pno) {
        this.pno = pno;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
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

    public boolean isDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isOut() {
        return out;
    }

    public void setOut(boolean out) {
        this.out = out;
    }

    public String getOutMsg() {
        return outMsg;
    }

    public void setOutMsg(String outMsg) {
        this.outMsg = outMsg;
    }
}
