/*
 * Guards two actions of ActivityPostPhotoAndText behind runtime permissions: storage read leads to
 * openImageBrowser and camera leads to openCamera. The target is the activity itself, so checks
 * use it as the context and requests go through ActivityCompat. Each request method runs its
 * action at once when permitted. Otherwise it defers to a rationale or the system dialog, and
 * onRequestPermissionsResult maps the returning code to the action or its denial handler.
 */
package com.pridatra.app.ui;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PostPhotoPermissions {
    /**
     * Codes 9 and 10 must differ so the result switch can tell storage from camera answers.
     */
    private static final int REQUEST_STORAGE = 9;

    private static final String[] STORAGE_PERMISSIONS = {android.Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    private static final int REQUEST_CAMERA = 10;

    private static final String[] CAMERA_PERMISSIONS = {android.Manifest.permission.CAMERA,
    };

    private PostPhotoPermissions() {
    }

    /**
     * If storage read is already held, openImageBrowser runs synchronously and no dialog appears.
     */
    static void requestStoragePermission(ActivityPostPhotoAndText target) {
        if (PermissionUtils.hasSelfPermissions(target, STORAGE_PERMISSIONS)) {
            target.openImageBrowser();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
                target.showStorageRationale(new PostPhotoStorageRequest(target));
            } else {
                // ActivityCompat.requestPermissions handles the request for the activity, and the
                // answer comes back under code 9.
                ActivityCompat.requestPermissions(target, STORAGE_PERMISSIONS, REQUEST_STORAGE);
            }
        }
    }

    static void requestCameraPermission(ActivityPostPhotoAndText target) {
        if (PermissionUtils.hasSelfPermissions(target, CAMERA_PERMISSIONS)) {
            target.openCamera();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
                target.showCameraRationale(new PostPhotoCameraRequest(target));
            } else {
                // The answer to this dialog comes back under code 10 and is routed to openCamera
                // or onCameraPermissionDenied.
                ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, REQUEST_CAMERA);
            }
        }
    }

    static void onRequestPermissionsResult(ActivityPostPhotoAndText target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE:
                // verifyPermissions fails on an empty grantResults as well as on a refusal, so an
                // interrupted request reaches onStoragePermissionDenied.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openImageBrowser();
                } else {
                    target.onStoragePermissionDenied();
                }
                break;
            case REQUEST_CAMERA:
                // Example: code 10 with one granted entry calls openCamera.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openCamera();
                } else {
                    target.onCameraPermissionDenied();
                }
                break;
            // Other codes are ignored, so the activity may forward every result here.
            default:
                break;
        }
    }

    /**
     * Given to showStorageRationale. It holds the activity weakly, so a destroyed activity is not
     * kept reachable, and its proceed and cancel then do nothing.
     */
    private static final class PostPhotoStorageRequest implements PermissionRequest {
        private final WeakReference<ActivityPostPhotoAndText> weakTarget;

        private PostPhotoStorageRequest(ActivityPostPhotoAndText target) {
            this.weakTarget = new WeakReference<ActivityPostPhotoAndText>(target);
        }

        @Override
        public void proceed() {
            ActivityPostPhotoAndText target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, STORAGE_PERMISSIONS, REQUEST_STORAGE);
        }

        @Override
        public void cancel() {
            ActivityPostPhotoAndText target = weakTarget.get();
            if (target == null) return;
            target.onStoragePermissionDenied();
        }
    }

    /**
     * Camera counterpart given to showCameraRationale. proceed re-requests under code 10, and
     * cancel reports camera denial.
     */
    private static final class PostPhotoCameraRequest implements PermissionRequest {
        private final WeakReference<ActivityPostPhotoAndText> weakTarget;

        private PostPhotoCameraRequest(ActivityPostPhotoAndText target) {
            this.weakTarget = new WeakReference<ActivityPostPhotoAndText>(target);
        }

        @Override
        public void proceed() {
            ActivityPostPhotoAndText target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, REQUEST_CAMERA);
        }

        @Override
        public void cancel() {
            ActivityPostPhotoAndText target = weakTarget.get();
            if (target == null) return;
            target.onCameraPermissionDenied();
        }
    }
}
