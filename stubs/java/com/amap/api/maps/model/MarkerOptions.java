// Stand-in for com.amap.api.maps.model.MarkerOptions (AMap map SDK): a marker to add to the map.
package com.amap.api.maps.model;

public final class MarkerOptions {

    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
