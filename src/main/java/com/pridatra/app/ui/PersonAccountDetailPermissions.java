/*
 * Requests a six-permission group for FragmentPersonAccountDetail under code 17. A full grant
 * leads to performPermissionAction, and any denial or a cancelled rationale leads to
 * onPermissionDenied. The entry method decides at once when all are already held. The result
 * switch handles answers from the system dialog, and the nested request class carries a rationale
 * choice back to the same callbacks.
 */
package com.pridatra.app.ui;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PersonAccountDetailPermissions {
    /**
     * Must match in both requestPermissions calls and the switch, or the answer falls into the
     * default branch.
     */
    private static final int REQUEST_ACCOUNT_DETAIL_PERMISSIONS = 17;

    /**
     * Treated as one unit: the grant path needs every entry granted, and one refusal sends the
     * whole group to denial.
     */
    private static final String[] ACCOUNT_DETAIL_PERMISSIONS = {android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO,
    };

    private PersonAccountDetailPermissions() {
    }

    /**
     * The rationale branch is taken when any permission in the group calls for an explanation,
     * even if others are already granted.
     */
    static void requestAccountDetailPermissions(FragmentPersonAccountDetail target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), ACCOUNT_DETAIL_PERMISSIONS)) {
            target.performPermissionAction();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, ACCOUNT_DETAIL_PERMISSIONS)) {
                target.showRationale(new PersonAccountDetailPermissionRequest(target));
            } else {
                target.requestPermissions(ACCOUNT_DETAIL_PERMISSIONS, REQUEST_ACCOUNT_DETAIL_PERMISSIONS);
            }
        }
    }

    static void onRequestPermissionsResult(FragmentPersonAccountDetail target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ACCOUNT_DETAIL_PERMISSIONS:
                // Example: six results with RECORD_AUDIO denied call onPermissionDenied. An empty
                // array from an interrupted request also does.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.performPermissionAction();
                } else {
                    target.onPermissionDenied();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Weakly holds the fragment while showRationale is pending, so proceed and cancel do nothing
     * if it has been collected.
     */
    private static final class PersonAccountDetailPermissionRequest implements PermissionRequest {
        private final WeakReference<FragmentPersonAccountDetail> weakTarget;

        private PersonAccountDetailPermissionRequest(FragmentPersonAccountDetail target) {
            this.weakTarget = new WeakReference<FragmentPersonAccountDetail>(target);
        }

        @Override
        public void proceed() {
            FragmentPersonAccountDetail target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(ACCOUNT_DETAIL_PERMISSIONS, REQUEST_ACCOUNT_DETAIL_PERMISSIONS);
        }

        @Override
        public void cancel() {
            FragmentPersonAccountDetail target = weakTarget.get();
            if (target == null) return;
            target.onPermissionDenied();
        }
    }
}
