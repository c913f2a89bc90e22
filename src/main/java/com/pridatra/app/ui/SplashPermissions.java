/*
 * Gates the splash screen on four runtime permissions: if all are held the splash starts,
 * otherwise the fragment either shows a rationale or asks the system directly. The fragment's
 * result callback must forward here to onRequestPermissionsResult, which starts the splash on a
 * full grant or reports denial. A rationale dialog resumes the flow through the nested request
 * object, which holds the fragment only weakly.
 */
package com.pridatra.app.ui;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SplashPermissions {
    /**
     * Tags the request so onRequestPermissionsResult can ignore results belonging to other
     * requests.
     */
    private static final int REQUEST_CODE = 26;
    private static final String[] PERMISSIONS = new String[] {
            "android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.ACCESS_FINE_LOCATION"};

    private SplashPermissions() {

    }

    static void checkAndRequestPermissions(FragmentSplash splash) {
        if ((PermissionUtils.hasSelfPermissions(splash.getActivity(), PERMISSIONS))) {
            splash.startSplash();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(splash, PERMISSIONS)) {
            splash.showPermissionRationale(new SplashPermissionRequest(splash));
        } else {
            splash.requestPermissions(PERMISSIONS, REQUEST_CODE);
        }
    }

    static void onRequestPermissionsResult(FragmentSplash splash, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                // Every entry in grantResults must be a grant; a single refusal routes to
                // onPermissionsDenied.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    splash.startSplash();
                } else {
                    splash.onPermissionsDenied();
                }
                break;
            default:

                break;
        }
    }

    private static final class SplashPermissionRequest implements PermissionRequest {
        /**
         * Weak so a pending rationale dialog does not keep a destroyed fragment reachable; both
         * actions do nothing once it has been collected.
         */
        private final WeakReference<FragmentSplash> splashRef;

        private SplashPermissionRequest(FragmentSplash splash) {
            this.splashRef = new WeakReference<>(splash);
        }

        public void proceed() {
            FragmentSplash splash = this.splashRef.get();
            if (splash != null) {
                splash.requestPermissions(PERMISSIONS, REQUEST_CODE);
            }
        }

        public void cancel() {
            FragmentSplash splash = this.splashRef.get();
            if (splash != null) {
                splash.onPermissionsDenied();
            }
        }
    }
}
