/*
 * Scans a QR code with an embedded camera view, turns the decoded text into a user id, and asks
 * the server for that user's info. QrCaptureManager is built in onActivityCreated and then gets
 * each lifecycle call this fragment receives, relying on onActivityCreated running before
 * onResume. The decoded id is kept in scannedUserId so that error replies can still route to that
 * seller's shop or detail page. Every reply except a success without a user or activity ends by
 * leaving the scanner through onBackPressed.
 */
package com.pridatra.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.pridatra.app.BuglyApplication;
import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.User;
import com.pridatra.app.ui.customeview.qrcode_embedded.MyCompoundBarcodeView;
import com.pridatra.app.ui.customeview.qrcode_embedded.QrCaptureManager;
import com.pridatra.app.utils.TipManager;

import java.util.List;

public class FragmentAddQRFriends extends FragmentBase implements BarcodeCallback {

    private QrCaptureManager captureManager;
    /**
     * Kept after barcodeResult returns because the error branch of onHttpResult reuses it. A
     * failed parse leaves the previous value in place.
     */
    private long scannedUserId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_qrfriends, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MyCompoundBarcodeView barcodeScannerView = (MyCompoundBarcodeView) rootView.findViewById(R.id.barcodeView);

        // Width and height are both set to the screen width, which gives a square scanning area.
        int width = BuglyApplication.instance.getScreentSize().getWidth();
        barcodeScannerView.setLayoutParams(new FrameLayout.LayoutParams(width, width));
        barcodeScannerView.getStatusView().setVisibility(View.GONE);

        captureManager = new QrCaptureManager(activity, barcodeScannerView);
        // Saved state is restored through the capture manager, paired with onSaveInstanceState
        // below.
        captureManager.initializeFromIntent(activity.getIntent(), savedInstanceState);

        // Each decoded code is delivered to barcodeResult on this fragment.
        barcodeScannerView.startDecode(this);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Resume, pause and destroy are forwarded so the capture manager follows the fragment's
        // lifecycle.
        captureManager.onResume();
        
        activity.setTitleText("扫一扫");
    }

    @Override
    public void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public void barcodeResult(BarcodeResult result) {

        String url = result.getText();
        // For the text "x?uid=42", lastIndexOf gives 5, endIndex is 6, and "42" parses to 42. With
        // no "=", lastIndexOf is -1, so the whole text is parsed. Non-numeric text throws, the
        // exception is only printed, and no request or loading indicator is started.
        try {
            // 扫码结果中最后一个 = 之后是用户 id
            int endIndex = url.lastIndexOf("=") + 1;
            String userIdString = url.substring(endIndex);
            scannedUserId = Long.parseLong(userIdString);

            showLoading();
            HttpRequestManager.getInstance().requestSellerInfo(className, scannedUserId, this);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Candidate points reported during scanning are not used.
     */
    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {

    }


    @Override
    public void onHttpResult(int requestCode, NetworkResult r) {
        super.onHttpResult(requestCode, r);
        // Code 0 counts as success whatever the requestCode. Only failures check for requestCode
        // 1001.
        int code = r.getCode();
        if (code == 0)
        {
            User user = r.getObject(r.getObjectString("user"), User.class);

            // Returning here skips the back navigation at the end of this method.
            if (user == null || activity == null) {
                dismissLoadingDelayed();
                return;
            }

            // userType 1 opens the person detail and any other value opens the seller detail. Each
            // id is passed through that class's static field.
            if (user.getUserType() == 1){
                if (activity!=null) {
                    FragmentPersonAccountDetail.currentDmId = user.getDmId();
                    activity.openFragment(Constants.FRAGMENT_IDS.PERSON_ACCOUNT_DETAIL, ActivityDaDongmen.class );
                }
            }else {
                if (activity!=null) {
                    FragmentSellerAccountDetail.sellerId = user.getDmId();
                    activity.openFragment(Constants.FRAGMENT_IDS.SELLER_ACCOUNT_DETAIL, ActivityDaDongmen.class );
                }
            }

        }
        else
            switch (requestCode) {
                case 1001:
                    dismissLoadingDelayed();

                    switch (code){
                        // These two failure codes still navigate using scannedUserId: 100082 goes
                        // to the seller's goods list and 100083 to the seller detail with pageMode
                        // 1. Any other code shows its message from Constants.errorMessages.
                        case 100082:
                            FragmentSellerAccountDetail.pageMode =0;
                            FragmentMyShop.showType = 1;
                            FragmentMyShop.userId =scannedUserId;

                            activity.openFragment(Constants.FRAGMENT_IDS.SELLER_GOOD_LIST,ActivityDaDongmen.class);
                            break;

                        case 100083:
                            FragmentSellerAccountDetail.sellerId =scannedUserId;
                            FragmentSellerAccountDetail.pageMode =1;
                            activity.openFragment(Constants.FRAGMENT_IDS.SELLER_ACCOUNT_DETAIL,ActivityDaDongmen.class);
                            break;

                        default:
                            TipManager.getInstance().showToast(activity, Constants.errorMessages.get(code));
                            break;
                    }
                    break;
                default:   //  code != 0
                    TipManager.getInstance().showToast(activity, Constants.errorMessages.get(code),0);
                    break;
            }

        // Every path that reaches here, success or failure, closes the loading indicator and goes
        // back, so the scanner does not stay on screen after a reply.
        dismissLoadingDelayed();
        if (activity!=null)
        activity.onBackPressed();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Toolbar back shows nextFragment instead of the default handling when one is set.
            // Clicks on other views are not passed to the base class.
            case R.id.toolbarNavigation:
                if (nextFragment != null)
                    showFragment(nextFragment, true);
                else
                super.onClick(view);
                break;
        }
    }
}
