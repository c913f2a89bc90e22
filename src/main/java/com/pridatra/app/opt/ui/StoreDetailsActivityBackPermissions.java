/*
 * Runs the runtime permission check for StoreDetailsActivityBack over six location, storage,
 * camera and audio permissions and routes the outcome back into the activity.
 * requestBackPermissions calls checkSellerId at once when every permission is already held.
 * Otherwise it hands a rationale request to showRationale when the system advises explaining
 * first, or asks the system directly. The activity must then forward its permission result to
 * onBackPermissionsResult, which calls checkSellerId or onPermissionDenied.
 */
package com.pridatra.app.opt.ui;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class StoreDetailsActivityBackPermissions {
    /**
     * Tags the system request, so onBackPermissionsResult acts only on results that carry this
     * code.
     */
    private static final int REQUEST_CODE = 4;
    private static final String[] PERMISSIONS = {
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA",
            "android.permission.RECORD_AUDIO"
    };

    private StoreDetailsActivityBackPermissions() {
    }

    static void requestBackPermissions(StoreDetailsActivityBack target) {

        if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
            target.checkSellerId();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
            target.showRationale(new StoreDetailsActivityBackPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_CODE);
        }
    }

    /**
     * Any other request code is ignored. With a matching code, checkSellerId runs only when
     * verifyPermissions accepts the grant results, and otherwise onPermissionDenied runs.
     */
    static void onBackPermissionsResult(StoreDetailsActivityBack target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.checkSellerId();
                } else {
                    target.onPermissionDenied();
                }
                break;
        }
    }

    /**
     * Holds the activity through a WeakReference so a pending rationale does not keep it alive. If
     * the activity has been collected, proceed and cancel do nothing.
     */
    private static final class StoreDetailsActivityBackPermissionRequest implements PermissionRequest {
        private final WeakReference<StoreDetailsActivityBack> weakTarget;

        private StoreDetailsActivityBackPermissionRequest(StoreDetailsActivityBack target) {
            this.weakTarget = new WeakReference<StoreDetailsActivityBack>(target);
        }

        @Override
        public void proceed() {
            StoreDetailsActivityBack target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_CODE);
        }

        @Override
        public void cancel() {
            StoreDetailsActivityBack target = weakTarget.get();
            if (target == null) return;
            target.onPermissionDenied();
        }
    }
}
