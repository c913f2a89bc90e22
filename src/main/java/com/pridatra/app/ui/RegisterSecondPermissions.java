/*
 * Gates two FragmentRegisterSecond actions, picking an image and taking a photo, behind storage
 * and camera permissions. The two requests carry separate codes. Each request method settles at
 * once when its permission is already held. Otherwise it defers to the matching rationale or the
 * system dialog, after which onRequestPermissionsResult routes by code. Each flow has its own
 * nested request class holding the fragment weakly for the rationale.
 */
package com.pridatra.app.ui;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Storage and camera flows for FragmentRegisterSecond. Storage ends in pickImage on grant and
 * onStorageDenied on denial. Camera ends in takePhoto on grant and onCameraDenied on
 * denial. The same pairs appear in the request methods, the result switch and the rationale
 * cancels.
 */
final class RegisterSecondPermissions {
    /**
     * Storage flow code. It must match between requestRegisterStoragePermission,
     * RegisterSecondStorageRequest.proceed and the result switch.
     */
    private static final int REQUEST_REGISTER_STORAGE = 23;

    private static final String[] REGISTER_STORAGE_PERMISSIONS = {android.Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * Camera flow code. It must differ from 23, or camera answers would be handled as storage
     * answers.
     */
    private static final int REQUEST_REGISTER_CAMERA = 24;

    private static final String[] REGISTER_CAMERA_PERMISSIONS = {android.Manifest.permission.CAMERA,
    };

    private RegisterSecondPermissions() {
    }

    /**
     * Already granted calls pickImage synchronously. Otherwise the outcome arrives later, through
     * the rationale or the result switch.
     */
    static void requestRegisterStoragePermission(FragmentRegisterSecond target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), REGISTER_STORAGE_PERMISSIONS)) {
            target.pickImage();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, REGISTER_STORAGE_PERMISSIONS)) {
                target.showStorageRationale(new RegisterSecondStorageRequest(target));
            } else {
                target.requestPermissions(REGISTER_STORAGE_PERMISSIONS, REQUEST_REGISTER_STORAGE);
            }
        }
    }

    /**
     * Follows the same three-way decision as the storage flow, but for CAMERA and code 24.
     */
    static void requestRegisterCameraPermission(FragmentRegisterSecond target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), REGISTER_CAMERA_PERMISSIONS)) {
            target.takePhoto();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, REGISTER_CAMERA_PERMISSIONS)) {
                target.showCameraRationale(new RegisterSecondCameraRequest(target));
            } else {
                target.requestPermissions(REGISTER_CAMERA_PERMISSIONS, REQUEST_REGISTER_CAMERA);
            }
        }
    }

    /**
     * An answer counts as granted only if grantResults is non-empty and every entry is granted.
     * Example: code 24 with one granted entry calls takePhoto.
     */
    static void onRequestPermissionsResult(FragmentRegisterSecond target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REGISTER_STORAGE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.pickImage();
                } else {
                    target.onStorageDenied();
                }
                break;
            case REQUEST_REGISTER_CAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.takePhoto();
                } else {
                    target.onCameraDenied();
                }
                break;
            default:
                // Codes from outside this class are ignored.
                break;
        }
    }

    /**
     * Handed to showStorageRationale. proceed re-requests under code 23, and cancel reports
     * storage denial.
     */
    private static final class RegisterSecondStorageRequest implements PermissionRequest {
        private final WeakReference<FragmentRegisterSecond> weakTarget;

        private RegisterSecondStorageRequest(FragmentRegisterSecond target) {
            this.weakTarget = new WeakReference<FragmentRegisterSecond>(target);
        }

        @Override
        public void proceed() {
            FragmentRegisterSecond target = weakTarget.get();
            // A collected fragment ends the flow without a dialog or a callback.
            if (target == null) return;
            target.requestPermissions(REGISTER_STORAGE_PERMISSIONS, REQUEST_REGISTER_STORAGE);
        }

        @Override
        public void cancel() {
            FragmentRegisterSecond target = weakTarget.get();
            if (target == null) return;
            target.onStorageDenied();
        }
    }

    /**
     * Handed to showCameraRationale. proceed re-requests under code 24, and cancel reports camera
     * denial. Both do nothing once the fragment is gone.
     */
    private static final class RegisterSecondCameraRequest implements PermissionRequest {
        private final WeakReference<FragmentRegisterSecond> weakTarget;

        private RegisterSecondCameraRequest(FragmentRegisterSecond target) {
            this.weakTarget = new WeakReference<FragmentRegisterSecond>(target);
        }

        @Override
        public void proceed() {
            FragmentRegisterSecond target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(REGISTER_CAMERA_PERMISSIONS, REQUEST_REGISTER_CAMERA);
        }

        @Override
        public void cancel() {
            FragmentRegisterSecond target = weakTarget.get();
            if (target == null) return;
            target.onCameraDenied();
        }
    }
}
