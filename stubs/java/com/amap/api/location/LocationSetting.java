// Stand-in for the AMap location SDK (com.amap.api.location): not part of the library. It holds the
// one place this device stand-in reports: Java system properties amap.latitude / amap.longitude
// (optional amap.address, amap.city), else a fixed default in Beijing. The location client, the
// map's my-location layer and the POI / geocode searches all answer from it.
package com.amap.api.location;

public final class LocationSetting {

    private static final double DEFAULT_LATITUDE = 39.908823;
    private static final double DEFAULT_LONGITUDE = 116.397470;

    private LocationSetting() {
    }

    /** True when the coordinates come from the system properties rather than the default. */
    public static boolean isConfigured() {
        return System.getProperty("amap.latitude") != null && System.getProperty("amap.longitude") != null;
    }

    public static double latitude() {
        return isConfigured() ? Double.parseDouble(System.getProperty("amap.latitude").trim()) : DEFAULT_LATITUDE;
    }

    public static double longitude() {
        return isConfigured() ? Double.parseDouble(System.getProperty("amap.longitude").trim()) : DEFAULT_LONGITUDE;
    }

    // The default place comes with its full address; a configured one has only what the
    // properties give, the other parts stay empty.
    public static String province() {
        return isConfigured() ? "" : "北京市";
    }

    public static String city() {
        return System.getProperty("amap.city", isConfigured() ? "" : "北京市");
    }

    public static String district() {
        return isConfigured() ? "" : "东城区";
    }

    public static String street() {
        return isConfigured() ? "" : "东长安街";
    }

    public static String aoiName() {
        return isConfigured() ? "" : "天安门";
    }

    public static String address() {
        return System.getProperty("amap.address", isConfigured() ? "" : "北京市东城区东长安街天安门");
    }
}
