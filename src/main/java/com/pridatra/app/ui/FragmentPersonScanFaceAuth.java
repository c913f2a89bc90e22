/*
 * Runs the face-liveness step of identity verification. It takes three ID-card bitmaps and a
 * request object from the fragment arguments, launches FaceLivenessActivity, and shows a pass or
 * fail result panel built from the activity result. After a passed scan, the submit button starts
 * a background thread that shrinks and saves four images, queues them as upload items and posts
 * message 1, so handleMessage uploads them on the main thread. When every upload succeeds, the
 * joined cloud keys go into authParams and submitAuth posts it to "v1.0/approve/person/save";
 * onResponse then finishes the activity, or counts retries and may offer manual review. The fields
 * scanPassed, uploadFinished, manualReview and retryCount carry state between taps and server
 * responses.
 */
package com.pridatra.app.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatra.app.R;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.request.ReqPersonScanAuthObj;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.thirdparty.inject.ViewInjector;
import com.pridatra.app.ui.customeview.LoadImageView;
import com.pridatra.app.utils.ImageOptionsUtils;
import com.pridatra.app.utils.ImageUploader;
import com.pridatra.app.utils.ImageUploader.ImageItem;
import com.pridatra.app.utils.ImageUploader.UploadCallback;
import com.pridatra.app.utils.LoginUtils;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.utils.image.ImageCompressor;
import com.pridatra.app.wigdet.DialogManagerImpl;
import com.pridatra.stub.liveness.FaceLivenessActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描识别页面
 */
public class FragmentPersonScanFaceAuth extends FragmentBase {


    /**
     * scanBeforeContainer and scanAfterContainer are switched as a pair so that one of them is
     * visible: onActivityCreated and the retry branch show the first, and onActivityResult shows
     * the second.
     */
    @BindView(R.id.scanBeforeContainer)
    LinearLayout scanBeforeContainer;//扫描功能排列容器

    @BindView(R.id.scanAfterContainer)
    LinearLayout scanAfterContainer;//扫描结果布局容器

    @BindView(R.id.scanResultImageView)
    LoadImageView scanResultImageView;//扫描结果截图

    @BindView(R.id.scanResultRightBottomImageView)
    LoadImageView scanResultRightBottomImageView;//扫描结果右下角图片

    @BindView(R.id.scanResultTitleTextView)
    TextView scanResultTitleTextView;//扫描结果标题

    @BindView(R.id.scanResultDesTextView)
    TextView scanResultDesTextView;//扫描结果描述

    /**
     * What the left and right result buttons do depends on scanPassed, and onActivityResult
     * rewrites their text and background on each result.
     */
    @BindView(R.id.scanResultLeftBtn)
    Button scanResultLeftBtn;

    @BindView(R.id.scanResultRightBtn)
    Button scanResultRightBtn;

    private final int scanType = 1;//扫描类型

    /**
     * Read from the arguments. handleMessage fills its pnoImg and submitAuth sets its authStatus
     * before each send.
     */
    private ReqPersonScanAuthObj authParams;//提交请求
    /**
     * Set only in onActivityResult, and it decides what both result buttons do.
     */
    private boolean scanPassed;//人脸检测通过
    private Bitmap idCardFrontBitmap;//身份证正面
    private Bitmap idCardBackBitmap;//身份证反面
    private Bitmap idCardFaceBitmap;//身份证图像
    /**
     * Holds the decoded liveness picture. The background thread replaces it with its shrunk copy,
     * and the submit button refuses to continue while it is null.
     */
    private Bitmap checkedFaceBitmap;//人脸识别照片

    /**
     * Created on the main thread in onActivityCreated with this fragment as callback, so message 1
     * posted from the worker thread runs handleMessage on the main thread. This field and
     * httpRequester stay null if the arguments were incomplete.
     */
    private Handler uiHandler;
    private ApiRequest httpRequester;

