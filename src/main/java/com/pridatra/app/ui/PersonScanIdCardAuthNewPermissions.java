/*
 * Drives the camera permission request for FragmentPersonScanIdCardAuthNew under code 22. The
 * request method settles at once when the camera is already held. Otherwise it defers to
 * onCameraRationale or the system dialog. onRequestPermissionsResult finishes the deferred case by
 * matching that code.
 */
package com.pridatra.app.ui;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Camera flow for FragmentPersonScanIdCardAuthNew. Here a grant calls takePhoto and a
 * denial calls onCameraDenied. If either changes, keep the request method, the result switch and
 * the rationale cancel in step.
 */
final class PersonScanIdCardAuthNewPermissions {
    /**
     * Shared by the direct request, the rationale's proceed and the switch. All three must use the
     * same value so that the answer is recognised.
     */
    private static final int REQUEST_SCAN_ID_CARD_CAMERA = 22;

    private static final String[] CAMERA_PERMISSIONS = {android.Manifest.permission.CAMERA,
    };

    private PersonScanIdCardAuthNewPermissions() {
    }

    static void requestScanIdCardCameraPermission(FragmentPersonScanIdCardAuthNew target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), CAMERA_PERMISSIONS)) {
            target.takePhoto();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
                // The fragment's rationale hook here is onCameraRationale. It receives the request
                // object and is expected to call proceed or cancel on it.
                target.onCameraRationale(new PersonScanIdCardAuthNewCameraRequest(target));
            } else {
                target.requestPermissions(CAMERA_PERMISSIONS, REQUEST_SCAN_ID_CARD_CAMERA);
            }
        }
    }

    static void onRequestPermissionsResult(FragmentPersonScanIdCardAuthNew target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SCAN_ID_CARD_CAMERA:
                // Both a refused entry and an empty grantResults fail verifyPermissions, so both
                // reach onCameraDenied.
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
     * Weak reference: once the fragment is gone, neither proceed nor cancel has any effect.
     */
    private static final class PersonScanIdCardAuthNewCameraRequest implements PermissionRequest {
        private final WeakReference<FragmentPersonScanIdCardAuthNew> weakTarget;

        private PersonScanIdCardAuthNewCameraRequest(FragmentPersonScanIdCardAuthNew target) {
            this.weakTarget = new WeakReference<FragmentPersonScanIdCardAuthNew>(target);
        }

        @Override
        public void proceed() {
            FragmentPersonScanIdCardAuthNew target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(CAMERA_PERMISSIONS, REQUEST_SCAN_ID_CARD_CAMERA);
        }

        @Override
        public void cancel() {
            FragmentPersonScanIdCardAuthNew target = weakTarget.get();
            if (target == null) return;
            target.onCameraDenied();
        }
    }
}
