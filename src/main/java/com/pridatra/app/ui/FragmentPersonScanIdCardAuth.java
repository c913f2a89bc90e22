/*
 * Collects a person's identity card for verification. The user picks a front image and a reverse
 * image through an image selector, after a camera permission check, and types a name, ID number,
 * issuing office and validity period. Each picked image is loaded into a bitmap on a worker thread
 * and handed back through a Handler bound to the main thread, which stores and shows it. Every
 * image arrival and every text edit re-evaluates the next button. On next, the texts go into a
 * request object that, with the three bitmaps, starts the face scan step in the same container.
 */
package com.pridatra.app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatra.app.R;
import com.pridatra.app.activity.image.ImageSelector;
import com.pridatra.app.model.ImageVO;
import com.pridatra.app.model.request.ReqPersonScanAuthObj;
import com.pridatra.app.thirdparty.inject.ViewInjector;
import com.pridatra.app.ui.customeview.OneKeyDeleteEditView;
import com.pridatra.app.ui.customeview.ProgressWheel;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.utils.image.ImageCompressor;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Marks the class for PermissionsDispatcher, whose annotations below tie the camera-gated methods,
 * the rationale dialog and the denial notice to the CAMERA permission.
 */
@RuntimePermissions
public class FragmentPersonScanIdCardAuth extends FragmentBase implements TextWatcher {
    @BindView(R.id.idCardFrontImageView)
    ImageView idCardFrontImageView;
    @BindView(R.id.idCardReverseImageView)
    ImageView idCardReverseImageView;
    @BindView(R.id.idCardNameContainer)
    LinearLayout idCardNameContainer;//+++姓名
    @BindView(R.id.idCardNameEditText)
    OneKeyDeleteEditView idCardNameEditText;
    @BindView(R.id.idCardNumberContainer)
    LinearLayout idCardNumberContainer;//+++身份证号
    @BindView(R.id.idCardNumberEditText)
    OneKeyDeleteEditView idCardNumberEditText;
    @BindView(R.id.idCardOfficeContainer)
    LinearLayout idCardOfficeContainer;//+++签发机构
    @BindView(R.id.idCardOfficeEditText)
    OneKeyDeleteEditView idCardOfficeEditText;
    @BindView(R.id.idCardValiddateContainer)
    LinearLayout idCardValiddateContainer;//+++有效期限
    @BindView(R.id.idCardValiddateEditText)
    OneKeyDeleteEditView idCardValiddateEditText;
    @BindView(R.id.idFrontProgressWheel)
    ProgressWheel idFrontProgressWheel;
    @BindView(R.id.idBackProgressWheel)
    ProgressWheel idBackProgressWheel;

    @BindView(R.id.nextButton)
    Button nextButton;

    public static final int REQUEST_CODE_UNUSED_100 = 100;
    /**
     * Request codes tell onActivityResult which side a picked image belongs to; the front leads to
     * message 1 and the reverse to message 2 in handleMessage.
     */
    public static final int REQUEST_CODE_FRONT_IMAGE = 101;
    public static final int REQUEST_CODE_REVERSE_IMAGE = 102;
    private static final String shouldFront = "ShouldFront";

    private boolean processing;

    /**
     * Created in onActivityCreated on the main thread with this fragment as callback, so worker
     * threads post loaded bitmaps through it and handleMessage runs on the main thread; it stays
     * null if the activity was absent at that point.
     */
    private Handler handler3;
    /**
     * Always set to the same bitmap as frontBitmap in handleMessage, and passed to the face step
     * as its own argument.
     */
    private Bitmap portraitBitmap;
    private Bitmap frontBitmap;
    private Bitmap reverseBitmap;
    private Bitmap loadedBitmap;


