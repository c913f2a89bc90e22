/*
 * Gates two location features of HomeFragment behind runtime permission checks: a general locate
 * flow that needs both fine and coarse location, and a search-map flow that needs only fine
 * location. Each entry point runs its feature at once when the permissions are held, and otherwise
 * asks the system. The fragment must pass its permission result to onRequestPermissionsResult,
 * where the request code is matched back to the flow that asked. Only the locate flow offers a
 * rationale step, and only it reports a denial to the fragment.
 */
package com.pridatra.app.activity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class HomeLocationPermissions {
  /**
   * Request codes pair a system permission result with the flow that asked, so 0 and 1 must stay
   * distinct.
   */
  private static final int REQUEST_LOCATION = 0;

  private static final int REQUEST_FINE_LOCATION = 1;

  private static final String[] LOCATION_PERMISSIONS = new String[]{"android.permission.ACCESS_FINE_LOCATION","android.permission.ACCESS_COARSE_LOCATION"};

  private HomeLocationPermissions() {
  }

  /**
   * The fragment's rationale is shown only when the system says to show one; the fragment then
   * continues or gives up through proceed or cancel.
   */
  static void showLocationWithPermissionCheck(HomeFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), LOCATION_PERMISSIONS)) {
      target.locateWithPermission();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, LOCATION_PERMISSIONS)) {
        target.showLocationRationale(new LocationPermissionRequest(target));
      } else {
        target.requestPermissions(LOCATION_PERMISSIONS, REQUEST_LOCATION);
      }
    }
  }

  /**
   * Holds the fragment weakly so a pending rationale does not keep it alive, and both callbacks do
   * nothing once it has been collected.
   */
  private static final class LocationPermissionRequest implements PermissionRequest {
    private final WeakReference<HomeFragment> weakTarget;

    private LocationPermissionRequest(HomeFragment target) {
      this.weakTarget = new WeakReference<HomeFragment>(target);
    }

    @Override
    public void proceed() {
      HomeFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(LOCATION_PERMISSIONS, REQUEST_LOCATION);
    }

    @Override
    public void cancel() {
      HomeFragment target = weakTarget.get();
      if (target == null) return;
      target.onLocationPermissionDenied();
    }
  }

  static void showFineLocationWithPermissionCheck(HomeFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), FINE_LOCATION_PERMISSIONS)) {
      target.openSearchMap();
    } else {
      target.requestPermissions(FINE_LOCATION_PERMISSIONS, REQUEST_FINE_LOCATION);
    }
  }

  private static final String[] FINE_LOCATION_PERMISSIONS = new String[]{"android.permission.ACCESS_FINE_LOCATION"};

  /**
   * A denied search-map request is dropped without notice, and unknown codes are ignored.
   */
  static void onRequestPermissionsResult(HomeFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_LOCATION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.locateWithPermission();
        } else {
          target.onLocationPermissionDenied();
        }
        break;
      case REQUEST_FINE_LOCATION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.openSearchMap();
        }
        break;
      default:
        break;
    }
  }
}
