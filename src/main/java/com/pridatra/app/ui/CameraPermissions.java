/*
 * Gets the camera permission for an ActivityJjYz and reports the outcome back to it. If the grant
 * is already held it calls initReceiver; otherwise it either passes the activity a rationale
 * request or asks the system directly. The system answer must be fed back through
 * onRequestPermissionsResult with request code 8, where a grant calls initReceiver and a denial
 * calls initIntentFilter.
 */
package com.pridatra.app.ui;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class CameraPermissions {
    private static final int REQUEST_CAMERA = 8;
    private static final String[] CAMERA_PERMISSIONS = {"android.permission.CAMERA"};

    private CameraPermissions() {
    }
    /**
     * The literal request code 8 used here equals REQUEST_CAMERA, so onRequestPermissionsResult
     * recognises the answer.
     */
    static void requestCameraPermission(ActivityJjYz target) {
        if(PermissionUtils.hasSelfPermissions(target, CAMERA_PERMISSIONS)) {
            target.initReceiver();
        } else if(PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
            target.onCameraRationale(new CameraPermissions.CameraPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, 8);
        }

    }

    static void onRequestPermissionsResult(ActivityJjYz target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case REQUEST_CAMERA:
                if(PermissionUtils.verifyPermissions(grantResults)) {
                    target.initReceiver();
                } else {
                    target.initIntentFilter();
                }

            default:
        }
    }

    /**
     * Holds the activity weakly so a pending rationale does not keep it alive. proceed asks the
     * system again with code 8 and cancel falls back to initIntentFilter; both do nothing once the
     * activity has been collected.
     */
    private static final class CameraPermissionRequest implements PermissionRequest {
        private final WeakReference<ActivityJjYz> weakTarget;

        private CameraPermissionRequest(ActivityJjYz target) {
            this.weakTarget = new WeakReference<>(target);
        }

        public void proceed() {
            ActivityJjYz target = this.weakTarget.get();
            if(target != null) {
                ActivityCompat.requestPermissions(target, CameraPermissions.CAMERA_PERMISSIONS, 8);
            }

        }

        public void cancel() {
            ActivityJjYz target = this.weakTarget.get();
            if(target != null) {
                target.initIntentFilter();
            }

        }
    }
}
