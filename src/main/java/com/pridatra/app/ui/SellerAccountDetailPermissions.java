/*
 * Requests a six-permission group for FragmentSellerAccountDetail under code 25. A full grant
 * leads to the fragment's no-argument requestPermissions, and a denial or cancelled rationale
 * leads to onPermissionDenied. The entry method settles at once when all six are held. Otherwise
 * the answer returns through onRequestPermissionsResult or the nested rationale request class.
 */
package com.pridatra.app.ui;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SellerAccountDetailPermissions {
    /**
     * Must match in the direct request, the rationale's proceed and the switch. Otherwise a grant
     * would fall into the default branch.
     */
    private static final int REQUEST_SELLER_PERMISSIONS = 25;

    /**
     * Handled as a unit: every entry must be granted for the grant path, and one refusal means
     * denial.
     */
    private static final String[] SELLER_PERMISSIONS = {android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO,
    };

    private SellerAccountDetailPermissions() {
    }

    static void requestSellerAccountPermissions(FragmentSellerAccountDetail target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), SELLER_PERMISSIONS)) {
            // This is the fragment's no-argument requestPermissions, a different method from the
            // two-argument framework call used to show the system dialog.
            target.requestPermissions();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, SELLER_PERMISSIONS)) {
                target.showRationale(new SellerAccountDetailPermissionRequest(target));
            } else {
                target.requestPermissions(SELLER_PERMISSIONS, REQUEST_SELLER_PERMISSIONS);
            }
        }
    }

    static void onRequestPermissionsResult(FragmentSellerAccountDetail target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SELLER_PERMISSIONS:
                // Example: six results with CAMERA refused call onPermissionDenied. An empty array
                // from an interrupted request does the same.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestPermissions();
                } else {
                    target.onPermissionDenied();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Weakly holds the fragment while showRationale is pending. proceed re-requests the whole
     * group, and cancel reports denial, unless the fragment has been collected.
     */
    private static final class SellerAccountDetailPermissionRequest implements PermissionRequest {
        private final WeakReference<FragmentSellerAccountDetail> weakTarget;

        private SellerAccountDetailPermissionRequest(FragmentSellerAccountDetail target) {
            this.weakTarget = new WeakReference<FragmentSellerAccountDetail>(target);
        }

        @Override
        public void proceed() {
            FragmentSellerAccountDetail target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(SELLER_PERMISSIONS, REQUEST_SELLER_PERMISSIONS);
        }

        @Override
        public void cancel() {
            FragmentSellerAccountDetail target = weakTarget.get();
            if (target == null) return;
            target.onPermissionDenied();
        }
    }
}
