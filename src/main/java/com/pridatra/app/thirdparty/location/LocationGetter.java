/*
 * Wraps the AMap location client to deliver fixes to an OnLocationReceivedListener, and wraps AMap
 * geocode search for reverse address lookups. The constructor sets up a continuous, high-accuracy
 * client that also fetches addresses. startLocation arms a 30-second timeout message on a Handler
 * whose callback is this object. Each onLocationChanged cancels that timeout and forwards a
 * LocationDetails built from the fix or its error. If the timeout fires first, handleMessage stops
 * locating and reports failure. stopLocationAndDestroy clears the locating flag, and with destroy
 * set it also releases the client and drops the handler and all listeners.
 */
package com.pridatra.app.thirdparty.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.pridatra.app.BuglyApplication;
import com.pridatra.app.model.LocationDetails;
import com.pridatra.app.model.OnLocationReceivedListener;
import com.pridatra.app.utils.LogUtils;
import com.pridatra.app.utils.StringUtils;

/**
 * 定位辅助类
 */
public class LocationGetter implements Handler.Callback, AMapLocationListener {

    public final String TAG = "LocationGetter";

    private Context context;
    private OnLocationReceivedListener listener;
    /**
     * Built with this object as its callback, so the timeout message (what 0) ends up in
     * handleMessage on the thread that constructed the object, which must have a Looper.
     */
    private Handler handler;

    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;

    /**
     * Set true only by startLocationWithInterval and cleared by every stop; startLocation leaves
     * it unchanged. It is passed to the listener as the second argument of each result.
     */
    private boolean locating = false;

