/*
 * Carries coordinates and an address broken into parts. The four public fields can be written
 * directly or through their setters, and both ways reach the same storage. The six private fields
 * change only through setters. Nothing here checks that the coordinates are in range or that the
 * address parts agree.
 */
package com.pridatra.app.model;

import java.io.Serializable;

/**
 * One location fix or one picked place. errorMessage is null when the fix succeeded.
 * latitude, longitude, city and addrStr are also read directly as fields.
 */
public class LocationDetails implements Serializable {

    /**
     * Both default to 0.0, which is a real point, so the coordinates alone cannot tell a fix that
     * was never set from one at 0,0.
     */
    public double latitude;
    public double longitude;
    public String city;
    public String addrStr;
    private String province;
    private String district;
    private String street;
    private String streetNumber;
    private String aoiName;
    /**
     * null stands for success, so an object that was only constructed also reads as a successful
     * fix.
     */
    private String errorMessage;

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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public String getAoiName() {
        return aoiName;
    }

    public void setAoiName(String aoiName) {
        this.aoiName = aoiName;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        // Includes errorMessage, so one log line shows a failure next to the coordinates; the
        // other address parts are left out.
        return "LocationDetails{addrStr=" + addrStr + ", latitude=" + latitude + ", longitude=" + longitude
                + ", errorMessage=" + errorMessage + "}";
    }
}
