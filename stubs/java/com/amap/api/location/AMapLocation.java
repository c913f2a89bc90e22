// Stand-in for com.amap.api.location.AMapLocation (AMap location SDK): a fix with its address
// parts, as the app reads it. Built by the stand-in AMapLocationClient from LocationSetting.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private int errorCode;
    private String errorInfo = "success";
    private String province;
    private String city;
    private String district;
    private String street;
    private String aoiName;
    private String address;

    public AMapLocation(String provider) {
        super(provider);
    }

    /** A successful fix at the configured place. */
    static AMapLocation fromSetting() {
        AMapLocation location = new AMapLocation("lbs");
        location.setLatitude(LocationSetting.latitude());
        location.setLongitude(LocationSetting.longitude());
        location.setTime(System.currentTimeMillis());
        location.province = LocationSetting.province();
        location.city = LocationSetting.city();
        location.district = LocationSetting.district();
        location.street = LocationSetting.street();
        location.aoiName = LocationSetting.aoiName();
        location.address = LocationSetting.address();
        return location;
    }

    /** 0 means success. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAoiName() {
        return aoiName;
    }

    public String getAddress() {
        return address;
    }
}
