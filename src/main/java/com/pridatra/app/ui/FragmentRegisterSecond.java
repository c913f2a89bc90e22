/*
 * Drives the second registration screen, where a new user gives a nickname, signature, sex and an
 * optional avatar before entering the main screen. A gallery image, picked once storage permission
 * is granted, comes back through ImagePicker callbacks, is shrunk on a worker thread and handed to
 * handleMessage through uiHandler. That step fills avatarFilePath and avatarObjectKey. Submitting
 * first fetches the server time, then either uploads the avatar or sends the profile update
 * directly. All HTTP replies come back through onHttpResult, which routes them by their what code;
 * the statusOne branch reloads the full user with statusTwo and then starts the main activity.
 */
package com.pridatra.app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ServiceException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pridatra.app.R;
import com.pridatra.app.activity.MainActivity;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.AliyunUploadListener;
import com.pridatra.app.model.User;
import com.pridatra.app.thirdparty.push.PushManager;
import com.pridatra.app.ui.customeview.ImagePicker;
import com.pridatra.app.ui.customeview.ProgressWheel;
import com.pridatra.app.utils.FileUtils;
import com.pridatra.app.utils.InputUtils;
import com.pridatra.app.utils.LogUtils;
import com.pridatra.app.utils.OssUploadTask;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.utils.image.ImageCompressor;
import com.pridatra.app.wigdet.ActionSheetDialog;

