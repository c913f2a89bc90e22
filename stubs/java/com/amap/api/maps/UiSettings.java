// Stand-in for com.amap.api.maps.UiSettings (AMap map SDK): the map's control and gesture switches.
package com.amap.api.maps;

/**
 * Only records the switches and offers no getters, while AMap's UiSettings also has
 * isZoomControlsEnabled and the other is...Enabled readers.
 */
public class UiSettings {

    private boolean myLocationButtonEnabled;
    private boolean zoomGesturesEnabled = true;
    private boolean zoomControlsEnabled = true;
    private boolean scrollGesturesEnabled = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }
}
