/*
 * Requests a six-permission group for FragmentMainOrder as one unit under code 15. The fragment
 * continues with onPermissionsGranted or onPermissionsDenied. The entry method settles at once
 * when everything is already held. Otherwise the outcome waits on the rationale or the system
 * dialog, and onRequestPermissionsResult matches the returning code before deciding.
 */
package com.pridatra.app.ui;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MainOrderPermissions {
    /**
     * This code ties the system dialog's answer back to the switch below. It must match the value
     * used in both requestPermissions calls.
     */
    private static final int REQUEST_ORDER_PERMISSIONS = 15;

    /**
     * All six must be granted to take the grant path. A single denied entry in grantResults sends
     * the whole group to onPermissionsDenied.
     */
    private static final String[] ORDER_PERMISSIONS = {android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO,
    };

    private MainOrderPermissions() {
    }

    /**
     * hasSelfPermissions skips the dialog only if all six are held. The rationale check fires if
     * any one of them calls for an explanation, so partly granted groups can still reach
     * showPermissionRationale.
     */
    static void requestOrderPermissions(FragmentMainOrder target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), ORDER_PERMISSIONS)) {
            target.onPermissionsGranted();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, ORDER_PERMISSIONS)) {
                target.showPermissionRationale(new MainOrderPermissionRequest(target));
            } else {
                target.requestPermissions(ORDER_PERMISSIONS, REQUEST_ORDER_PERMISSIONS);
            }
        }
    }

    static void onRequestPermissionsResult(FragmentMainOrder target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ORDER_PERMISSIONS:
                // An empty grantResults also fails verifyPermissions, so an interrupted request is
                // treated as a denial.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onPermissionsGranted();
                } else {
                    target.onPermissionsDenied();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passed to showPermissionRationale. proceed re-asks for the whole group, and cancel reports
     * denial. Both do nothing once the weakly held fragment is collected.
     */
    private static final class MainOrderPermissionRequest implements PermissionRequest {
        private final WeakReference<FragmentMainOrder> weakTarget;

        private MainOrderPermissionRequest(FragmentMainOrder target) {
            this.weakTarget = new WeakReference<FragmentMainOrder>(target);
        }

        @Override
        public void proceed() {
            FragmentMainOrder target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(ORDER_PERMISSIONS, REQUEST_ORDER_PERMISSIONS);
        }

        @Override
        public void cancel() {
            FragmentMainOrder target = weakTarget.get();
            if (target == null) return;
            target.onPermissionsDenied();
        }
    }
}
