/*
 * Drives the runtime permission flow for StoreDetailsActivity over six location, storage, camera
 * and audio permissions. requestDetailsPermissions goes straight to checkSellerId when all of them
 * are granted. It offers a rationale through showRationale when the system suggests one, and
 * otherwise requests them under REQUEST_CODE. The activity passes its permission callback to
 * onDetailsPermissionsResult, which ends in either checkSellerId or onPermissionDenied.
 */
package com.pridatra.app.opt.ui;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class StoreDetailsPermissions {
    /**
     * Identifies this flow's request, and only results with this code lead to checkSellerId or
     * onPermissionDenied.
     */
    private static final int REQUEST_CODE = 3;
    private static final String[] PERMISSIONS = {
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA",
            "android.permission.RECORD_AUDIO"};

    private StoreDetailsPermissions() {
    }

    static void requestDetailsPermissions(StoreDetailsActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
            target.checkSellerId();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
            target.showRationale(new StoreDetailsActivityPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_CODE);
        }
    }

    /**
     * verifyPermissions decides between checkSellerId and onPermissionDenied; results for any
     * other request code fall to default and change nothing.
     */
    static void onDetailsPermissionsResult(StoreDetailsActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.checkSellerId();
                } else {
                    target.onPermissionDenied();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The user's answer to the rationale arrives here. proceed re-issues the system request with
     * the same code, and cancel reports a denial. The activity is held weakly, so both return
     * silently once it is gone.
     */
    private static final class StoreDetailsActivityPermissionRequest implements PermissionRequest {
        private final WeakReference<StoreDetailsActivity> weakTarget;

        private StoreDetailsActivityPermissionRequest(StoreDetailsActivity target) {
            this.weakTarget = new WeakReference<StoreDetailsActivity>(target);
        }

        @Override
        public void proceed() {
            StoreDetailsActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_CODE);
        }

        @Override
        public void cancel() {
            StoreDetailsActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.onPermissionDenied();
        }
    }
}
