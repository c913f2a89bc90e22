// Stand-in for com.amap.api.location.AMapLocationClient (AMap location SDK). Location is a device
// service: startLocation() reports the place given by LocationSetting (system properties
// amap.latitude / amap.longitude, amap.address, amap.city, else a fixed default) to the listener on
// the main looper; once, or every interval until stopLocation() when onceLocation is off.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (option.onceLocation) {
                started = false;
            } else {
                handler.postDelayed(this, Math.max(option.interval, 1000));
            }
            if (listener != null) {
                listener.onLocationChanged(AMapLocation.fromSetting());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option != null ? option : new AMapLocationClientOption();
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
