/*
 * Shows a square camera barcode scanner as wide as the screen and hands its lifecycle to
 * QrCaptureManager. The activity registers itself as the decode callback. Resume, pause, destroy
 * and state saving are each forwarded to the manager; the null checks skip forwarding if onCreate
 * never built it.
 */
package com.pridatra.app.ui;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.pridatra.app.BuglyApplication;
import com.pridatra.app.R;
import com.pridatra.app.ui.customeview.qrcode_embedded.MyCompoundBarcodeView;
import com.pridatra.app.ui.customeview.qrcode_embedded.QrCaptureManager;

import java.util.List;

public class ActivityQRScanner extends ActivityBase implements BarcodeCallback {

    private QrCaptureManager captureManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_activity_qrscanner);
        MyCompoundBarcodeView barcodeView = (MyCompoundBarcodeView) findViewById(R.id.barcodeView);

        // Width and height both come from the screen width, so the scan area is square.
        int size = BuglyApplication.instance.getScreentSize().getWidth();

        barcodeView.setLayoutParams(new RelativeLayout.LayoutParams(size, size));

        barcodeView.getStatusView().setVisibility(View.GONE);
        captureManager = new QrCaptureManager(this, barcodeView);
        // The manager reads its settings from the launching intent and any saved state before
        // decoding starts.
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        barcodeView.startDecode(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (captureManager != null) {
            captureManager.onResume();
        }
        setTitleText("二维码好友");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (captureManager != null) {
            captureManager.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (captureManager != null) {
            captureManager.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (captureManager != null) {
            captureManager.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        if (captureManager != null) {
            captureManager.onSaveInstanceState(outState);
        }
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
    }

    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {

    }
}
