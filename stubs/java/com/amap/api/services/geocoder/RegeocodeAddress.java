// Stand-in for com.amap.api.services.geocoder.RegeocodeAddress (AMap search SDK): the address a
// reverse geocode found.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

    private String formatAddress;
    private String city;

    RegeocodeAddress(String formatAddress, String city) {
        this.formatAddress = formatAddress;
        this.city = city;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getCity() {
        return city;
    }
}
