/*
 * Collects an aid application: a name, a content text, an amount and three photos, then posts it
 * to "v1.0/userwallet/submitFundApply". Tapping a photo slot records the slot in currentImageIndex
 * and opens the camera or the gallery. The camera goes through the permission-annotated methods.
 * The result reaches ImagePicker with this activity as its CameraCallback, and onSuccess
 * compresses the file on a worker thread. The compressed path comes back to the handler as message
 * 1, which shows the image and records an upload item for the slot. The commit button validates
 * the form and sends message 2, which uploads any photos still pending and then submits the shared
 * fundApplyRequest.
 */
package com.pridatra.app.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridatra.app.R;
import com.pridatra.app.http.ApiClient;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.model.LoginUser;
import com.pridatra.app.model.request.ReqJijinObj;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.ui.customeview.AbsToolbar;
import com.pridatra.app.ui.customeview.ImagePicker;
import com.pridatra.app.utils.ImageUploader;
import com.pridatra.app.utils.FileUtils;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.utils.ViewUtil;
import com.pridatra.app.utils.image.ImageCompressor;
import com.pridatra.app.wigdet.ActionSheetDialog;
import com.pridatra.app.wigdet.TitleView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class ActivityJjYz extends com.pridatra.app.supermaket.ui.activity.ActivityBase implements ImagePicker.CameraCallback {

    @BindView(R.id.titleview)
    TitleView titleview;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.et_price)
    EditText etPrice;
    @BindView(R.id.img_1)
    ImageView img1;
    @BindView(R.id.img_2)
    ImageView img2;
    @BindView(R.id.img_3)
    ImageView img3;
    @BindView(R.id.btn_commit)
    Button btnCommit;
    /**
     * These request codes are passed to ImagePicker when a picker opens and matched again in
     * onActivityResult.
     */
    public static final int REQUEST_CAMERA = 6;
    public static final int REQUEST_GALLERY = 7;
    /**
     * Holds one upload item per filled slot, in the order the slots were last filled. Re-picking a
     * slot removes its old item and appends a new one. For example, picking slots 1, 2, 3 and then
     * 1 again gives the order 2, 3, 1, and the joined cloud keys follow that order.
     */
    ArrayList<ImageUploader.ImageItem> uploadImages = new ArrayList();
    /**
     * showImageSourceDialog sets this before any picker opens, and handler message 1 reads it. The
     * slot chosen last therefore receives the image that arrives.
     */
    private int currentImageIndex;
    private boolean uploadFailed;
    /**
     * A single request object serves every submit attempt. validateInput overwrites its text
     * fields on each commit. eventImages is set only when it is empty or after a fully successful
     * upload.
     */
    ReqJijinObj fundApplyRequest = new ReqJijinObj();

    @Override
    public void initView() {
        // The layout must be inflated before ButterKnife.bind, because binding looks up each
        // annotated view in it.
        setContentView(R.layout.activity_jjyz);
        ButterKnife.bind(this);
        com.pridatra.app.supermaket.util.ViewUtil.styleTitleView(titleview, R.color.tab_color_green, R.color.white, "申请救助");
        titleview.setBackFinish();

    }

    @Override
    public void initData() {
    }

    @Override
    public AbsToolbar createToolbar() {
        // No AbsToolbar is supplied. The title bar is the layout's TitleView, which initView
        // styles.
        return null;
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
    }

    /**
     * Runs on the main thread. what 1 means a compressed image path is ready; it comes from the
     * background thread in onSuccess. what 2 means upload if needed, then submit.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Filling a slot makes the next slot visible, so slots appear one at a time:
                // filling 1 shows img2, and filling 2 shows img3.
                case 1:
                    if (currentImageIndex == 1) {
                        img2.setVisibility(View.VISIBLE);
                        img1.setImageBitmap(com.pridatra.app.supermaket.util.ViewUtil.decodeBitmap((String) msg.obj));
                        // Drops the earlier item for this slot, so that re-picking replaces the
                        // image instead of adding a second one.
                        for (int i = 0; i < uploadImages.size(); i++) {
                            if (uploadImages.get(i).imageId == 1)
                                uploadImages.remove(i);
                        }
                    } else if (currentImageIndex == 2) {
                        img3.setVisibility(View.VISIBLE);
                        img2.setImageBitmap(com.pridatra.app.supermaket.util.ViewUtil.decodeBitmap((String) msg.obj));
                        for (int i = 0; i < uploadImages.size(); i++) {
                            if (uploadImages.get(i).imageId == 2)
                                uploadImages.remove(i);
                        }
                    } else if (currentImageIndex == 3) {
                        img3.setImageBitmap(com.pridatra.app.supermaket.util.ViewUtil.decodeBitmap((String) msg.obj));
                        for (int i = 0; i < uploadImages.size(); i++) {
                            if (uploadImages.get(i).imageId == 3)
                                uploadImages.remove(i);
                        }
                    }
                    // The cloud key is the user's DmId, then "/", then a generated file name, then
                    // ".jpeg". An id of 42 gives "42/<name>.jpeg". This step requires a logged-in
                    // user, since getLoginUser's result is dereferenced directly.
                    LoginUser currentUser = com.pridatra.app.supermaket.util.UserUtils.getLoginUser();
                    String cloudKey = currentUser.getUser().getDmId() + "/" + StringUtils.createFileName() + ".jpeg";
                    ImageUploader.ImageItem imageItem = new ImageUploader.ImageItem();
                    imageItem.cloudKey = cloudKey;
                    imageItem.localPath = (String) msg.obj;
                    // The slot number stays on the item so that later re-picks can find it and
                    // onItemFailed can name the failed photo.
                    imageItem.imageId = currentImageIndex;
                    imageItem.bucketName = currentUser.getAliOos().getBucketOne();
                    uploadImages.add(imageItem);
                    break;
                // tag doubles as an "uploaded" marker (see onItemUploaded). If the first three
                // items all carry it, submit without uploading again.
                case 2:
                    //上传图片
                    //如果没有图片,或者已经上传了的图片要判断是否上传成功
                    if (uploadImages.size() >= 3 && uploadImages.get(0).tag != 0 && uploadImages.get(1).tag != 0 &&
                            uploadImages.get(2).tag != 0) {
                        // A value that an earlier pass already set is kept rather than rebuilt.
                        if (TextUtils.isEmpty(fundApplyRequest.getEventImages())) {
                            ImageUploader.ImageItem one = uploadImages.get(0);
                            ImageUploader.ImageItem two = uploadImages.get(1);
                            ImageUploader.ImageItem three = uploadImages.get(2);
                            String eventImages = null;
                            // If any of the first three items is null, eventImages is stored as
                            // null.
                            if (one != null && two != null && three != null) {
                                eventImages = one.cloudKey + "," + two.cloudKey + "," + three.cloudKey;
                            }
                            fundApplyRequest.setEventImages(eventImages);
                        }
                        submitFundApply();
                    } else {
                        // With an empty list no upload starts and nothing is submitted.
                        // validateInput normally prevents this by requiring three items.
                        if (uploadImages.size() > 0) {
                            ImageUploader upload = new ImageUploader(ActivityJjYz.this, uploadImages, new ImageUploader.UploadCallback() {
                                @Override
                                public void onItemUploaded(ImageUploader.ImageItem item) {
                                    // Marks the item as uploaded; currentTimeMillis is never 0, so
                                    // the check on tag in case 2 treats it as done.
                                    item.tag = System.currentTimeMillis();
                                }

                                @Override
                                public void onItemFailed(ImageUploader.ImageItem item) {
                                    // Only ids 1 to 3 hide the loading indicator and show a dialog
                                    // naming the photo. Every failure, whatever its id, sets
                                    // uploadFailed.
                                    switch (item.imageId) {
                                        case 1:
                                            hideLoading();
                                            TipManager.getInstance().showDialog(ActivityJjYz.this, "第1张上传失败");
                                            break;
                                        case 2:
                                            hideLoading();
                                            TipManager.getInstance().showDialog(ActivityJjYz.this, "第2张上传失败");
                                            break;
                                        case 3:
                                            hideLoading();
                                            TipManager.getInstance().showDialog(ActivityJjYz.this, "第3张上传失败");
                                            break;

                                    }
                                    uploadFailed = true;
                                }

                                @Override
                                public void onAllUploaded(List<ImageUploader.ImageItem> uploadFailedList) {
                                    // The request is submitted only when no item failed. After a
                                    // failure, nothing is sent until the user commits again, which
                                    // re-enters message 2.
                                    if (uploadFailedList.size() == 0) {
                                        // Unlike the direct path in message 2, this always
                                        // rebuilds eventImages from the first three items,
                                        // replacing any earlier value.
                                        ImageUploader.ImageItem one = uploadImages.get(0);
                                        ImageUploader.ImageItem two = uploadImages.get(1);
                                        ImageUploader.ImageItem three = uploadImages.get(2);
                                        String eventImages = null;
                                        if (one != null && two != null && three != null) {
                                            eventImages = one.cloudKey + "," + two.cloudKey + "," + three.cloudKey;
                                        }
                                        fundApplyRequest.setEventImages(eventImages);
                                        submitFundApply();
                                    }
                                }

                                @Override
                                public void onItemProgress(ImageUploader.ImageItem item, int current, int total) {
                                }
                            });
                            upload.startUpload();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The binding class attaches these four ids with debouncing click listeners.
     */
    @OnClick({R.id.img_1, R.id.img_2, R.id.img_3, R.id.btn_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_1:
                showImageSourceDialog(1);
                break;
            case R.id.img_2:
                showImageSourceDialog(2);
                break;
            case R.id.img_3:
                showImageSourceDialog(3);
                break;
            case R.id.btn_commit:
                if (validateInput()) {
                    // The work is queued as message 2, so the first submit and any retry after a
                    // failed upload follow the same path through the handler.
                    handler.sendEmptyMessage(2);

                }
                break;
            default:

                break;
        }

    }

    /**
     * 申请救助
     */
    private void submitFundApply() {
        fundApplyRequest.needAuth();
        ApiRequest request = new ApiRequest(new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(String requestTag, ResObj response, boolean isCachedData) {
                // Code 0 closes the screen and then shows a success toast. Any other code shows
                // the server's message, and the form stays open.
                if (response.getCode() == 0) {
                    finish();
                    TipManager.getInstance().showToast(ActivityJjYz.this, "申请成功！");
                } else {
                    TipManager.getInstance().showToast(ActivityJjYz.this, response.getMsg());
                }


            }

            @Override
            public void onError(String requestTag, int errorCode, String errorMsg) {
                TipManager.getInstance().showToast(ActivityJjYz.this, errorMsg);


            }
        });
        String url = "v1.0/userwallet/submitFundApply";
        request.send(url, fundApplyRequest);

    }


    /**
     * Requires at least three upload items and three non-empty fields. TextUtils.isEmpty checks
     * only length, so whitespace-only text passes, and the amount is not checked as a number. The
     * fields are written into fundApplyRequest only when every check passes.
     */
    private boolean validateInput() {
        String name = etName.getText().toString();
        String content = etContent.getText().toString();
        String price = etPrice.getText().toString();
        if (uploadImages.size() < 3 || uploadImages.get(0) == null || uploadImages.get(1) == null || uploadImages.get(2) == null
                || TextUtils.isEmpty(name) || TextUtils.isEmpty(content) || TextUtils.isEmpty(price)) {
            TipManager.getInstance().showToast(ActivityJjYz.this, "录入信息不完整");
            return false;
        }
        fundApplyRequest.setEventName(name);
        fundApplyRequest.setEventContent(content);
        fundApplyRequest.setApplyMoney(price);

        return true;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The loading indicator is hidden for every result, including a cancelled picker.
        hideLoading();
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    ImagePicker.notifySuccess(this);
                    break;
                case REQUEST_GALLERY:
                    // A gallery result without data is ignored. Otherwise saveCropFile receives
                    // this activity as the callback for the image it saves.
                    if (data != null) {
                        Uri imgUri = data.getData();
                        ImagePicker.saveCropFile(this, imgUri, this);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs only when the camera permission is held; this opens the camera with REQUEST_CAMERA.
     */
    @NeedsPermission({ Manifest.permission.CAMERA})
    public void initReceiver() {
        ImagePicker.takePhoto(this, REQUEST_CAMERA);
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    public void onCameraRationale(PermissionRequest request) {
        // The permission request continues at once, with no explanation shown first.
        request.proceed();
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    public void initIntentFilter() {
        // A denied camera permission ends in a dialog, and no image is taken.
        TipManager.getInstance().showDialog(ActivityJjYz.this, getString(R.string.denied_camera_permission));
    }

    @Override
    public void onSuccess() {
        // The crop file is used first. If it is missing, the method falls back to
        // ImagePicker.fileName under the app's image directory, and if neither exists it shows a
        // toast and stops.
        File imageFile = ImagePicker.getCropFile();
        if (imageFile == null || !imageFile.exists()) {
            imageFile = new File(FileUtils.getImageDir(), ImagePicker.fileName);
            if (imageFile == null || !imageFile.exists()) {
                TipManager.getInstance().showToast(ActivityJjYz.this, "上传图片失败, 请重试!");
                return;
            }
        }

        final File imageFileFi = imageFile;
        // Compression runs off the main thread. Its result returns through the handler because the
        // ImageViews must be updated on the main thread.
        new Thread() {
            @Override
            public void run() {
                // The image is compressed to bounds of 300 by 200 dp, converted to pixels for this
                // screen.
                String imagePath = ImageCompressor.compress(imageFileFi.getPath(),
                        ViewUtil.dpToPx(ActivityJjYz.this, 300.0F),
                        ViewUtil.dpToPx(ActivityJjYz.this, 200.0F));

                if (!TextUtils.isEmpty(imagePath)) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = imagePath;
                    handler.sendMessage(message);
                } else {
                    TipManager.getInstance().showToast(ActivityJjYz.this, R.string.image_parse_fail);
                }
            }
        }.start();
    }

    @Override
    public void onFailure() {
        TipManager.getInstance().showToast(ActivityJjYz.this, R.string.image_format_fail);
    }

    /**
     * The slot must be 1, 2 or 3 to match a case in message 1. It is stored before the dialog
     * appears, so cancelling the dialog still leaves it changed.
     */
    public void showImageSourceDialog(int index) {
        currentImageIndex = index;
        final ActionSheetDialog choiceDialog = new ActionSheetDialog(ActivityJjYz.this, new String[]{
                "拍照", "从相册中选择"}, new ActionSheetDialog.ChooserDialogListener() {


            @Override
            public void onItemClick(int which, ActionSheetDialog dialog) {
                // Entry 0 asks for the camera permission and entry 1 opens the gallery. The dialog
                // is dismissed after either choice.
                switch (which) {
                    case 0:
                        CameraPermissions.requestCameraPermission(ActivityJjYz.this);
                        break;
                    case 1:
                        ImagePicker.pickImage(ActivityJjYz.this, REQUEST_GALLERY);
                        break;
                }
                dialog.dismiss();

            }
        });
        choiceDialog.show();
    }
}
