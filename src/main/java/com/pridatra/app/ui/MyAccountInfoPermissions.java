/*
 * Gates FragmentMyAccountInfo's camera use behind a runtime permission. An already held permission
 * leads straight to the photo action. A missing one goes through a rationale or the system dialog,
 * and onRequestPermissionsResult completes the flow when the dialog's answer comes back with the
 * same code.
 */
package com.pridatra.app.ui;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Camera flow for FragmentMyAccountInfo with code 16. takePhoto runs on grant;
 * onCameraDenied runs on denial or when the rationale is cancelled.
 */
final class MyAccountInfoPermissions {
    private static final int REQUEST_CAMERA = 16;

    private static final String[] CAMERA_PERMISSIONS = {android.Manifest.permission.CAMERA,
    };

    private MyAccountInfoPermissions() {
    }

    /**
     * Runs takePhoto synchronously only when the camera is already granted. Otherwise the call
     * returns before the outcome is known.
     */
    static void requestCameraPermission(FragmentMyAccountInfo target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), CAMERA_PERMISSIONS)) {
            target.takePhoto();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
                target.showCameraRationale(new MyAccountInfoCameraRequest(target));
            } else {
                // The answer arrives later through onRequestPermissionsResult, provided the caller
                // passes code 16 back unchanged.
                target.requestPermissions(CAMERA_PERMISSIONS, REQUEST_CAMERA);
            }
        }
    }

    static void onRequestPermissionsResult(FragmentMyAccountInfo target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                // Needs a non-empty grantResults with the entry granted. An empty array from an
                // interrupted request leads to onCameraDenied.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.takePhoto();
                } else {
                    target.onCameraDenied();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handed to showCameraRationale. Its weak reference means a destroyed fragment simply drops
     * the user's choice.
     */
    private static final class MyAccountInfoCameraRequest implements PermissionRequest {
        private final WeakReference<FragmentMyAccountInfo> weakTarget;

        private MyAccountInfoCameraRequest(FragmentMyAccountInfo target) {
            this.weakTarget = new WeakReference<FragmentMyAccountInfo>(target);
        }

        @Override
        public void proceed() {
            FragmentMyAccountInfo target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(CAMERA_PERMISSIONS, REQUEST_CAMERA);
        }

        @Override
        public void cancel() {
            FragmentMyAccountInfo target = weakTarget.get();
            if (target == null) return;
            target.onCameraDenied();
        }
    }
}
