// Stand-in for com.amap.api.maps.CameraUpdate (AMap map SDK): a camera move. A null target keeps
// the current one, a negative zoom keeps the current zoom.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
