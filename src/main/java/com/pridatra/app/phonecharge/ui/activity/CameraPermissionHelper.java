/*
 * Runs the camera permission flow for BuyPhoneNumberActivity. requestCamera calls initReceiver at
 * once if the camera is granted, hands a CameraPermissionRequest to onCameraRationale if a
 * rationale should be shown, and otherwise asks the system. onRequestCameraResult maps the system
 * answer onto initReceiver for a grant and initIntentFilter for a denial, and the rationale's
 * proceed and cancel reach the same two outcomes.
 */
package com.pridatra.app.phonecharge.ui.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class CameraPermissionHelper {

  /**
   * Must match between the request and onRequestCameraResult; results with any other code are
   * ignored there.
   */
  private static final int CAMERA_REQUEST_CODE = 5;

  private static final String[] CAMERA_PERMISSIONS = new String[] {
      Manifest.permission.CAMERA
  };

  private CameraPermissionHelper() {
  }

  static void requestCamera(BuyPhoneNumberActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, CAMERA_PERMISSIONS)) {
      target.initReceiver();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
        target.onCameraRationale(new CameraPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, CAMERA_REQUEST_CODE);
      }
    }
  }

  static void onRequestCameraResult(BuyPhoneNumberActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case CAMERA_REQUEST_CODE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.initReceiver();
        } else {
          target.initIntentFilter();
        }
        break;
    }
  }

  private static final class CameraPermissionRequest implements PermissionRequest {

    /**
     * Weak, so a pending rationale does not keep a finished activity alive; proceed and cancel do
     * nothing once it is collected.
     */
    private final WeakReference<BuyPhoneNumberActivity> activityRef;

    private CameraPermissionRequest(BuyPhoneNumberActivity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void proceed() {
      BuyPhoneNumberActivity activity = activityRef.get();
      if (activity == null) return;
      ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, CAMERA_REQUEST_CODE);
    }

    @Override
    public void cancel() {
      BuyPhoneNumberActivity activity = activityRef.get();
      if (activity == null) return;
      activity.initIntentFilter();
    }
  }
}
