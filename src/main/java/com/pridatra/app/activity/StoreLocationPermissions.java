/*
 * Requires fine location for StoreActivity before it locates the store. If the permission is held,
 * locateStore runs at once; otherwise the activity shows a rationale or the system dialog opens.
 * The activity must pass its permission results to onRequestPermissionsResult, which maps request
 * code 2 back to locateStore or onLocationDenied.
 */
package com.pridatra.app.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class StoreLocationPermissions {
  /**
   * Matched in onRequestPermissionsResult; any other code that reaches it is ignored.
   */
  private static final int REQUEST_LOCATION = 2;

  private static final String[] LOCATION_PERMISSIONS = new String[]{"android.permission.ACCESS_FINE_LOCATION"};

  private StoreLocationPermissions() {
  }

  static void showLocationWithPermissionCheck(StoreActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, LOCATION_PERMISSIONS)) {
      target.locateStore();
    } else {
      // The rationale is shown only when the system says to show one; otherwise the system dialog
      // is opened directly.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, LOCATION_PERMISSIONS)) {
        target.showLocationRationale(new LocationPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, LOCATION_PERMISSIONS, REQUEST_LOCATION);
      }
    }
  }

  static void onRequestPermissionsResult(StoreActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_LOCATION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.locateStore();
        } else {
          target.onLocationDenied();
        }
        break;
      default:
        break;
    }
  }

  /**
   * The weak reference lets the activity be collected while the rationale is pending, and proceed
   * and cancel then do nothing.
   */
  private static final class LocationPermissionRequest implements PermissionRequest {
    private final WeakReference<StoreActivity> weakTarget;

    private LocationPermissionRequest(StoreActivity target) {
      this.weakTarget = new WeakReference<StoreActivity>(target);
    }

    @Override
    public void proceed() {
      StoreActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, LOCATION_PERMISSIONS, REQUEST_LOCATION);
    }

    @Override
    public void cancel() {
      StoreActivity target = weakTarget.get();
      if (target == null) return;
      target.onLocationDenied();
    }
  }
}