    /**
     * One instance per fragment; each accepted next tap overwrites its four text values before
     * passing it on.
     */
    private ReqPersonScanAuthObj authRequest = new ReqPersonScanAuthObj();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person_scan_idcard_auth, container, false);
        rootView = view;
        new ViewInjector(this, this, view);
        return view;
    }

    @RequiresApi(value = Build.VERSION_CODES.CUPCAKE)
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hints, input types and watchers are set only when the host activity is known; otherwise
        // the fields keep their layout defaults and no handler exists.
        if (activity != null) {
            handler3 = new Handler(this);

            idCardNameEditText.setHint("身份证姓名");
            idCardNameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            idCardNameEditText.setTextChangedListener(this);

            idCardNumberEditText.setHint("身份证号");
            // No check beyond this cap and non-emptiness is made on the number before moving on.
            idCardNumberEditText.setMaxLength(18);//最多18个字
            idCardNumberEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            // All four fields register this watcher, so edits to any of them refresh the next
            // button.
            idCardNumberEditText.setTextChangedListener(this);//编辑事件

            idCardOfficeEditText.setHint("签发机构");
            idCardOfficeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            idCardOfficeEditText.setTextChangedListener(this);

            idCardValiddateEditText.setHint("有效期限");
            idCardValiddateEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            idCardValiddateEditText.setTextChangedListener(this);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title changes only while the fragment is visible, but the toolbar state is applied
        // in either case.
        if (!isHidden()) {
            if (toolbarConfig != null) {
                toolbarConfig.title = "个人认证";
            }
        }
        applyToolbarState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back navigation shows nextFragment when one is set, and otherwise falls back to the
            // base handling.
            case R.id.toolbarNavigation:
                if (nextFragment != null) {
                    showFragment(nextFragment, true);
                } else {
                    super.onClick(v);
                }
                break;
            case R.id.toolbarRightMenu:
                // The right toolbar action switches to manual entry by adding that fragment to the
                // same container.
                FragmentPersonManulAuth fragmentPersonManulAuth = new FragmentPersonManulAuth();
                setPreviousFragment(fragmentPersonManulAuth);
                addFragment(R.id.activityPersonAuthContainer, fragmentPersonManulAuth);
                break;
        }
    }

    @OnClick({R.id.scanIdCardFrontBtn, R.id.scanIdCardFrontCamera, R.id.scanIdCardReverseBtn, R.id.scanIdCardReverseCamera, R.id.nextButton})
    public void onClickByButterknife(View view) {
        switch (view.getId()) {
            // Each of the four image controls goes through the permission helper, which runs a
            // camera-gated method below once the permission is held.
            case R.id.scanIdCardFrontBtn:
                PersonScanIdCardAuthPermissions.requestFirstCameraPermission(this);
                break;
            case R.id.scanIdCardFrontCamera:
                PersonScanIdCardAuthPermissions.requestSecondCameraPermission(this);
                break;
            case R.id.scanIdCardReverseBtn:
                PersonScanIdCardAuthPermissions.requestThirdCameraPermission(this);
                break;
            case R.id.scanIdCardReverseCamera:
                PersonScanIdCardAuthPermissions.requestFourthCameraPermission(this);
                break;
            case R.id.nextButton:
                String idCardName = idCardNameEditText.getText();
                String idCardNumber = idCardNumberEditText.getText();
                String idCardOffice = idCardOfficeEditText.getText();
                String idCardValiddate = idCardValiddateEditText.getText();
                //上面是所有识别的文字和基本信息的录入
                if (portraitBitmap == null || frontBitmap == null || reverseBitmap == null ||
                        TextUtils.isEmpty(idCardName) || TextUtils.isEmpty(idCardNumber) ||
                        TextUtils.isEmpty(idCardOffice) || TextUtils.isEmpty(idCardValiddate)) {
                    TipManager.getInstance().showToast(activity, "录入信息不完整");
                } else {
                    authRequest.setName(idCardName);
                    authRequest.setPno(idCardNumber);
                    authRequest.setOffice(idCardOffice);
                    authRequest.setValiddate(idCardValiddate);
                    // Bitmaps are passed in front, reverse, portrait order, and the portrait is
                    // the front image itself.
                    FragmentPersonScanFaceAuth fragmentPersonScanFaceAuth = FragmentPersonScanFaceAuth.newInstance(frontBitmap, reverseBitmap, portraitBitmap, authRequest);
                    setPreviousFragment(fragmentPersonScanFaceAuth);
                    addFragment(R.id.activityPersonAuthContainer, fragmentPersonScanFaceAuth);
                }
                break;
        }
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    public void scanIdCardFront() {
        isCameraAvailable();
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    public void selectIdCardFrontImage() {
        // The selector's result comes back to onActivityResult under REQUEST_CODE_FRONT_IMAGE.
        startActivityForResult(new Intent(getContext(), ImageSelector.class), REQUEST_CODE_FRONT_IMAGE);
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    public void scanIdCardReverse() {
        isCameraAvailable();
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    public void selectIdCardReverseImage() {
        // The selector's result comes back to onActivityResult under REQUEST_CODE_REVERSE_IMAGE.
        startActivityForResult(new Intent(getContext(), ImageSelector.class), REQUEST_CODE_REVERSE_IMAGE);
    }

    /**
     * Shown when the system suggests explaining the request; only the positive button continues
     * it, and any other choice just closes the dialog.
     */
    @OnShowRationale(Manifest.permission.CAMERA)
    public void showCameraRationale(final PermissionRequest request) {
        if (activity != null) {
            activity.showConfirmDialog(getString(R.string.setting), getString(R.string.cancel), getString(R.string.alert_camera_permission),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    request.proceed();
                                    break;
                            }
                        }
                    });
        }
    }

    /**
     * Reached when the user refuses CAMERA; the gated selection methods then do not run.
     */
    @OnPermissionDenied(Manifest.permission.CAMERA)
    public void onCameraPermissionDenied() {
        TipManager.getInstance().showDialog(activity, getString(R.string.denied_camera_permission));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the helper can run the gated method on grant or the denial
        // handler otherwise.
        PersonScanIdCardAuthPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches match except for the message code; a cancelled pick or a missing image
        // extra leaves the current images as they were.
        switch (requestCode) {
            case REQUEST_CODE_FRONT_IMAGE:
                if (Activity.RESULT_OK == resultCode) {
                    final ImageVO image = (ImageVO) data.getSerializableExtra("selected_image");
                    if (image != null) {
                        // The loading indicator stays up until handleMessage dismisses it once the
                        // bitmap arrives.
                        showLoading();
                        new Thread() {
                            @Override
                            public void run() {
                                // Loading runs off the main thread, sized from the width and
                                // height the selector reported, so a large photo does not block
                                // the UI.
                                Bitmap bitmap = ImageCompressor.loadScaledBitmap(image.getPath(), image.getWidth(), image.getHeight());
                                handleLoadedBitmap(bitmap);
                                // Message 1 marks the front side, with the bitmap carried in obj.
                                handler3.obtainMessage(1, bitmap).sendToTarget();
                            }
                        }.start();
                    }
                }
                break;
            case REQUEST_CODE_REVERSE_IMAGE:
                if (Activity.RESULT_OK == resultCode) {
                    final ImageVO image = (ImageVO) data.getSerializableExtra("selected_image");
                    if (image != null) {
                        showLoading();
                        new Thread() {
                            @Override
                            public void run() {
                                Bitmap bitmap = ImageCompressor.loadScaledBitmap(image.getPath(), image.getWidth(), image.getHeight());
                                handleLoadedBitmap(bitmap);
                                // Message 2 marks the reverse side, with the bitmap carried in
                                // obj.
                                handler3.obtainMessage(2, bitmap).sendToTarget();
                            }
                        }.start();
                    }
                }
                break;
        }
    }

    /**
     * Keeps the picture the worker loaded; the message sent afterwards carries the same picture to
     * handleMessage, which hands it to its side on the main thread.
     */
    private void handleLoadedBitmap(Bitmap portraitBitmap) {
        loadedBitmap = portraitBitmap;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Loading is dismissed for every message, including unknown codes that return false.
        dismissLoadingDelayed();
        switch (msg.what) {
            case 1:
                // The front carries the ID card's portrait.
                frontBitmap = (Bitmap) msg.obj;
                portraitBitmap = (Bitmap) msg.obj;
                idCardFrontImageView.setImageBitmap(frontBitmap);
                // The new image may complete the required set, so the button state is rechecked.
                updateNextButton();
                return true;
            case 2:
                reverseBitmap = (Bitmap) msg.obj;
                idCardReverseImageView.setImageBitmap(reverseBitmap);
                updateNextButton();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit in the four fields re-evaluates the next button; the other two watcher
        // callbacks are left empty.
        updateNextButton();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void updateNextButton() {
        if (nextButton != null) {
            // Starts from the disabled normal background and switches to enabled only when every
            // condition holds, so one emptied field disables it again. Example: front picked and
            // all four fields filled gives the red selector; clearing the office field resets it.
            nextButton.setBackgroundResource(R.drawable.btn_normal_bg);
            nextButton.setEnabled(false);
            // Null checks cover calls made before the views are bound; the reverse image is not
            // part of this test.
            if (portraitBitmap != null && idCardNameEditText != null && !TextUtils.isEmpty(idCardNameEditText.getText())
                    && idCardNumberEditText != null && !TextUtils.isEmpty(idCardNumberEditText.getText())
                    && frontBitmap != null
                    && idCardOfficeEditText != null && !TextUtils.isEmpty(idCardOfficeEditText.getText())
                    && idCardValiddateEditText != null && !TextUtils.isEmpty(idCardValiddateEditText.getText())
                    ) {
                nextButton.setBackgroundResource(R.drawable.btn_red_selector);
                nextButton.setEnabled(true);
            }
        }
    }

    /**
     * Camera.open throws a RuntimeException when the camera is in use or cannot be opened, and
     * returns null when the device has no back-facing camera; both cases give false.
     */
    public static boolean isCameraAvailable() {
        Camera camera = null;
        boolean available = true;
        try {
            camera = Camera.open();
        } catch (RuntimeException re) {
            available = false;
        }
        if (camera != null) {
            if (available) {
                // An opened camera is released at once so other code can open it.
                camera.release();
            }
        } else {
            available = false;
        }

        return available;
    }
}
