package com.pridatra.app.ui.customeview.qrcode_embedded;

import android.content.Context;
import android.util.AttributeSet;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

/**
 * Embedded scanner view whose decoded result goes to a callback of the host screen instead of
 * ending the activity.
 */
public class MyCompoundBarcodeView extends CompoundBarcodeView {

    public MyCompoundBarcodeView(Context context) {
        super(context);
    }

    public MyCompoundBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Decodes the next code in view and reports it once to callback.
     */
    public void startDecode(BarcodeCallback callback) {
        decodeSingle(callback);
    }
}
