// Stand-in for com.amap.api.maps.model.LatLng (AMap map SDK): an immutable coordinate pair.
package com.amap.api.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
