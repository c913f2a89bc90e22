/*
 * Validates coordinate ranges and reports whether the device can supply a location fix, prompting
 * the user with a dialog when GPS is switched off.
 */
package com.pridatra.app.utils;

import android.content.Context;
import android.location.LocationManager;

import com.pridatra.app.BuglyApplication;
import com.pridatra.app.R;

public class LocationUtils {

    // 验证纬度
    public static boolean isValidLatitude(double latitude) {
        // Both bounds are inclusive, so exactly 90 or -90 passes, while NaN fails both comparisons
        // and is rejected.
        return (latitude <= 90) && (latitude >= -90);
    }

    // 验证经度
    public static boolean isValidLongitude(double longitude) {
        return (longitude <= 180) && (longitude >= -180);
    }

    public static boolean checkLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) BuglyApplication.instance.getSystemService(Context.LOCATION_SERVICE);
        // GPS未开启时提示用户
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (context != null) {
                TipManager.getInstance().showDialog(context, context.getString(R.string.tip_open_gps));
            }
        }
        // True if either provider is on, so with GPS off but network on the dialog still appears
        // and the result is true.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

}
