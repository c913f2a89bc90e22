/*
 * Wraps LocationGetter for one-shot fixes: locate starts it, and the first result that reaches
 * onLocationReceived stops it before passing the details to the callback. destroy stops and
 * releases the getter and drops the callback, so later calls to locate do nothing and late results
 * are not forwarded.
 */
package com.pridatra.app.utils;

import android.app.Application;

import com.amap.api.location.AMapLocation;
import com.pridatra.app.model.LocationDetails;
import com.pridatra.app.model.OnLocationReceivedListener;
import com.pridatra.app.thirdparty.location.LocationGetter;

/**
 * 单次定位：locate()开始定位，收到第一个结果（或30秒超时）后停止并回调。
 */
public class LocationHelper implements OnLocationReceivedListener {

    public interface LocationCallback {
        void onLocationReceived(LocationDetails details);
    }

    private LocationGetter locationGetter;
    private LocationCallback callback;

    public LocationHelper(Application application) {
        locationGetter = new LocationGetter(application, this);
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    public void locate() {
        if (locationGetter != null) {
            locationGetter.startLocation();
        }
    }

    /**
     * 停止定位并释放，之后不再回调
     */
    public void destroy() {
        if (locationGetter != null) {
            locationGetter.stopLocationAndDestroy(true);
            locationGetter = null;
        }
        callback = null;
    }

    @Override
    public void onLocationReceived(LocationDetails details, boolean locating, AMapLocation location) {
        // The locating flag and the AMapLocation are ignored; only the details reach the callback.
        if (locationGetter != null) {
            locationGetter.stopLocation();
        }
        if (callback != null) {
            callback.onLocationReceived(details);
        }
    }
}
