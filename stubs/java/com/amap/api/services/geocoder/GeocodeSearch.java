// Stand-in for com.amap.api.services.geocoder.GeocodeSearch (AMap search SDK). The only address
// this stand-in knows is the configured location (LocationSetting): getFromLocationAsyn() answers,
// on the main looper, with that address. Result code 1000 is AMap's success code.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.LocationSetting;
import com.amap.api.services.core.AMapException;

public class GeocodeSearch {

    /** Coordinates in AMap's (GCJ-02) system. */
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {

        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        final RegeocodeResult result = new RegeocodeResult(
                new RegeocodeAddress(LocationSetting.address(), LocationSetting.city()));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }
}
