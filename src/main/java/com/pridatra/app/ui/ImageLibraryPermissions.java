/*
 * Manages the storage and camera permissions of ActivityImageLibraryBrowser, using one pattern for
 * each. A grant that is already held runs the action at once. When a rationale is needed, the
 * activity gets a request object it can proceed with or cancel. Otherwise the system is asked with
 * code 6 for storage or 7 for camera. The activity must pass its permission result into
 * onRequestPermissionsResult, which runs the matching action on a grant and the matching denied
 * handler otherwise.
 */
package com.pridatra.app.ui;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ImageLibraryPermissions {
    /**
     * These codes must match the literals passed to requestPermissions here and in both request
     * objects, because results are routed by them.
     */
    private static final int REQUEST_STORAGE = 6;
    private static final int REQUEST_CAMERA = 7;
    private static final String[] STORAGE_PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE"};
    private static final String[] CAMERA_PERMISSIONS = {"android.permission.CAMERA"};

    private ImageLibraryPermissions() {
    }

    static void requestStoragePermission(ActivityImageLibraryBrowser target) {
        // When storage is already granted, the library opens straight away and no system dialog
        // appears.
        if(PermissionUtils.hasSelfPermissions(target, STORAGE_PERMISSIONS)) {
            target.showLibrary();
        } else if(PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
            target.showStorageRationale(new ImageLibraryPermissions.StoragePermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, STORAGE_PERMISSIONS, 6);
        }
    }

    static void requestCameraPermission(ActivityImageLibraryBrowser target) {
        if(PermissionUtils.hasSelfPermissions(target, CAMERA_PERMISSIONS)) {
            target.openCamera();
        } else if(PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
            target.showCameraRationale(new ImageLibraryPermissions.CameraPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, 7);
        }
    }

    /**
     * Codes other than 6 and 7 are ignored. For a known code, a grant runs the same action that an
     * immediate grant would.
     */
    static void onRequestPermissionsResult(ActivityImageLibraryBrowser target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case REQUEST_STORAGE:
                if(PermissionUtils.verifyPermissions(grantResults)) {
                    target.showLibrary();
                } else {
                    target.onStorageDenied();
                }
                break;
            case REQUEST_CAMERA:
                if(PermissionUtils.verifyPermissions(grantResults)) {
                    target.openCamera();
                } else {
                    target.onCameraDenied();
                }
        }

    }

    /**
     * Holds the activity weakly so a rationale left on screen does not keep it alive. proceed asks
     * the system again with code 7 and cancel reports a denial; both do nothing once the activity
     * has been collected.
     */
    private static final class CameraPermissionRequest implements PermissionRequest {
        private final WeakReference<ActivityImageLibraryBrowser> weakTarget;

        private CameraPermissionRequest(ActivityImageLibraryBrowser target) {
            this.weakTarget = new WeakReference<>(target);
        }

        public void proceed() {
            ActivityImageLibraryBrowser target = this.weakTarget.get();
            if(target != null) {
                ActivityCompat.requestPermissions(target, ImageLibraryPermissions.CAMERA_PERMISSIONS, 7);
            }

        }

        public void cancel() {
            ActivityImageLibraryBrowser target = this.weakTarget.get();
            if(target != null) {
                target.onCameraDenied();
            }

        }
    }

    /**
     * The storage counterpart of CameraPermissionRequest, using code 6 and onStorageDenied.
     */
    private static final class StoragePermissionRequest implements PermissionRequest {
        private final WeakReference<ActivityImageLibraryBrowser> weakTarget;

        private StoragePermissionRequest(ActivityImageLibraryBrowser target) {
            this.weakTarget = new WeakReference<>(target);
        }

        public void proceed() {
            ActivityImageLibraryBrowser target = this.weakTarget.get();
            if(target != null) {
                ActivityCompat.requestPermissions(target, ImageLibraryPermissions.STORAGE_PERMISSIONS, 6);
            }

        }

        public void cancel() {
            ActivityImageLibraryBrowser target = this.weakTarget.get();
            if(target != null) {
                target.onStorageDenied();
            }

        }
    }
}
