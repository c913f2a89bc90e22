/*
 * Gates two FragmentAddFriends actions behind runtime permissions: contacts leads to
 * openContactFriends and camera leads to openQRFriends. Each request method runs the action at
 * once when the permission is already held. Otherwise it either passes the fragment a rationale
 * callback or shows the system dialog. The system's answer returns with the same request code to
 * onRequestPermissionsResult, which picks the action or the denial handler by that code.
 */
package com.pridatra.app.ui;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class AddFriendsPermissions {
    /**
     * Codes 11 and 12 must stay distinct so that onRequestPermissionsResult can tell a contacts
     * answer from a camera answer.
     */
    private static final int REQUEST_READ_CONTACTS = 11;

    private static final String[] CONTACTS_PERMISSIONS = {android.Manifest.permission.READ_CONTACTS,
    };

    private static final int REQUEST_CAMERA = 12;

    private static final String[] CAMERA_PERMISSIONS = {android.Manifest.permission.CAMERA,
    };

    private AddFriendsPermissions() {
    }

    /**
     * There are three outcomes. Already granted runs openContactFriends synchronously. The
     * rationale case defers to showContactsRationale. Otherwise the system dialog is shown, and
     * its answer arrives later under code 11.
     */
    static void requestContactsPermission(FragmentAddFriends target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), CONTACTS_PERMISSIONS)) {
            target.openContactFriends();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, CONTACTS_PERMISSIONS)) {
                target.showContactsRationale(new AddFriendsContactsRequest(target));
            } else {
                target.requestPermissions(CONTACTS_PERMISSIONS, REQUEST_READ_CONTACTS);
            }
        }
    }

    static void requestCameraPermission(FragmentAddFriends target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), CAMERA_PERMISSIONS)) {
            target.openQRFriends();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
                target.showCameraRationale(new AddFriendsCameraRequest(target));
            } else {
                target.requestPermissions(CAMERA_PERMISSIONS, REQUEST_CAMERA);
            }
        }
    }

    /**
     * verifyPermissions passes only when grantResults is non-empty and every entry is granted, so
     * an interrupted request with an empty array takes the denial branch. Example: code 12 with
     * one granted entry calls openQRFriends.
     */
    static void onRequestPermissionsResult(FragmentAddFriends target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_CONTACTS:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openContactFriends();
                } else {
                    target.onContactsDenied();
                }
                break;
            case REQUEST_CAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openQRFriends();
                } else {
                    target.onCameraDenied();
                }
                break;
            // Codes from other flows fall through here untouched, so the caller may forward every
            // result.
            default:
                break;
        }
    }

    /**
     * Held by the rationale UI until the user chooses. The fragment is referenced weakly, so this
     * object does not keep it reachable.
     */
    private static final class AddFriendsContactsRequest implements PermissionRequest {
        private final WeakReference<FragmentAddFriends> weakTarget;

        private AddFriendsContactsRequest(FragmentAddFriends target) {
            this.weakTarget = new WeakReference<FragmentAddFriends>(target);
        }

        @Override
        public void proceed() {
            FragmentAddFriends target = weakTarget.get();
            // If the fragment has been collected, neither the dialog nor the denial callback runs.
            if (target == null) return;
            target.requestPermissions(CONTACTS_PERMISSIONS, REQUEST_READ_CONTACTS);
        }

        @Override
        public void cancel() {
            FragmentAddFriends target = weakTarget.get();
            if (target == null) return;
            target.onContactsDenied();
        }
    }

    private static final class AddFriendsCameraRequest implements PermissionRequest {
        private final WeakReference<FragmentAddFriends> weakTarget;

        private AddFriendsCameraRequest(FragmentAddFriends target) {
            this.weakTarget = new WeakReference<FragmentAddFriends>(target);
        }

        @Override
        public void proceed() {
            FragmentAddFriends target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(CAMERA_PERMISSIONS, REQUEST_CAMERA);
        }

        @Override
        public void cancel() {
            FragmentAddFriends target = weakTarget.get();
            if (target == null) return;
            target.onCameraDenied();
        }
    }
}
