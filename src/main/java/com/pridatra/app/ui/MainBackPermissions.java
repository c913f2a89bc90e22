/*
 * Drives the fine-location permission request for FragmentMainBack under code 14.
 * requestLocationPermission either finishes at once or defers to a rationale or the system dialog.
 * onRequestPermissionsResult then completes the deferred case. A rationale answer reaches the same
 * callbacks through the nested request class.
 */
package com.pridatra.app.ui;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Fine-location flow for FragmentMainBack. onLocationPermissionGranted runs on grant;
 * onLocationPermissionDenied runs on denial or a cancelled rationale.
 */
final class MainBackPermissions {
    /**
     * Shared by the direct request, the rationale's proceed and the result switch. All three must
     * agree, or a grant would go unhandled.
     */
    private static final int REQUEST_LOCATION = 14;

    private static final String[] LOCATION_PERMISSIONS = {android.Manifest.permission.ACCESS_FINE_LOCATION,
    };

    private MainBackPermissions() {
    }

    static void requestLocationPermission(FragmentMainBack target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), LOCATION_PERMISSIONS)) {
            target.onLocationPermissionGranted();
        } else {
            // Reached only when fine location is not yet held. The rationale path shows no system
            // dialog until the user accepts through MainBackLocationRequest.proceed.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, LOCATION_PERMISSIONS)) {
                target.showLocationRationale(new MainBackLocationRequest(target));
            } else {
                target.requestPermissions(LOCATION_PERMISSIONS, REQUEST_LOCATION);
            }
        }
    }

    static void onRequestPermissionsResult(FragmentMainBack target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATION:
                // Example: a single granted entry for code 14 calls onLocationPermissionGranted.
                // An empty array, as on an interrupted request, calls onLocationPermissionDenied.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onLocationPermissionGranted();
                } else {
                    target.onLocationPermissionDenied();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the fragment only weakly while the rationale is on screen. A collected fragment turns
     * both choices into no-ops.
     */
    private static final class MainBackLocationRequest implements PermissionRequest {
        private final WeakReference<FragmentMainBack> weakTarget;

        private MainBackLocationRequest(FragmentMainBack target) {
            this.weakTarget = new WeakReference<FragmentMainBack>(target);
        }

        @Override
        public void proceed() {
            FragmentMainBack target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(LOCATION_PERMISSIONS, REQUEST_LOCATION);
        }

        @Override
        public void cancel() {
            FragmentMainBack target = weakTarget.get();
            if (target == null) return;
            target.onLocationPermissionDenied();
        }
    }
}
