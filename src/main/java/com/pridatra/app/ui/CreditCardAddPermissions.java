/*
 * Drives one camera permission request for FragmentCreditCardAdd under code 13.
 * requestCameraPermission starts the flow. onRequestPermissionsResult finishes it when the system
 * dialog returns. The nested request class lets the rationale resume or abandon the flow.
 */
package com.pridatra.app.ui;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Single camera flow for FragmentCreditCardAdd. onCameraGranted runs on grant, whether immediate or
 * after the dialog. onCameraDenied runs on denial or a cancelled rationale.
 */
final class CreditCardAddPermissions {
    /**
     * Must be the same in both requestPermissions calls and the result switch. With a mismatched
     * code the answer would land in the default branch and nothing would run.
     */
    private static final int REQUEST_CAMERA = 13;

    private static final String[] CAMERA_PERMISSIONS = {android.Manifest.permission.CAMERA,
    };

    private CreditCardAddPermissions() {
    }

    static void requestCameraPermission(FragmentCreditCardAdd target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), CAMERA_PERMISSIONS)) {
            target.onCameraGranted();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
                target.showCameraRationale(new CreditCardAddCameraRequest(target));
            } else {
                target.requestPermissions(CAMERA_PERMISSIONS, REQUEST_CAMERA);
            }
        }
    }

    static void onRequestPermissionsResult(FragmentCreditCardAdd target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                // An empty grantResults, as on an interrupted request, counts as denied here.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onCameraGranted();
                } else {
                    target.onCameraDenied();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Weak reference: if the fragment is gone by the time the rationale is answered, proceed and
     * cancel do nothing.
     */
    private static final class CreditCardAddCameraRequest implements PermissionRequest {
        private final WeakReference<FragmentCreditCardAdd> weakTarget;

        private CreditCardAddCameraRequest(FragmentCreditCardAdd target) {
            this.weakTarget = new WeakReference<FragmentCreditCardAdd>(target);
        }

        @Override
        public void proceed() {
            FragmentCreditCardAdd target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(CAMERA_PERMISSIONS, REQUEST_CAMERA);
        }

        @Override
        public void cancel() {
            FragmentCreditCardAdd target = weakTarget.get();
            if (target == null) return;
            target.onCameraDenied();
        }
    }
}