    /**
     * Becomes true in onItemFailed. The next submit tap then skips compression and posts message 1
     * again, which re-runs the upload on the same uploadTasks list.
     */
    private boolean uploadFinished;// 上传失败后重试时不再重新处理图片
    /**
     * Written by submitAuth (true for authStatus 1) and by onResponse on code 80000.
     * submitFaceAuth routes to manual review when it is set, and onResponse picks the success
     * toast from it.
     */
    private boolean manualReview;//是否提交人工审核
    /**
     * Raised on server codes 82034 and 80000. From 1 upward submitFaceAuth skips image processing
     * and resubmits the stored pnoImg, and from 2 a further 80000 offers manual review.
     */
    private int retryCount;//重试次数
    /**
     * Filled by the background thread in submitFaceAuth and read by handleMessage. Entries 0 to 3
     * must stay front, back, detected face, ID-card portrait.
     */
    private List<ImageUploader.ImageItem> uploadTasks = new ArrayList<>();

    /**
     * Request code for FaceLivenessActivity; onActivityResult ignores results that carry any other
     * code.
     */
    public final static int REQUEST_CODE_FACE_SCAN = 103;


    /**
     * Packs the bitmaps as Parcelables and the request as a Serializable. The four key strings
     * must match those read back in onActivityCreated exactly, including "idcard_font_bitmap".
     */
    public static FragmentPersonScanFaceAuth newInstance(Bitmap idCardFrontBitmap, Bitmap idCardBackBitmap,
                                                         Bitmap idCardFaceBitmap, ReqPersonScanAuthObj authInfo) {
        FragmentPersonScanFaceAuth fragment = new FragmentPersonScanFaceAuth();
        Bundle args = new Bundle();
        args.putParcelable("idcard_font_bitmap", idCardFrontBitmap);
        args.putParcelable("idcard_back_bitmap", idCardBackBitmap);
        args.putParcelable("idcard_face_bitmap", idCardFaceBitmap);
        args.putSerializable("req_params_obj", authInfo);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person_scan_face_auth, container, false);
        rootView = view;
        new ViewInjector(this, this, view);
        return view;
    }

    @TargetApi(3)
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // If any bitmap or the request is missing, the method returns before creating uiHandler
        // and httpRequester and before setting the containers, so the layout keeps its inflated
        // visibility.
        if (getArguments() != null) {
            idCardFrontBitmap = getArguments().getParcelable("idcard_font_bitmap");
            idCardBackBitmap = getArguments().getParcelable("idcard_back_bitmap");
            idCardFaceBitmap = getArguments().getParcelable("idcard_face_bitmap");
            authParams = (ReqPersonScanAuthObj) getArguments().getSerializable("req_params_obj");
        }

        if (idCardFrontBitmap == null || idCardBackBitmap == null || idCardFaceBitmap == null
                || authParams == null) {
            return;
        }

        uiHandler = new Handler(this);
        httpRequester = new ApiRequest(this);

        scanBeforeContainer.setVisibility(View.VISIBLE);
        scanAfterContainer.setVisibility(View.GONE);

    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is set only while the fragment is visible, but applyToolbarState runs in both
        // cases.
        if (!isHidden()) {
            if (toolbarConfig != null) {
                toolbarConfig.title = "身份检测";
            }
        }

        applyToolbarState();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // When nextFragment is set, the toolbar navigation shows it instead of running the
            // base class's default handling.
            case R.id.toolbarNavigation:
                if (nextFragment != null) {
                    showFragment(nextFragment, true);
                } else {
                    super.onClick(view);
                }
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.scanResultLeftBtn, R.id.scanResultRightBtn, R.id.startScanBtn})
    public void onClickByButterknife(View view) {
        switch (view.getId()) {
            // After a failed scan this returns to the start panel for another attempt. After a
            // passed scan it shows nextFragment and removes this fragment without animation.
            case R.id.scanResultLeftBtn: {
                if (!scanPassed) {
                    //重新识别
                    scanBeforeContainer.setVisibility(View.VISIBLE);
                    scanAfterContainer.setVisibility(View.GONE);
                } else {
                    //扫描通过, 点击下一步
                    showFragment(nextFragment, true);
                    removeFragmentWithoutAnim(this);
                }
                break;
            }
            // After a passed scan this submits. After a failed scan the button reads "退出认证" and
            // closes the activity.
            case R.id.scanResultRightBtn: {
                if (scanPassed) {
                    //扫描通过, 提交认证
                    if (idCardFrontBitmap == null || idCardBackBitmap == null
                            || idCardFaceBitmap == null || authParams == null || checkedFaceBitmap == null) {
                        TipManager.getInstance().showToast(activity, "录入认证信息不完整");
                        return;
                    }

                    showLoading();
                    // A first submit runs the full pipeline. After an upload failure, message 1
                    // re-runs only the upload, using the files already saved.
                    if (!uploadFinished) {//保存图片, 上传
                        submitFaceAuth();
                    } else {
                        uiHandler.sendEmptyMessage(1);
                    }
                } else {
                    activity.finish();
                }
                break;
            }
            case R.id.startScanBtn:
                // The result comes back in onActivityResult under REQUEST_CODE_FACE_SCAN.
                startActivityForResult(new Intent(activity, FaceLivenessActivity.class), REQUEST_CODE_FACE_SCAN);
                break;
            default:
                break;
        }
    }

    /**
     * 保存扫描结果
     */
    private void submitFaceAuth() {
        // There are three paths. If manualReview is set, it goes straight to submitAuth(1). If
        // retryCount is 0, it compresses and uploads. Otherwise it resubmits with the pnoImg
        // already stored. Example: after one 80000 response retryCount is 1, so the next tap calls
        // submitAuth(0) without touching the images.
        if (!manualReview) {

            if (retryCount < 1) {
                // Compression and file writes run off the main thread. The fields it reassigns are
                // read on the main thread only after message 1 arrives.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            //压缩图片尺寸, 降低质量
                            idCardFrontBitmap = ImageCompressor.scaleBitmap(idCardFrontBitmap, 300, 400);
                            idCardFrontBitmap = ImageCompressor.compressBitmap(idCardFrontBitmap, 100);
                            idCardBackBitmap = ImageCompressor.scaleBitmap(idCardBackBitmap, 300, 400);
                            idCardBackBitmap = ImageCompressor.compressBitmap(idCardBackBitmap, 100);
                            idCardFaceBitmap = ImageCompressor.scaleBitmap(idCardFaceBitmap, 300, 400);
                            idCardFaceBitmap = ImageCompressor.compressBitmap(idCardFaceBitmap, 100);
                            checkedFaceBitmap = ImageCompressor.scaleBitmap(checkedFaceBitmap, 300, 400);
                            checkedFaceBitmap = ImageCompressor.compressBitmap(checkedFaceBitmap, 100);

                            String idCardFrontImagePath = ImageCompressor.saveBitmap(idCardFrontBitmap, "idcardfront.jpg");
                            String idCardBackImagePath = ImageCompressor.saveBitmap(idCardBackBitmap, "idcardback.jpg");
                            String idCardFaceImagePath = ImageCompressor.saveBitmap(idCardFaceBitmap, "idcardface.jpg");
                            String identifyPersonInfoImagePath = ImageCompressor.saveBitmap(checkedFaceBitmap, "face.jpg");

                            // Without a login no items are queued and message 1 is not posted.
                            if (LoginUtils.isLoggedIn()) {//存在有效凭证
                                loginUser = loadLoginUser();

                                // The key format is "<dmId>/<StringUtils.createFileName()>.jpeg". All four
                                // images go to the same bucket, so their keys differ only by the
                                // time value.
                                String cloudKey1 = loginUser.getUser().getDmId() + "/"
                                        + StringUtils.createFileName() + ".jpeg"; // ali
                                // imageId 1 to 4 lets onItemFailed name which picture failed, and
                                // the order of the add calls fixes the list positions that
                                // onAllUploaded reads back.
                                ImageItem item = new ImageUploader.ImageItem();
                                item.cloudKey = cloudKey1;
                                item.localPath = idCardFrontImagePath;
                                item.imageId = 1;
                                item.bucketName = loginUser.getAliOos().getBucketOne();// 上传到aliyun
                                uploadTasks.add(item);

                                String cloudKey2 = loginUser.getUser().getDmId() + "/"
                                        + StringUtils.createFileName() + ".jpeg"; // ali
                                ImageItem item2 = new ImageItem();
                                item2.cloudKey = cloudKey2;
                                item2.localPath = idCardBackImagePath;
                                item2.imageId = 2;
                                item2.bucketName = loginUser.getAliOos().getBucketOne();// 上传到aliyun
                                uploadTasks.add(item2);

                                String cloudKey3 = loginUser.getUser().getDmId() + "/"
                                        + StringUtils.createFileName() + ".jpeg"; // ali
                                ImageItem item3 = new ImageItem();
                                item3.cloudKey = cloudKey3;
                                item3.localPath = identifyPersonInfoImagePath;
                                item3.imageId = 3;
                                item3.bucketName = loginUser.getAliOos().getBucketOne();// 上传到aliyun
                                uploadTasks.add(item3);

                                String cloudKey4 = loginUser.getUser().getDmId() + "/"
                                        + StringUtils.createFileName() + ".jpeg"; // ali
                                ImageItem item4 = new ImageItem();
                                item4.cloudKey = cloudKey4;
                                item4.localPath = idCardFaceImagePath;
                                item4.imageId = 4;
                                item4.bucketName = loginUser.getAliOos().getBucketOne();// 上传到aliyun
                                uploadTasks.add(item4);

                                // Posted only after all four items are queued, which hands off to
                                // handleMessage on the main thread.
                                uiHandler.sendEmptyMessage(1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            } else {
                submitAuth(0);
            }
        } else {//人工审核
            submitAuth(1);
        }


    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // An empty list means nothing was prepared, so the message is ignored.
                if (uploadTasks.size() > 0) {
                    new ImageUploader(activity, uploadTasks, new UploadCallback() {

                        @Override
                        public void onItemUploaded(ImageItem item) {

                        }

                        @Override
                        public void onItemProgress(ImageItem item, int progress, int max) {

                        }

                        @Override
                        public void onItemFailed(ImageItem item) {
                            switch (item.imageId) {
                                case 1: {
                                    dismissLoadingDelayed();
                                    TipManager.getInstance().showDialog(activity, "身份证正面上传失败");
                                    break;
                                }
                                case 2: {
                                    dismissLoadingDelayed();
                                    TipManager.getInstance().showDialog(activity, "身份证反面上传失败");
                                    break;
                                }
                                case 3: {
                                    dismissLoadingDelayed();
                                    TipManager.getInstance().showDialog(activity, "识别头像上传失败");
                                    break;
                                }
                                case 4: {
                                    dismissLoadingDelayed();
                                    TipManager.getInstance().showDialog(activity, "身份证头像上传失败");
                                    break;
                                }
                                default:
                                    break;
                            }
                            uploadFinished = true;
                        }

                        @Override
                        public void onAllUploaded(List<ImageItem> failedItems) {
                            if (failedItems.size() == 0) {
                                ImageItem item1 = uploadTasks.get(0);
                                ImageItem item2 = uploadTasks.get(1);
                                ImageItem item3 = uploadTasks.get(2);
                                ImageItem item4 = uploadTasks.get(3);
                                String pnoImg;
                                if (item1 != null && item2 != null && item3 != null) {
                                    pnoImg = item1.cloudKey + ","
                                            + item2.cloudKey + ","
                                            + item3.cloudKey + ","
                                            + item4.cloudKey;
                                } else {
                                    pnoImg = null;
                                }

                                authParams.setPnoImg(pnoImg);

                                // authStatus 0 asks for automatic approval, and submitAuth resets
                                // manualReview to false.
                                submitAuth(0);
                            }
                        }

                    }).startUpload();
                }
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    /**
     * 提交
     */
    private void submitAuth(int authStatus) {
        // Recorded before validation, and onResponse uses it to choose between the two success
        // toasts.
        manualReview = authStatus != 0;//0系统通过 1提交人工审核

        // pnoImg is set only after a fully successful upload, so an empty value means no upload
        // has completed, and the request is then not sent.
        if (TextUtils.isEmpty(authParams.getPnoImg())
                || TextUtils.isEmpty(authParams.getPno())
                || TextUtils.isEmpty(authParams.getName())) {
            TipManager.getInstance().showToast(activity, "身份信息录入不完整, 请重新扫描");
            return;
        }

        // Sent as a string: "0" for automatic approval, "1" for manual review.
        authParams.setAuthStatus(authStatus + "");
        httpRequester.send("v1.0/approve/person/save", authParams);
    }

    @Override
    public void onResponse(String apiName, ResObj obj, boolean fromServerOrCache) {
        // Nothing happens if the fragment has no activity. Otherwise loading is dismissed before
        // the base class handles the response.
        if (activity != null) {
            dismissLoadingDelayed();

            super.onResponse(apiName, obj, fromServerOrCache);

            // Code 0 for the save call shows a toast that matches manualReview and then finishes
            // the activity.
            if (obj.getCode() == 0) {
                switch (apiName) {
                    case "v1.0/approve/person/save": {
                        if (!manualReview) {//系统通过
                            TipManager.getInstance().showToast(activity, "认证成功");
                        } else {//人工审核
                            TipManager.getInstance().showToast(activity, "提交人工审核成功");
                        }
                        activity.finish();

                        break;
                    }
                    default:
                        break;
                }
            } else if (obj.getCode() == 82034) {//返回上一页并计入重试次数
                showFragment(nextFragment, true);
                removeFragmentWithoutAnim(this);

                retryCount++;
            } else if (obj.getCode() == 80000) {//多次失败后提示提交人工审核
                if (retryCount >= 2) {//人工审核
                    // This is set even if the user then cancels, so a later submit tap sends a
                    // manual-review request through submitFaceAuth.
                    manualReview = true;
                    String message = Html.fromHtml(getFailureTipsHtml()).toString();
                    DialogManagerImpl.create(activity).showDualButtonDialog("提交人工审核", "取消", "认证失败",
                            message, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        // The negative button sends a manual-review request; the
                                        // positive button only closes the dialog.
                                        case DialogInterface.BUTTON_NEGATIVE: {
                                            //提交人工审核

                                            submitAuth(1);
                                            dialog.dismiss();
                                            break;
                                        }
                                        case DialogInterface.BUTTON_POSITIVE: {//取消
                                            dialog.dismiss();
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                }
                            });
                }

                retryCount++;
            }
        }
    }

    @Override
    public void onError(String apiName, int errno, String error) {
        super.onError(apiName, errno, error);

        dismissLoadingDelayed();
    }

    @Override
    public void onHttpResult(int what, NetworkResult result) {
        dismissLoadingDelayed();

        super.onHttpResult(what, result);
        if (result.getCode() == 0) {
            switch (what) {
                case 1: {
                    TipManager.getInstance().showToast(activity, "认证成功");
                    activity.finish();

                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 认证失败时给出的操作建议 (HTML)
     */
    private String getFailureTipsHtml() {
        return "建议尝试一下操作:<br/>1.换台手机试试(摄像头尽量清晰)<br/>2.资料提交后台进行人工审核";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_FACE_SCAN && resultCode == Activity.RESULT_OK && data != null) {
            Bundle bundle = data.getBundleExtra("result");
            boolean faceSuccess = bundle.getBoolean("check_pass");
            if (faceSuccess) {//人脸扫描通过

                scanPassed = true;
                byte[] resultBytes = bundle.getByteArray("pic_result");
                // scanPassed is already true here. If the bytes are missing, the old
                // checkedFaceBitmap is kept; if they fail to decode, it becomes null and the
                // submit check refuses. In both cases the panels are not switched.
                if (resultBytes != null) {
                    checkedFaceBitmap = ImageCompressor.decodeBitmap(resultBytes);
                    if (checkedFaceBitmap != null) {
                        scanBeforeContainer.setVisibility(View.GONE);
                        scanAfterContainer.setVisibility(View.VISIBLE);

                        scanResultImageView.setImageBitmap(checkedFaceBitmap);
                        scanResultRightBottomImageView.setUri(ImageOptionsUtils.getDrawableUri(R.drawable.icon_scan_face_success));
                        scanResultTitleTextView.setText("检测成功");
                        scanResultDesTextView.setVisibility(View.GONE);

                        // The retry button gets the normal background and the submit button the
                        // red one. The failure branch swaps these two backgrounds.
                        scanResultLeftBtn.setBackgroundResource(R.drawable.btn_normal_bg);
                        scanResultLeftBtn.setText("重新检测");
                        scanResultLeftBtn.setTextColor(getResources().getColor(R.color.white));

                        scanResultRightBtn.setBackgroundResource(R.drawable.btn_red_selector);
                        scanResultRightBtn.setText("提交认证");
                        scanResultRightBtn.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            } else {//人脸扫描失败
                scanPassed = false;

                String errorType = bundle.getString("mRezion");
                /**
                 * 0：非常规操作
                 * 1：无人脸
                 * 2：多个人脸
                 * 3：检测动作失败
                 * 4：错误的动作
                 * 5：操作超时
                 * 6：图片加密失败
                 * 7：3D检测失败
                 * 8：肤色检测失败
                 */
                scanBeforeContainer.setVisibility(View.GONE);
                scanAfterContainer.setVisibility(View.VISIBLE);

                scanResultRightBottomImageView.setUri(ImageOptionsUtils.getDrawableUri(R.drawable.icon_scan_face_fail));
                scanResultTitleTextView.setText("检测失败");

                // The string code is mapped to an int and then to text. Anything outside "0" to
                // "8" stays -1 and shows the default text. Example: "5" becomes 5 and shows 操作超时,
                // while "9" shows 位置错误.
                int errorResult = -1;
                switch (errorType) {
                    case "0": {
                        errorResult = 0;
                        break;
                    }
                    case "1": {
                        errorResult = 1;
                        break;
                    }
                    case "2": {
                        errorResult = 2;
                        break;
                    }
                    case "3": {
                        errorResult = 3;
                        break;
                    }
                    case "4": {
                        errorResult = 4;
                        break;
                    }
                    case "5": {
                        errorResult = 5;
                        break;
                    }
                    case "6": {
                        errorResult = 6;
                        break;
                    }
                    case "7": {
                        errorResult = 7;
                        break;
                    }
                    case "8": {
                        errorResult = 8;
                        break;
                    }
                    default:
                        break;
                }
                switch (errorResult) {
                    case 0: {
                        scanResultDesTextView.setText("非常规操作");
                        break;
                    }
                    case 1: {
                        scanResultDesTextView.setText("无人脸");
                        break;
                    }
                    case 2: {
                        scanResultDesTextView.setText("多个人脸");
                        break;
                    }
                    case 3: {
                        scanResultDesTextView.setText("检测动作失败");
                        break;
                    }
                    case 4: {
                        scanResultDesTextView.setText("错误的动作");
                        break;
                    }
                    case 5: {
                        scanResultDesTextView.setText("操作超时");
                        break;
                    }
                    case 6: {
                        scanResultDesTextView.setText("图片加密失败");
                        break;
                    }
                    case 7: {
                        scanResultDesTextView.setText("3D检测失败");
                        break;
                    }
                    case 8: {
                        scanResultDesTextView.setText("肤色检测失败");
                        break;
                    }
                    default: {
                        scanResultDesTextView.setText("位置错误");
                        break;
                    }
                }

                // On failure the retry button is highlighted and the right button becomes an exit,
                // matching the scanPassed-false branches of onClickByButterknife.
                scanResultLeftBtn.setBackgroundResource(R.drawable.btn_red_selector);
                scanResultLeftBtn.setText("重新检测");
                scanResultLeftBtn.setTextColor(getResources().getColor(R.color.white));

                scanResultRightBtn.setBackgroundResource(R.drawable.btn_normal_bg);
                scanResultRightBtn.setText("退出认证");
                scanResultRightBtn.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
