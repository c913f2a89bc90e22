/*
 * Shows and edits the logged-in user's profile: head image, nickname, sex, phone account and
 * signature. showUserInfo fills the rows from the cached login user, and each confirmed edit is
 * written back with saveLoginUser. A new head image goes from the camera or gallery to the
 * onSuccess callback, then to compression on a worker thread, a handler message, the OSS upload,
 * an updateHeadImage request, and finally onHttpResult, which stores the returned URL. A sex
 * change goes through a single-choice dialog and updateSex, and the choice waits in pendingSex
 * until the server confirms it. The static isFirstOpen flag and the "openTime" preference limit
 * the detailed getUserInfo fetch to the first open after a destroy, and only when more than a
 * minute has passed since the last fetch.
 */
package com.pridatra.app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ServiceException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.AliyunUploadListener;
import com.pridatra.app.model.MyUser;
import com.pridatra.app.model.User;
import com.pridatra.app.ui.customeview.ImagePicker;
import com.pridatra.app.ui.customeview.ProgressWheel;
import com.pridatra.app.ui.customeview.SettingItemView;
import com.pridatra.app.utils.FileUtils;
import com.pridatra.app.utils.ImageOptionsUtils;
import com.pridatra.app.utils.LogUtils;
import com.pridatra.app.utils.OssUploadTask;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.utils.ViewAnimator;
import com.pridatra.app.utils.image.ImageCompressor;
import com.pridatra.app.wigdet.ActionSheetDialog;

import java.io.File;
import java.io.FileNotFoundException;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

//我的账户
@RuntimePermissions
public class FragmentMyAccountInfo extends FragmentBase implements ImagePicker.CameraCallback {
    /**
     * Request codes. 6, 7, 90 and 100 come back through onActivityResult, and 1, 3 and 4 through
     * onHttpResult; the codes differ within each channel, so the switch statements can tell them
     * apart.
     */
    private final int requestHeadUpload = 1;
    private final int requestSexUpdate = 3;
    private final int requestUserInfo = 4;
    private final int requestCamera = 6;
    private final int requestGallery = 7;
    private final int requestSignature = 90;
    private final int requestNickname = 100;
    /**
     * URL of the head image now shown. The "view large image" action does nothing while it is
     * empty.
     */
    private String headImageUrl;
    private ImageView headImage;
    private ProgressWheel uploadProgress;
    private SettingItemView nameItem, sexItem, accountItem;
    private Handler handler;              //消息回调处理器
    private FragmentMyQR qrFragment;
    /**
     * Static, so every instance shares it. It holds the pick from showSexDialog and is copied into
     * the cached user only when requestSexUpdate succeeds.
     */
    private static int pendingSex;//用户选择的性别
    /**
     * Static, so it outlives a single fragment instance. It is cleared by the first
     * onActivityCreated and set back to true in onDestroy.
     */
    protected static boolean isFirstOpen = true;//是否第一次打开此界面
    private TextView signatureText;//个性签名
    private RelativeLayout signatureLayout;
    private View contentContainer;
    /**
     * Cleared after the first pop-in, so later showUserInfo calls from onResume or a getUserInfo
     * reply do not replay the animation.
     */
    private boolean pendingEntranceAnim = true;//是否要显示入场动画

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_account_info, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment is the Handler's callback, and the Handler is created on the main thread,
        // so handleMessage gets the compressed image path from the worker thread in onSuccess on
        // the UI thread.
        handler = new Handler(this);
        rootView.findViewById(R.id.headImagePareatView).setOnClickListener(this);
        uploadProgress = (ProgressWheel) rootView.findViewById(R.id.progressWheel);
        uploadProgress.setVisibility(View.GONE);
        headImage = (ImageView) rootView.findViewById(R.id.headImageView);
        headImage.setOnClickListener(this);
        nameItem = (SettingItemView) rootView.findViewById(R.id.nameView);
        nameItem.setOnClickListener(this);
        sexItem = (SettingItemView) rootView.findViewById(R.id.sexView);
        sexItem.setOnClickListener(this);
        accountItem = (SettingItemView) rootView.findViewById(R.id.accountView);
        accountItem.setOnClickListener(this);
        signatureLayout = (RelativeLayout) rootView.findViewById(R.id.signatureView);
        signatureLayout.setOnClickListener(this);
        signatureText = (TextView) rootView.findViewById(R.id.signatureContent);
        contentContainer = rootView.findViewById(R.id.viewContainer);
        // Stays hidden until showUserInfo has a user to show, so empty fields never flash.
        contentContainer.setVisibility(View.INVISIBLE);
        // Throttle for the detailed fetch. If the stored time is 30 s old, 30000 is not above
        // 60000, so no request is sent; a stored value of 0 (never fetched) always sends one. The
        // time is saved before the request goes out.
        SharedPreferences openTimeSp = activity.getSharedPreferences("openTime", Context.MODE_PRIVATE);
        long openTime = openTimeSp.getLong("openTime", 0);
        if (isFirstOpen == true) {
            if (openTime == 0 || System.currentTimeMillis() - openTime > 1000 * 60) {
                SharedPreferences.Editor editor = openTimeSp.edit();
                editor.putLong("openTime", System.currentTimeMillis());
                editor.apply();
                //要载入更详细的用户信息
                HttpRequestManager.getInstance().getUserInfo(requestUserInfo, FragmentMyAccountInfo.this);
            }
            // Cleared whether or not the request was sent, so later activity re-creations on this
            // instance skip the check until onDestroy.
            isFirstOpen = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar is only set up while the fragment is visible; showUserInfo below runs
        // either way.
        if (isHidden() == false && toolbarConfig != null) {
            toolbarConfig.title = "个人信息";
            toolbarConfig.showRightText = false;
            applyToolbarState();
        }
        showUserInfo();
    }

