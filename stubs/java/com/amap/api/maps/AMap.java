// Stand-in for com.amap.api.maps.AMap (AMap map SDK): the map controller a MapView hands out. It
// keeps the camera and markers (nothing is drawn), and its my-location layer reports the place of
// the location setting (com.amap.api.location.LocationSetting) every style interval while the
// MapView is resumed. Camera moves are reported to the camera listener on the main looper.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.LocationSetting;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface OnMyLocationChangeListener {

        void onMyLocationChange(Location location);
    }

    public interface OnCameraChangeListener {

        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    // AMap opens on Beijing at zoom 10.
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private OnMyLocationChangeListener myLocationListener;
    private OnCameraChangeListener cameraListener;
    private boolean myLocationEnabled;
    private boolean resumed = true;
    private boolean located;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!myLocationEnabled || !resumed) {
                return;
            }
            handler.postDelayed(this, Math.max(myLocationStyle.getInterval(), 1000));
            Location location = new Location("lbs");
            location.setLatitude(LocationSetting.latitude());
            location.setLongitude(LocationSetting.longitude());
            location.setTime(System.currentTimeMillis());
            if (!located && myLocationStyle.getMyLocationType() == MyLocationStyle.LOCATION_TYPE_LOCATE) {
                animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), -1));
            }
            located = true;
            if (myLocationListener != null) {
                myLocationListener.onMyLocationChange(location);
            }
        }
    };

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style != null ? style : new MyLocationStyle();
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        handler.removeCallbacks(locate);
        if (enabled) {
            located = false;
            handler.post(locate);
        }
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Adds a marker; the real SDK returns the Marker, which the app does not use. */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    /** Where the map looks now, after the last camera move. */
    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void animateCamera(CameraUpdate update) {
        LatLng target = update.target != null ? update.target : camera.target;
        float zoom = update.zoom >= 0 ? Math.max(3, Math.min(20, update.zoom)) : camera.zoom;
        // The camera jumps at once, and the listener gets one onCameraChange and one
        // onCameraChangeFinish, both posted to the main looper; AMap instead animates the move and
        // reports onCameraChange repeatedly along the way.
        camera = new CameraPosition(target, zoom, 0, 0);
        final CameraPosition position = camera;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraListener != null) {
                    cameraListener.onCameraChange(position);
                    cameraListener.onCameraChangeFinish(position);
                }
            }
        });
    }

    void onResume() {
        if (!resumed) {
            resumed = true;
            handler.removeCallbacks(locate);
            handler.post(locate);
        }
    }

    void onPause() {
        resumed = false;
        handler.removeCallbacks(locate);
    }

    void onDestroy() {
        onPause();
        myLocationListener = null;
        cameraListener = null;
    }
}
