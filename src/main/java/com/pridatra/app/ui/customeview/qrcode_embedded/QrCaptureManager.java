package com.pridatra.app.ui.customeview.qrcode_embedded;

import android.app.Activity;

import com.journeyapps.barcodescanner.CaptureManager;

/**
 * Keeps the camera of a MyCompoundBarcodeView in step with the host's lifecycle (resume, pause,
 * destroy, saved state). Decoding is started on the view itself, so results reach the host's
 * callback and the activity stays open.
 */
public class QrCaptureManager extends CaptureManager {

    public QrCaptureManager(Activity activity, MyCompoundBarcodeView barcodeView) {
        super(activity, barcodeView);
    }
}