    @Override
    public void onDestroy() {
        // Reset so the next instance runs the one-minute check again.
        isFirstOpen = true;
        super.onDestroy();
    }

    /**
     * Loads the cached user when the field is null. With no user, nothing is filled and the
     * container stays invisible.
     */
    private void showUserInfo() {
        if (loginUser == null) {
            loginUser = loadLoginUser();
        }
        if (loginUser != null && loginUser.getUser() != null) {
            User user = loginUser.getUser();
            headImageUrl = user.getHeadimg();
            if (!StringUtils.isEmpty(headImageUrl)) {
                // An empty URL leaves whatever image the view already holds.
                ImageLoader.getInstance().displayImage(headImageUrl, headImage, ImageOptionsUtils.getRoundedOptions(5));
            }
            if (user != null) {
                sexItem.setVisibility(View.VISIBLE);
                String nickName = user.getNickname();
                nameItem.setSettingItemCount(nickName);//用户名称
                int sex = user.getSex();
                // 0 shows "女" and any other value shows "男", the same mapping showSexDialog and
                // the error path in onHttpResult use.
                String sexString = sex == 0 ? "女" : "男";
                sexItem.setSettingItemCount(sexString);
                String mPhoneNumber = user.getMphonenum();
                accountItem.setSettingItemCount(mPhoneNumber);
                if (StringUtils.isEmpty(user.getSignat())) {
                    signatureText.setText(getString(R.string.no_sinature));
                } else {
                    signatureText.setText(loginUser.getUser().getSignat());
                }

                // Made visible at once, then popped in 300 ms later on the first call only.
                contentContainer.setVisibility(View.VISIBLE);
                if (pendingEntranceAnim) {
                    pendingEntranceAnim = false;
                    contentContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            contentContainer.setVisibility(View.VISIBLE);
                            ViewAnimator.popIn(contentContainer, 0.9f, 500);
                        }
                    }, 300);
                }
            }
        }
    }

    /**
     * Reached through the generated MyAccountInfoPermissions helper once the camera permission is
     * granted.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    public void takePhoto() {
        //拍照
        ImagePicker.takePhoto(this, requestCamera);
    }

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

    @OnPermissionDenied(Manifest.permission.CAMERA)
    public void onCameraDenied() {
        TipManager.getInstance().showDialog(activity, getString(R.string.denied_camera_permission));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.headImageView://查看大图
                // A one-item sheet. Index 0 opens the image viewer only when a head image URL is
                // known.
                new ActionSheetDialog(activity, new String[]{"查看大图",}, new ActionSheetDialog.ChooserDialogListener() {
                    @Override
                    public void onItemClick(int index, ActionSheetDialog dialog) {
                        switch (index) {
                            case 0:
                                if (!TextUtils.isEmpty(headImageUrl)) {
                                    Intent intent = new Intent(activity, ActivityShowImages.class);
                                    intent.putExtra("imageUrls", headImageUrl);
                                    activity.openFragment(Constants.FRAGMENT_IDS.SHOW_IMAGES, intent);
                                }
                                break;
                        }
                        dialog.dismiss();
                    }
                }).show();
                break;
            case R.id.headImagePareatView:
                new ActionSheetDialog(activity, new String[]{"拍照", "从相册中选择"}, new ActionSheetDialog.ChooserDialogListener() {
                    @Override
                    public void onItemClick(int index, ActionSheetDialog dialog) {
                        switch (index) {
                            case 0:
                                // The camera needs a runtime permission, so it goes through the
                                // helper; the gallery pick below is started directly.
                                MyAccountInfoPermissions.requestCameraPermission(FragmentMyAccountInfo.this);
                                break;
                            case 1:
                                ImagePicker.pickImage(FragmentMyAccountInfo.this, requestGallery);
                                break;
                        }
                        dialog.dismiss();
                    }
                }).show();
                break;
            case R.id.accountView:
                // The account editor opens only while the account is empty. Once an account is
                // set, tapping the row does nothing.
                if (StringUtils.isEmpty(loginUser.getUser().getAccount())) {
                    activity.showFragment(activity.createFragment(Constants.FRAGMENT_IDS.UPDATE_USER_ACCOUNT), R.id.activityMyAccountContainer, true, false);
                }
                break;
            case R.id.toolbarNavigation:
                // While an upload is running, leaving needs confirmation from confirmLeave.
                if (uploading == false) {
                    activity.finish();
                } else {
                    confirmLeave();
                }
                break;
            case R.id.signatureView:
                // Passes the shown text as the current value, which is the no-signature
                // placeholder when none is set. The result comes back as requestSignature.
                startUpdateUserInfo(FragmentMyAccountInfo.this, 7, signatureText.getText().toString(), requestSignature);
                break;
            case R.id.nameView:
                startUpdateUserInfo(FragmentMyAccountInfo.this, 9, nameItem.getSettingItemCount(), requestNickname);
                break;
            case R.id.sexView:
                // Stops a second sex dialog from opening. The row is enabled again when the dialog
                // is cancelled or the sex update returns.
                sexItem.setEnabled(false);
                showSexDialog();
                break;
        }
    }

    /**
     * While uploading, the positive button runs the base back handling and both buttons clear
     * uploading. Otherwise the activity is finished.
     */
    private void confirmLeave() {
        if (uploading) {
            DialogInterface.OnClickListener onClickListener6 = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            FragmentMyAccountInfo.super.onBackPressed();
                            break;
                    }
                    dialog.dismiss();
                    uploading = false;
                }
            };
            new AlertDialog.Builder(activity).setMessage("确定要取消正在上传的图像吗?").setPositiveButton(R.string.sure, onClickListener6).setNegativeButton(R.string.cancel, onClickListener6).create().show();
        } else if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        confirmLeave();
        return true;
    }

    private void showSexDialog() {
        //对话框中性别选择
        final String[] items = new String[]{"女", "男"};
        // Refreshed from the shared login state before reading the current sex, which picks the
        // pre-selected item.
        loginUser=getLoginUser();
        int bSex = loginUser.getUser().getSex() == 0 ? 0 : 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog alertDialog = builder.setSingleChoiceItems(items, bSex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The row text changes at once. If the server rejects the change, onHttpResult
                // restores the cached sex.
                sexItem.setSettingItemCount(items[which]);
                if (which == 0) {
                    pendingSex = 0;
                    HttpRequestManager.getInstance().updateSex(0, 0, requestSexUpdate, FragmentMyAccountInfo.this);
                } else {
                    pendingSex = 1;
                    HttpRequestManager.getInstance().updateSex(0, 1, requestSexUpdate, FragmentMyAccountInfo.this);
                }
                dialog.dismiss();
            }
        }).setTitle("选择性别：").create();
        // With outside taps ignored, only a back press cancels the dialog, and that runs the
        // listener that re-enables the row.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                sexItem.setEnabled(true);
            }
        });
        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dismissLoadingDelayed();
        // Re-read because the signature and nickname cases change it and save it.
        loginUser = getLoginUser();
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case requestCamera:
                    ImagePicker.notifySuccess(FragmentMyAccountInfo.this);
                    break;
                case requestGallery:
                    if (data != null) {
                        ImagePicker.saveCropFile(this, data.getData(), this);
                    }
                    break;
                case requestSignature:
                    // The edited text is stored locally only when non-empty. onResume then shows
                    // it through showUserInfo.
                    if (data == null) {
                        TipManager.getInstance().showToast(activity, "操作失败");
                        return;
                    }
                    String result = data.getStringExtra(ActivityUpdateUserInfo.extraInfoResult);
                    if (!StringUtils.isEmpty(result)) {
                        loginUser.getUser().setSignat(result);
                        saveLoginUser();
                    }
                    break;
                case requestNickname:
                    if (data == null) {
                        TipManager.getInstance().showToast(activity, "操作失败");
                        return;
                    }
                    String nickNameResult = data.getStringExtra(ActivityUpdateUserInfo.extraInfoResult);
                    if (!StringUtils.isEmpty(nickNameResult)) {
                        loginUser.getUser().setNickname(nickNameResult);
                        saveLoginUser();
                    }
                    break;
            }
        }
    }

    @Override
    public void onSuccess() {
        //拍照的第一步
        File picture = ImagePicker.getCropFile();
        if (picture == null || !picture.exists()) {
            picture = new File(FileUtils.getImageDir(), ImagePicker.fileName);
            if (picture == null || !picture.exists()) {
                TipManager.getInstance().showToast(getActivity(), "上传图片失败, 请重试!");
                return;
            }
        }
        final File finalPicture = picture;
        // Compression runs off the main thread. A non-empty output path is sent as message what=1;
        // an empty one ends the flow.
        new Thread() {
            @Override
            public void run() {
                //对图片进行质量压缩和尺寸压缩
                String filePath = ImageCompressor.compress(finalPicture.getPath(), 200, 200);
                if (!TextUtils.isEmpty(filePath)) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = filePath;
                    handler.sendMessage(message);
                } else {
                    TipManager.getInstance().showToast(activity, R.string.image_parse_fail);
                }
            }
        }.start();
    }

    @Override
    public void onFailure() {
        TipManager.getInstance().showToast(activity, R.string.image_format_fail);
    }

    /**
     * Set in handleMessage and read by uploadHeadImage.
     */
    private String uploadFilePath;//压缩后的本地图片路径
    /**
     * Built in handleMessage. It is also the key sent to the server by updateHeadImage once the
     * upload succeeds.
     */
    private String uploadKey;//oos中的文件名
    /**
     * While true, back and the toolbar navigation go through the leave confirmation.
     */
    private boolean uploading;//正在上传在就不可以关闭

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                uploadFilePath = (String) msg.obj;
                loginUser=getLoginUser();
                //用相对路径做key
                uploadKey = loginUser.getUser().getDmId() + "/" + StringUtils.createFileName() + ".jpeg";
                uploadProgress.setVisibility(View.GONE);
                uploadHeadImage();
                break;
        }
        return false;
    }

    /**
     * Does nothing while uploadKey is empty. It uses the first bucket from the user's OSS
     * settings.
     */
    private void uploadHeadImage() {
        loginUser=getLoginUser();
        if (!TextUtils.isEmpty(uploadKey)) {
            uploadProgress.setVisibility(View.VISIBLE);
            uploading = true;
            try {
                OssUploadTask ossUploadTask = new OssUploadTask(uploadFilePath, uploadKey, loginUser.getAliOos().getBucketOne(), activity, new AliyunUploadListener() {
                    @Override
                    public void onSuccess(String objectKey, String absoluteOnlineUrl) {
                        LogUtils.debug(tag, "上传成功");
                        uploadProgress.setVisibility(View.GONE);
                        uploading = false;
                        showLoadingDialog("加载中...");
                        //上传图片后，立即通知服务器
                        HttpRequestManager.getInstance().updateHeadImage(uploadKey, requestHeadUpload, FragmentMyAccountInfo.this);
                    }

                    @Override
                    public void onProgress(String objectKey, int byteCount, int totalSize) {
                        // Scales progress to 0 to 360; for example, 50 of 200 bytes gives 90.
                        // Reports with totalSize 0 are skipped, so there is no division by zero.
                        if (totalSize > 0) {
                            uploadProgress.setProgress(360 * byteCount / totalSize);
                        }
                    }

                    @Override
                    public void onFailure(String objectKey, ServiceException ossException) {
                        uploadProgress.setVisibility(View.GONE);
                        uploading = false;
                        LogUtils.debug(tag, "图像上传失败原因：" + (ossException));
                        TipManager.getInstance().showToast(activity, "图像上传失败", Toast.LENGTH_SHORT);
                    }
                });
                //执行上传
                ossUploadTask.upload();
            } catch (FileNotFoundException e) {
                uploading = false;
                uploadProgress.setVisibility(View.GONE);
                LogUtils.debug(tag, "图像上传失败原因：" + (e));
                TipManager.getInstance().showToast(activity, "图像上传失败", Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onHttpResult(int requestKey, NetworkResult result) {
        super.onHttpResult(requestKey, result);
        // Replies are dropped while the fragment has no activity. Code 0 means success; any other
        // code shows the mapped error text.
        if (activity != null) {
            int returnCode = result.getCode();
            dismissLoadingDelayed();
            loginUser=getLoginUser();
            if (returnCode == 0) {
                dismissLoadingDelayed();
                switch (requestKey) {
                    case requestHeadUpload:
                        User user = result.getObject(User.class);
                        if (user != null) {
                            String smallHeadUri = user.getHeadimg();
                            loginUser = getLoginUser();
                            // Stores the URL the server returns, which is the one shown and later
                            // opened by the "view large image" action.
                            loginUser.getUser().setHeadimg(smallHeadUri);
                            saveLoginUser();
                            headImageUrl = smallHeadUri;
                            ImageLoader.getInstance().displayImage(smallHeadUri, headImage, ImageOptionsUtils.getRoundedOptions(10));
                        }
                        break;
                    case requestSexUpdate:
                        if (loginUser != null && loginUser.getUser() != null) {
                            sexItem.setEnabled(true);
                            // The confirmed sex comes from pendingSex, not from the reply.
                            loginUser.getUser().setSex(pendingSex);
                            saveLoginUser();
                            TipManager.getInstance().showToast(activity, "性别设置成功", Toast.LENGTH_SHORT);
                        }
                        break;
                    case requestUserInfo:
                        if (loginUser != null && loginUser.getUser() != null) {
                            MyUser tempUser = result.getObject(MyUser.class);
                            User localUser = loginUser.getUser();
                            if (tempUser != null && localUser != null) {
                                // Copies only these fields from the server's MyUser into the
                                // cached User. Sex and phone number keep their cached values. The
                                // result is then saved and redrawn.
                                localUser.setAuthen(tempUser.getAuthen());
                                localUser.setRegion(tempUser.getRegion());
                                localUser.setNickname(tempUser.getNickname());
                                localUser.setHeadimg(tempUser.getHeadImg());
                                localUser.setAccount(tempUser.getAccount());
                                localUser.setSignat(tempUser.getSignat());
                                localUser.setCtrime(tempUser.getCtrime());
                                //缓存更详细的用户信息
                                dismissLoadingDelayed();
                                saveLoginUser();
                                showUserInfo();
                            }
                        }
                        break;
                }
            } else {
                TipManager.getInstance().showToast(activity, Constants.errorMessages.get(returnCode), Toast.LENGTH_LONG);
                dismissLoadingDelayed();
                // A failed sex update re-enables the row and puts back the cached sex, undoing the
                // text set by the dialog.
                if (requestKey == requestSexUpdate) {
                    sexItem.setEnabled(true);
                    if (loginUser != null && loginUser.getUser() != null) {
                        sexItem.setSettingItemCount(loginUser.getUser().getSex() == 0 ? "女" : "男");
                    }
                }
            }
        }
    }
}
