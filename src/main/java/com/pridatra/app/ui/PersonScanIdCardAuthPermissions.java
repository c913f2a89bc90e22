/*
 * Runs four independent camera permission requests for FragmentPersonScanIdCardAuth, one per
 * ID-card action. Each has its own request code and rationale class. Each request method either
 * runs its action at once or defers to showCameraRationale or the system dialog.
 * onRequestPermissionsResult later maps the returning code to the matching action. All four share
 * a single denial handler, onCameraPermissionDenied.
 */
package com.pridatra.app.ui;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Four camera flows for FragmentPersonScanIdCardAuth. They ask for the same permission but carry
 * separate codes, so the result tells which follow-up to run. First runs scanIdCardFront, second
 * selectIdCardFrontImage, third scanIdCardReverse and fourth selectIdCardReverseImage.
 */
final class PersonScanIdCardAuthPermissions {
    /**
     * Codes 18 to 21 are the only thing that distinguishes the four flows once the dialog returns.
     * They must stay distinct from each other and from any other code that reaches this switch.
     */
    private static final int REQUEST_CAMERA_FIRST = 18;

    /**
     * Each flow has its own array, although all four hold only CAMERA. The system dialog and the
     * result switch go by the code, not by which array was passed.
     */
    private static final String[] CAMERA_PERMISSIONS_FIRST = {android.Manifest.permission.CAMERA,
    };

    /**
     * Paired with CAMERA_PERMISSIONS_SECOND in requestSecondCameraPermission and in the second
     * request class.
     */
    private static final int REQUEST_CAMERA_SECOND = 19;

    private static final String[] CAMERA_PERMISSIONS_SECOND = {android.Manifest.permission.CAMERA,
    };

    /**
     * Paired with CAMERA_PERMISSIONS_THIRD in requestThirdCameraPermission and in the third
     * request class.
     */
    private static final int REQUEST_CAMERA_THIRD = 20;

    private static final String[] CAMERA_PERMISSIONS_THIRD = {android.Manifest.permission.CAMERA,
    };

    /**
     * Paired with CAMERA_PERMISSIONS_FOURTH in requestFourthCameraPermission and in the fourth
     * request class.
     */
    private static final int REQUEST_CAMERA_FOURTH = 21;

    private static final String[] CAMERA_PERMISSIONS_FOURTH = {android.Manifest.permission.CAMERA,
    };

    private PersonScanIdCardAuthPermissions() {
    }