import java.io.File;
import java.io.FileNotFoundException;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class FragmentRegisterSecond extends FragmentBase implements ImagePicker.CameraCallback,
        ActionSheetDialog.ItemSelectListener {

    /**
     * Created in onActivityCreated with this fragment as its callback, so messages the compression
     * thread posts here are handled by handleMessage on the main thread.
     */
    private Handler uiHandler;
    /**
     * Circular upload indicator, visible only while an avatar upload is running; its progress runs
     * from 0 to 360 degrees.
     */
    private ProgressWheel progressWheel;
    private ImageView avatarView;
    private EditText nicknameEdit;
    private EditText signatureEdit;
    private TextView sexText;
    private Button nextButton;
    /**
     * Password handed over from the previous step under the "pwd" argument; an empty value stops
     * the statusTwo branch from finishing the login.
     */
    private String password;
    private String[] avatarMenuItems;
    private ActionSheetDialog avatarActionSheet;


    /**
     * Storage key of the form dmId/generatedName.jpeg; a non-empty value makes submission upload
     * the avatar before updating the profile.
     */
    private String avatarObjectKey;
    /**
     * Path of the compressed avatar file produced by ImageCompressor; this is the file that gets
     * uploaded.
     */
    private String avatarFilePath;
    private static final int REQUEST_CODE_CAMERA = 6048;
    private static final int REQUEST_CODE_GALLERY = 6049;
    private static final int REQUEST_CODE_EXTRA = 6050;
    /**
     * Request codes for the profile update step (statusOne) and the user info reload step
     * (statusTwo), matched in onHttpResult.
     */
    private final int statusOne = 1;
    private final int statusTwo = 2;
    private ActivityImageLibraryBrowser.ImageItem imagePickListener;
    /**
     * -1 means not chosen yet, 0 is female and 1 is male, matching the positions in the sex dialog
     * list.
     */
    private int sex = -1;
    /**
     * Server clock in milliseconds, parsed from the reply to the time request and compared with
     * the device clock.
     */
    private long lastServerTime;


    /**
     * Stores both values in the argument bundle so they survive fragment recreation;
     * onActivityCreated reads back only "pwd".
     */
    public static FragmentRegisterSecond newInstance(String vistUserCode, String pwd) {
        FragmentRegisterSecond registerSecond = new FragmentRegisterSecond();
        Bundle b = new Bundle();
        b.putString("vistUserCode", vistUserCode);
        b.putString("pwd", pwd);
        registerSecond.setArguments(b);
        return registerSecond;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_register3_person, container, false);
        return rootView;
    }

    /**
     * Binds the views and listeners once the host activity exists, because the ActionSheetDialog
     * and several toasts use the activity field.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null)
            password = getArguments().getString("pwd");
        this.uiHandler = new Handler(this);

        progressWheel = (ProgressWheel) rootView.findViewById(R.id.progressWheel);
        nicknameEdit = (EditText) rootView.findViewById(R.id.nicknameView);
        // Any edit to the nickname re-checks whether the submit button may be enabled.
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });

        sexText = (TextView) rootView.findViewById(R.id.sexView);
        signatureEdit = (EditText) rootView.findViewById(R.id.signatureView);
        // The signature watcher re-checks the submit button the same way, so the button follows
        // both text fields as they change.
        signatureEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
        rootView.findViewById(R.id.sexChooseView).setOnClickListener(this);
        nextButton = (Button) rootView.findViewById(R.id.nextStepBtn);
        avatarView = (ImageView) rootView.findViewById(R.id.settingFavicon);
        nextButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);

        // Nickname input is capped at 12 characters; StringUtils.isValidNickname applies its own
        // check again on submit.
        InputUtils.setMaxLength(nicknameEdit, 12);
    }


    /**
     * Enables the submit button only when the nickname and signature are non-empty and a sex is
     * chosen; no avatar is needed. For example, with text in both fields but sex still -1, the
     * button stays grey and disabled.
     */
    private void updateSubmitButton() {
        if (nicknameEdit != null && signatureEdit != null && !TextUtils.isEmpty(nicknameEdit
                .getText().toString()) && sex != -1 && !TextUtils.isEmpty(signatureEdit
                .getText().toString())) {
            nextButton.setBackgroundResource(R.drawable.btn_red_selector);
            nextButton.setEnabled(true);
        } else {
            nextButton.setBackgroundResource(R.drawable.btn_normal_bg);
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The action sheet and its item array are built on the first tap and reused later; the
            // selection comes back through onItemSelected.
            case R.id.settingFavicon:
                if (avatarMenuItems == null)
                    avatarMenuItems = new String[]{"从相册中选择"};
                if (avatarActionSheet == null) {
                    avatarActionSheet = new ActionSheetDialog(activity, avatarMenuItems, this);
                }
                avatarActionSheet.show();
                break;
            // Checks run in a fixed order (signature, then nickname, then sex), and the first one
            // that fails stops the submission before any request is sent.
            case R.id.nextStepBtn:
                String nickname = nicknameEdit.getText().toString();
                String signature = signatureEdit.getText().toString();
                if (TextUtils.isEmpty(signature)) {
                    signatureEdit.setError(activity.getString(R.string.signature_error));
                    break;
                }
                if (!StringUtils.isValidNickname(nickname)) {
                    nicknameEdit.setError(activity.getString(R.string.nickname_error));
                    break;
                }
                if (sex == -1) {
                    TipManager.getInstance().showToast(activity, "请选择性别", Toast.LENGTH_SHORT);
                    break;
                }

                // Submission starts with a server time request. Its response returns through
                // onHttpResult as what 10, where the clock check, upload and profile update
                // follow.
                showLoadingDialog("信息完善中...");
                HttpRequestManager.getInstance().requestServerTime(getClass().getSimpleName(), this);
                break;
            case R.id.sexChooseView:
                final String[] sexegioList = {"女", "男"};
                // The first tap preselects female, so the field shows a value and the dialog opens
                // with a checked item even if it is dismissed.
                if (sex == -1) {
                    sex = 0;
                    sexText.setText(R.string.main_female);
                }
                DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Each choice stores the sex code, updates the label and re-checks the
                        // submit button; any other index is ignored.
                        switch (which) {
                            case 0:
                                sex = 0;
                                sexText.setText(R.string.main_female);
                                updateSubmitButton();
                                break;
                            case 1:
                                sex = 1;
                                sexText.setText(R.string.main_male);
                                updateSubmitButton();
                                break;
                            default:
                                break;
                        }
                    }
                };

                // The checked row follows the current sex: position 1 only for male, otherwise
                // position 0.
                int checkedPosition = 0;
                if (sex == 1) {
                    checkedPosition = 1;
                }
                final AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setSingleChoiceItems(sexegioList, checkedPosition, dialogListener)
                        .create();
                dialog.show();
                break;
        }
    }


    /**
     * Locks the avatar and submit controls and makes the loading dialog non-cancelable while the
     * file at avatarFilePath is sent under avatarObjectKey to bucket one from the user's OSS
     * settings.
     */
    private void uploadAvatar() {
        showLoading();
        nextButton.setEnabled(false);
        progressWheel.setVisibility(View.VISIBLE);
        avatarView.setEnabled(false);
        loadingDialog.setCancelable(false);
        if (!TextUtils.isEmpty(avatarFilePath)) {
            File file = new File(avatarFilePath);
            try {
                new OssUploadTask(avatarFilePath, avatarObjectKey, loginUser.getAliOos().getBucketOne(), activity, new AliyunUploadListener() {

                    // After a successful upload the profile update is sent with the same object
                    // key, so the server record points at the file just stored.
                    @Override
                    public void onSuccess(String ossObjectName, String url) {
                        avatarView.setEnabled(true);
                        progressWheel.setVisibility(View.GONE);
                        LogUtils.debug(tag, "图像上传成功， " + ossObjectName);
                        String nickname = nicknameEdit.getText().toString();
                        String signature = signatureEdit.getText().toString();
                        HttpRequestManager.getInstance().updateUserInfo(avatarObjectKey,
                                nickname, sex, null, signature, 1, FragmentRegisterSecond.this);
                    }

                    @Override
                    public void onProgress(String ossObjectName, int progress, int total) {
                        // Turns byte counts into wheel degrees and a percentage; for example 50 of
                        // 200 gives 50*360/200 = 90 degrees and 50*100/200 = 25%. The total > 0
                        // check prevents a division by zero.
                        if (total > 0) {
                            progressWheel.setProgress(progress * 360 / total);
                            progressWheel.setText(progress * 100 / total + "%");
                        }
                    }

                    @Override
                    public void onFailure(String ossObjectName, ServiceException e) {
                        dismissLoadingDelayed();
                        avatarView.setEnabled(true);
                        nextButton.setEnabled(true);
                        progressWheel.setVisibility(View.GONE);
                        TipManager.getInstance().showToast(activity, "图像上传失败", Toast.LENGTH_SHORT);
                    }
                }).upload();
            } catch (FileNotFoundException e1) {
                LogUtils.debug(tag, e1.getMessage());
                dismissLoadingDelayed();
                avatarView.setEnabled(true);
                nextButton.setEnabled(true);
                nextButton.setText(getString(R.string.done));
                progressWheel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        goHome();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads the stored user first, because the branches below read its dmId to build the
        // object key.
        loginUser = getLoginUser();
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                    ImagePicker.notifySuccess(this);
                    break;
                case REQUEST_CODE_GALLERY:
                    // A gallery result without data returns early, which also skips the super call
                    // at the end.
                    if (data == null) {
                        return;
                    }
                    // Hands the picked image to ImagePicker for cropping; the outcome arrives in
                    // onSuccess or onFailure below.
                    ImagePicker.saveCropFile(this, data.getData(), this);
                    break;
                case 1001:
                    // Displays the file at avatarFilePath and, once it has loaded, gives the
                    // avatar a fresh object key.
                    Uri uri = Uri.fromFile(new File(avatarFilePath));
                    ImageLoader.getInstance().displayImage(uri.toString(), avatarView,
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view,
                                                              Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    avatarObjectKey = loginUser.getUser().getDmId() + "/" +
                                            StringUtils.createFileName()
                                            + ".jpeg";
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    super.onLoadingFailed(imageUri, view, failReason);
                                    avatarView.setEnabled(true);
                                    TipManager.getInstance().showToast(activity, "图片选择失败,请再试一次", Toast.LENGTH_SHORT);
                                }
                            });

                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess() {
        File imageFile = ImagePicker.getCropFile();
        if (imageFile == null || !imageFile.exists()) {
            imageFile = new File(FileUtils.getCacheDir(), ImagePicker.fileName);
            if (imageFile == null || !imageFile.exists()) {
                TipManager.getInstance().showToast(getActivity(), "上传图片失败, 请重试!");
                return;
            }
        }
        final File file = imageFile;
        // Compression runs off the main thread, and its result is sent to uiHandler as what 1 so
        // that fields and views change only inside handleMessage.
        new Thread() {
            @Override
            public void run() {
                // Shrinks the image with 200 and 200 as the size arguments; an empty returned path
                // means compression failed.
                String filePath = ImageCompressor.compress(file.getPath(), 200, 200);
                if (!TextUtils.isEmpty(filePath)){
                    Message message = new Message();
                    message.what = 1;
                    message.obj = filePath;
                    uiHandler.sendMessage(message);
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

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                avatarFilePath = (String) msg.obj;
                loginUser = getLoginUser();
                avatarObjectKey = loginUser.getUser().getDmId() + "/" +
                        StringUtils.createFileName()
                        + ".jpeg";
                try {
                    // Previews the cropped file rather than the compressed copy; if the crop file
                    // cannot be read, a toast is shown while the path and key stay set.
                    avatarView.setImageURI(Uri.parse(ImagePicker.getCropFile().getPath()));
                } catch (Exception e) {
                    TipManager.getInstance().showToast(activity, "头像选择失败, 请重试");
                }
                updateSubmitButton();
                break;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the toolbar only while this fragment is actually showing, so a hidden instance
        // leaves the toolbar settings alone.
        if (!isHidden()) {
            if (toolbarConfig != null){
                toolbarConfig.toolbarVisibility = View.GONE;
                applyToolbarState();
            }
        }
    }

    @Override
    public void onHttpResult(int what, NetworkResult result) {
        super.onHttpResult(what, result);

        int code = result.getCode();
        // The code is read before this check, but nothing else runs once the fragment has lost its
        // activity.
        if (activity == null) return;
        loginUser = getLoginUser();
        if (code == 0) {
            switch (what) {
                // The profile update succeeded: the local user is marked as type 1 with the new
                // sex and nickname, saved, and then the full user is requested under statusTwo.
                case statusOne:
                    loginUser.getUser().setUserType(1);
                    loginUser.getUser().setSex(sex);
                    loginUser.getUser().setNickname(nicknameEdit.getText().toString());
                    saveLoginUser();
                    HttpRequestManager.getInstance().getUserInfo(statusTwo, this);
                    break;
                case statusTwo:
                    // Replaces the stored user with the server copy, after copying the local
                    // password and phone number onto it. It then sets the push alias to the token
                    // ID and opens the main activity.
                    if (!TextUtils.isEmpty(password)) {
                        nextButton.setEnabled(true);

                        String mpn = loginUser.getUser().getMphonenum();
                        User user = result.getObject(User.class);
                        user.setPwd(password);
                        user.setMphonenum(mpn);
                        loginUser.setUser(user);

                        saveLoginUser();
                        PushManager.getInstance().setAlias(loginUser.getTokenID());
                        ActivityLogin.startMainActivity(activity);
                    }
                    break;
                case 10:
                    try {
                        // The reply data is a millisecond timestamp; a parse error falls through
                        // to the catch block, which carries on with no clock check.
                        lastServerTime = Long.parseLong(result.getData());
                        // device clock must be within ten minutes of the server time
                        if (Math.abs(System.currentTimeMillis() - lastServerTime) > 600000L) {
                            dismissLoadingDelayed();
                            showTimeErrorDialog(activity);
                        } else {
                            // A non-empty avatarObjectKey means an avatar was picked, so the
                            // upload goes first; otherwise the profile is updated right away with
                            // a null key.
                            if (!TextUtils.isEmpty(avatarObjectKey)) {
                                uploadAvatar();
                            } else {
                                showLoading();
                                String nickname = nicknameEdit.getText().toString();
                                String signature = signatureEdit.getText().toString();
                                HttpRequestManager.getInstance().updateUserInfo(avatarObjectKey, nickname, sex, null, signature, 1, FragmentRegisterSecond.this);
                            }
                        }
                    } catch (Exception e) {
                        if (!TextUtils.isEmpty(avatarObjectKey)) {
                            uploadAvatar();
                        } else {
                            showLoading();
                            String nickname = nicknameEdit.getText().toString();
                            String signature = signatureEdit.getText().toString();
                            HttpRequestManager.getInstance().updateUserInfo(avatarObjectKey,
                                    nickname, sex, null, signature, 1, FragmentRegisterSecond.this);
                        }
                        LogUtils.error(tag, "系统时间解析失败……" + e.getMessage());
                    }

                    break;
                default:
                    break;
            }
        } else {
            switch (what) {
                // A failed profile update closes the loading dialog, re-enables submission and
                // shows the message mapped to the error code.
                case statusOne:
                    dismissLoadingDelayed();
                    nextButton.setEnabled(true);
                    TipManager.getInstance().showToast(activity, Constants.errorMessages.get(code), Toast.LENGTH_SHORT);
                    break;
                case statusTwo:
                    // A failed user reload still opens the main activity, clearing activities
                    // above it, after setting the nickname and type 2 on the in-memory user.
                    dismissLoadingDelayed();
                    loginUser.getUser().setNickname(nicknameEdit.getText().toString());
                    loginUser.setUserType(2);
                    if (activity != null) {
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }
                    break;
                // If the time request itself fails, the flow goes straight to the avatar upload
                // or profile update with no clock check.
                case 10:
                    if (!TextUtils.isEmpty(avatarObjectKey)) {
                        uploadAvatar();
                    } else {
                        showLoading();
                        String nickname = nicknameEdit.getText().toString();
                        String signature = signatureEdit.getText().toString();
                        HttpRequestManager.getInstance().updateUserInfo(avatarObjectKey,
                                nickname, sex, null, signature, 1, FragmentRegisterSecond.this);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Static so other screens holding an ActivityBase can show the same clock warning. The
     * positive button opens the system date settings and the negative button only closes the
     * dialog.
     */
    public static void showTimeErrorDialog(final ActivityBase activity) {
        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // -1 and -2 are the values of DialogInterface.BUTTON_POSITIVE and
                    // BUTTON_NEGATIVE.
                    case -1:
                        dialog.dismiss();
                        if (activity != null) {
                            Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                            activity.startActivity(intent);
                        }
                        break;
                    case -2:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };

        new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.tips))
                .setMessage("检测到您当前设备的时间与标准时间误差较大，必须设置为正确时间才能继续接下来的操作，是否现在去设置？")
                .setPositiveButton(R.string.sure, dialogListener)
                .setNegativeButton(R.string.cancel, dialogListener).create().show();

    }

    @Override
    public void onItemSelected(int position) {
        if (avatarActionSheet != null) {
            avatarActionSheet.dismiss();
        }
        switch (position) {
            case 0:
                // The menu has a single item, so position 0 is the gallery. The generated
                // dispatcher checks READ_EXTERNAL_STORAGE before calling pickImage.
                RegisterSecondPermissions.requestRegisterStoragePermission(this);
                break;
        }
    }

    /**
     * Called through the dispatcher only once storage read permission is held; the gallery result
     * returns to onActivityResult under REQUEST_CODE_GALLERY.
     */
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void pickImage() {
        ImagePicker.pickImage(this, REQUEST_CODE_GALLERY);
    }

    @OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void showStorageRationale(final PermissionRequest request) {
        if (activity != null) {
            activity.showConfirmDialog(getString(R.string.setting), getString(R.string.cancel),
                    getString(R.string.alert_external_permission),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    request.proceed();
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        }
    }

    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void onStorageDenied() {
        TipManager.getInstance().showDialog(activity, getString(R.string.denied_external_permission));
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    public void takePhoto() {
        ImagePicker.takePhoto(this, REQUEST_CODE_CAMERA);
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    public void showCameraRationale(final PermissionRequest request) {
        if (activity != null) {
            activity.showConfirmDialog(getString(R.string.setting), getString(R.string.cancel),
                    getString(R.string.alert_camera_permission),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    request.proceed();
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    break;
                                default:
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
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RegisterSecondPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