    /**
     * Checks for a non-null application instance and granted fine-location permission before
     * querying LocationManager. Returns true if either the GPS or the network provider is enabled,
     * and false when permission is missing.
     */
    public static boolean isLocationAvailable() {
        boolean locationServiceAvailable = false;
        if (BuglyApplication.instance != null &&
                ContextCompat.checkSelfPermission(BuglyApplication.instance.getApplicationContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager lm = (LocationManager) BuglyApplication.instance.getSystemService(Context.LOCATION_SERVICE);
            locationServiceAvailable = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        return locationServiceAvailable;
    }

    /**
     * Inclusive range check: 90 and -90 pass, 90.5 fails; NaN fails both comparisons and returns
     * false.
     */
    public static boolean isValidLatitude(double value) {
        return value <= 90 && value >= -90;
    }

    /**
     * Same inclusive check for longitude: 180 passes, 180.01 fails.
     */
    public static boolean isValidLongitude(double value) {
        return value <= 180 && value >= -180;
    }

    public LocationGetter(Context context, OnLocationReceivedListener l) {
        this.context = context;
        this.handler = new Handler(this);
        listener = l;

        locationClient = new AMapLocationClient(context);
        locationClient.setLocationListener(this);

        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // Address lookup fills the province, city, street and AOI fields that onLocationChanged
        // copies into LocationDetails.
        locationOption.setNeedAddress(true);

        // Continuous mode means onLocationChanged keeps firing until stopLocation. The 500 ms
        // interval below is only a default that startLocationWithInterval replaces.
        locationOption.setOnceLocation(false);

        locationOption.setWifiActiveScan(true);

        locationOption.setMockEnable(false);

        locationOption.setInterval(500);

        // Options take effect only when applied to the client, which is why
        // startLocationWithInterval re-applies them after changing the interval.
        locationClient.setLocationOption(locationOption);
    }

    /**
     * 开始定位，30s超时
     */
    public AMapLocationClient startLocation() {
        // Each call queues another timeout message; the first delivered location removes all of
        // them, because removeMessages(0) clears every message with what 0.
        handler.sendEmptyMessageDelayed(0, 30000);
        if (locationClient != null)
            locationClient.startLocation();
        return locationClient;
    }

    /**
     * 获取周期定位信息
     *
     * @param interval 间隔时间
     */
    public AMapLocationClient startLocationWithInterval(long interval) {
        // Repeat calls while locating are ignored, so a new interval only takes effect after a
        // stop. This path arms no timeout.
        if (!locating) {
            locating = true;
            if (locationClient != null) {
                locationOption.setInterval(interval);
                locationClient.setLocationOption(locationOption);
                locationClient.startLocation();
            }
        }
        LogUtils.info(TAG, "获取定位信息…………");
        return locationClient;
    }

    @Override
    public boolean handleMessage(Message msg) {
        stopLocation();
        if (listener != null) {
            LocationDetails details = new LocationDetails();
            details.setErrorMessage("获取定位信息失败，定位超时");
            listener.onLocationReceived(details, false, null);
        }
        return true;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        try {
            // Cancels the timeout as soon as any callback arrives, even one carrying an error
            // result.
            handler.removeMessages(0);
        } catch (RuntimeException e) {
            LogUtils.error(TAG, e);
        }
        LocationDetails details = new LocationDetails();
        if (listener != null) {
            if (aMapLocation != null) {
                // Error code 0 means a successful fix, and only then are coordinates and address
                // fields copied. Otherwise only an error message is set, with fixed fallback text
                // when the SDK gives none.
                if (aMapLocation.getErrorCode() == 0) {
                    String province = aMapLocation.getProvince();
                    String city = aMapLocation.getCity();
                    String district = aMapLocation.getDistrict();
                    String street = aMapLocation.getStreet();
                    String aoiName = aMapLocation.getAoiName();

                    double latitude = aMapLocation.getLatitude();
                    double longitude = aMapLocation.getLongitude();
                    String addr = aMapLocation.getAddress();
                    details.setProvince(province);
                    details.setCity(city);
                    details.setDistrict(district);
                    details.setStreet(street);
                    details.setLatitude(latitude);
                    details.setLongitude(longitude);
                    details.setErrorMessage(null);
                    details.setAddrStr(addr);
                    details.setAoiName(aoiName);
                } else {
                    String errStr = aMapLocation.getErrorInfo();
                    details.setErrorMessage(StringUtils.isEmpty(errStr) ? "位置信息获取失败" : errStr);
                }
            } else {
                // 无定位结果时回调空详情
                details = null;
            }
            // In continuous mode this fires for every fix until stopped.
            listener.onLocationReceived(details, locating, aMapLocation);
        } else {
            // With no listener to consume results, continuous location is stopped.
            stopLocation();
        }
    }

    /**
     * 关闭定位请求
     */
    public void stopLocation() {
        stopLocationAndDestroy(false);
    }

    /**
     * 关闭定位请求
     *
     * @param destroy true：关闭并销毁清零，等待下一次再进来
     */
    public void stopLocationAndDestroy(boolean destroy) {
        // Returns at once when the client is already null, so a second destroy call never touches
        // the nulled handler.
        if (locationClient != null) {
            locating = false;
            handler.removeMessages(0);
            locationClient.stopLocation();
            if (destroy) {
                locationClient.onDestroy();
                locationClient = null;
                locationOption = null;
                geocodeSearch = null;
                geocodeListener = null;
                listener = null;
                handler = null;
            }
        }
    }

    /**
     * Created lazily by initGeocodeSearch and reused by every later query.
     */
    private GeocodeSearch geocodeSearch;
    private GeocodeSearch.OnGeocodeSearchListener geocodeListener;

    /**
     * 根据经纬度获取地址信息 (异步)
     *
     * @param latLonPoint 经纬度
     * @param listener    结果监听
     */
    public void reverseGeocode(LatLonPoint latLonPoint, GeocodeSearch.OnGeocodeSearchListener listener) {
        initGeocodeSearch(listener);

        // 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500f, GeocodeSearch.AMAP);
        // The result arrives asynchronously on the listener bound in initGeocodeSearch.
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * 仅初始化地理编码搜索，不发起查询
     */
    public void geocodeAddress(String cityName, String regeoAddr, GeocodeSearch.OnGeocodeSearchListener listener) {
        initGeocodeSearch(listener);
    }

    private void initGeocodeSearch(GeocodeSearch.OnGeocodeSearchListener listener) {
        // The first listener ever passed wins, because later calls swap their argument for the
        // stored one. For example, reverseGeocode(p, A) followed by reverseGeocode(q, B) reports
        // both results to A.
        if (this.geocodeListener != null)
            listener = this.geocodeListener;
        else
            this.geocodeListener = listener;

        // The search object is created once and bound to that first listener.
        if (geocodeSearch == null) {
            geocodeSearch = new GeocodeSearch(context);
            geocodeSearch.setOnGeocodeSearchListener(listener);
        }
    }
}