    /**
     * If already granted, scanIdCardFront runs directly. Otherwise a rationale or the system dialog
     * is shown, and the result comes back under code 18.
     */
    static void requestFirstCameraPermission(FragmentPersonScanIdCardAuth target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), CAMERA_PERMISSIONS_FIRST)) {
            target.scanIdCardFront();
        } else {
            // The rationale gets a request object bound to the first flow, so accepting it
            // re-requests under code 18 rather than any other code.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS_FIRST)) {
                target.showCameraRationale(new PersonScanIdCardAuthFirstCameraRequest(target));
            } else {
                target.requestPermissions(CAMERA_PERMISSIONS_FIRST, REQUEST_CAMERA_FIRST);
            }
        }
    }

    /**
     * Same flow as the first, resuming with selectIdCardFrontImage under code 19.
     */
    static void requestSecondCameraPermission(FragmentPersonScanIdCardAuth target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), CAMERA_PERMISSIONS_SECOND)) {
            target.selectIdCardFrontImage();
        } else {
            // The rationale decision is made afresh for this flow. Whether an earlier flow showed
            // a rationale does not matter.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS_SECOND)) {
                target.showCameraRationale(new PersonScanIdCardAuthSecondCameraRequest(target));
            } else {
                target.requestPermissions(CAMERA_PERMISSIONS_SECOND, REQUEST_CAMERA_SECOND);
            }
        }
    }

    /**
     * Same flow as the first, resuming with scanIdCardReverse under code 20.
     */
    static void requestThirdCameraPermission(FragmentPersonScanIdCardAuth target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), CAMERA_PERMISSIONS_THIRD)) {
            target.scanIdCardReverse();
        } else {
            // The third request class re-requests under code 20, so a grant after the rationale
            // leads to scanIdCardReverse.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS_THIRD)) {
                target.showCameraRationale(new PersonScanIdCardAuthThirdCameraRequest(target));
            } else {
                target.requestPermissions(CAMERA_PERMISSIONS_THIRD, REQUEST_CAMERA_THIRD);
            }
        }
    }

    /**
     * Same flow as the first, resuming with selectIdCardReverseImage under code 21.
     */
    static void requestFourthCameraPermission(FragmentPersonScanIdCardAuth target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), CAMERA_PERMISSIONS_FOURTH)) {
            target.selectIdCardReverseImage();
        } else {
            // Once the rationale is answered, the fourth request class either re-requests under
            // code 21 or reports denial.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS_FOURTH)) {
                target.showCameraRationale(new PersonScanIdCardAuthFourthCameraRequest(target));
            } else {
                target.requestPermissions(CAMERA_PERMISSIONS_FOURTH, REQUEST_CAMERA_FOURTH);
            }
        }
    }

    /**
     * Example: code 20 with one granted entry calls scanIdCardReverse. The same code with an empty
     * or denied array calls onCameraPermissionDenied.
     */
    static void onRequestPermissionsResult(FragmentPersonScanIdCardAuth target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_FIRST:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.scanIdCardFront();
                } else {
                    // Denial gives no sign of which of the four flows was refused, since all cases
                    // call the same handler.
                    target.onCameraPermissionDenied();
                }
                break;
            case REQUEST_CAMERA_SECOND:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.selectIdCardFrontImage();
                } else {
                    target.onCameraPermissionDenied();
                }
                break;
            case REQUEST_CAMERA_THIRD:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.scanIdCardReverse();
                } else {
                    target.onCameraPermissionDenied();
                }
                break;
            case REQUEST_CAMERA_FOURTH:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.selectIdCardReverseImage();
                } else {
                    target.onCameraPermissionDenied();
                }
                break;
            // Codes outside 18 to 21 are ignored.
            default:
                break;
        }
    }

    /**
     * Bound to code 18 through CAMERA_PERMISSIONS_FIRST and REQUEST_CAMERA_FIRST. It holds the
     * fragment only weakly while the rationale is shown.
     */
    private static final class PersonScanIdCardAuthFirstCameraRequest implements PermissionRequest {
        private final WeakReference<FragmentPersonScanIdCardAuth> weakTarget;

        private PersonScanIdCardAuthFirstCameraRequest(FragmentPersonScanIdCardAuth target) {
            this.weakTarget = new WeakReference<FragmentPersonScanIdCardAuth>(target);
        }

        @Override
        public void proceed() {
            FragmentPersonScanIdCardAuth target = weakTarget.get();
            // A collected fragment ends the flow silently, with no dialog and no denial callback.
            if (target == null) return;
            target.requestPermissions(CAMERA_PERMISSIONS_FIRST, REQUEST_CAMERA_FIRST);
        }

        @Override
        public void cancel() {
            FragmentPersonScanIdCardAuth target = weakTarget.get();
            if (target == null) return;
            target.onCameraPermissionDenied();
        }
    }

    /**
     * Second-flow counterpart. proceed re-requests under code 19, and cancel reports the shared
     * denial.
     */
    private static final class PersonScanIdCardAuthSecondCameraRequest implements PermissionRequest {
        private final WeakReference<FragmentPersonScanIdCardAuth> weakTarget;

        private PersonScanIdCardAuthSecondCameraRequest(FragmentPersonScanIdCardAuth target) {
            this.weakTarget = new WeakReference<FragmentPersonScanIdCardAuth>(target);
        }

        @Override
        public void proceed() {
            FragmentPersonScanIdCardAuth target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(CAMERA_PERMISSIONS_SECOND, REQUEST_CAMERA_SECOND);
        }

        @Override
        public void cancel() {
            FragmentPersonScanIdCardAuth target = weakTarget.get();
            if (target == null) return;
            target.onCameraPermissionDenied();
        }
    }

    /**
     * Third-flow counterpart. proceed re-requests under code 20.
     */
    private static final class PersonScanIdCardAuthThirdCameraRequest implements PermissionRequest {
        private final WeakReference<FragmentPersonScanIdCardAuth> weakTarget;

        private PersonScanIdCardAuthThirdCameraRequest(FragmentPersonScanIdCardAuth target) {
            this.weakTarget = new WeakReference<FragmentPersonScanIdCardAuth>(target);
        }

        @Override
        public void proceed() {
            FragmentPersonScanIdCardAuth target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(CAMERA_PERMISSIONS_THIRD, REQUEST_CAMERA_THIRD);
        }

        @Override
        public void cancel() {
            FragmentPersonScanIdCardAuth target = weakTarget.get();
            if (target == null) return;
            target.onCameraPermissionDenied();
        }
    }

    /**
     * Fourth-flow counterpart. proceed re-requests under code 21.
     */
    private static final class PersonScanIdCardAuthFourthCameraRequest implements PermissionRequest {
        private final WeakReference<FragmentPersonScanIdCardAuth> weakTarget;

        private PersonScanIdCardAuthFourthCameraRequest(FragmentPersonScanIdCardAuth target) {
            this.weakTarget = new WeakReference<FragmentPersonScanIdCardAuth>(target);
        }

        @Override
        public void proceed() {
            FragmentPersonScanIdCardAuth target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(CAMERA_PERMISSIONS_FOURTH, REQUEST_CAMERA_FOURTH);
        }

        @Override
        public void cancel() {
            FragmentPersonScanIdCardAuth target = weakTarget.get();
            if (target == null) return;
            target.onCameraPermissionDenied();
        }
    }
}
