package com.pridatra.app.model;

import com.amap.api.location.AMapLocation;

/**
 * Receives a location fix. details carries an errorMessage when locating failed; aMapLocation is
 * the raw fix and may be null.
 */
public interface OnLocationReceivedListener {

    void onLocationReceived(LocationDetails details, boolean locating, AMapLocation aMapLocation);
}
