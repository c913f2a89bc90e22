/*
 * Collects a complaint against a store and submits it. onCreate reads the seller id and name from
 * the intent, leaves at once when nobody is logged in, wires the views and asks the server for the
 * complaint types. onResponse fills the reason spinner from that list and, after a successful
 * submit, shows a dialog whose OK button closes the screen. Tapping one of three image slots opens
 * the image browser and, once the picked image is displayed, records an upload item in that slot's
 * array cell. Commit validates the form into a ReqCompObj, then either submits directly or first
 * uploads the recorded images and sends their cloud keys joined by commas.
 */
package com.pridatra.app.opt.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pridatra.app.R;
import com.pridatra.app.activity.ActivityBaseCompat;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.model.LoginUser;
import com.pridatra.app.model.request.ReqCompObj;
import com.pridatra.app.model.request.ReqObj;
import com.pridatra.app.model.response.ResCompTypeObj;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.thirdparty.bugly.BuglyReporter;
import com.pridatra.app.ui.ActivityImageLibraryBrowser;
import com.pridatra.app.ui.customeview.ProgressWheel;
import com.pridatra.app.utils.FileUtils;
import com.pridatra.app.utils.ImageUploader;
import com.pridatra.app.utils.LoginUtils;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:我要投诉
 */
public class ComplaintsReportActivity extends ActivityBaseCompat implements View.OnClickListener {

    /**
     * Store being complained about, read from the "seller_id" extra; it is 0 when the extra is
     * absent, and it is sent as the request's store id.
     */
    private long sellerId;
    private String sellerName;
    private String storeLogo;
    private TextView storeNameText;
    private Spinner reasonSpinner;
    private EditText phoneEdit;
    private EditText otherReasonEdit;
    private Button commitButton;
    private EditText detailsEdit;
    private ImageView pic1View;
    private ImageView pic2View;
    private ImageView pic3View;
    private ProgressWheel pic1Progress;
    private ProgressWheel pic2Progress;
    private ProgressWheel pic3Progress;

    /**
     * Id of the chosen complaint type; it is set to the first type when the list arrives and
     * replaced on every spinner selection.
     */
    private String complainTypeId;
    private LoginUser loginUser;

    // 请求后台类
    private ApiRequest apiClient;
    // 键盘管理
    private InputMethodManager inputMethodManager;

    /**
     * Complaint types from the server and their display values, built in the same order so a
     * spinner position maps straight to a type.
     */
    private List<ResCompTypeObj> complaintTypes;
    private List<String> reasonLabels;
    private TextView exSymbolText;

    /**
     * One cell per image view, indexed 0 to 2; a cell stays null until an image in that slot has
     * been displayed. pendingUploads is rebuilt from the non-null cells on each commit in slot
     * order, which fixes the order of keys in the submitted image string.
     */
    private ImageUploader.ImageItem[] uploadItems;
    private List<ImageUploader.ImageItem> pendingUploads;

    /**
     * 提交投诉成功的对话框
     */
    private Dialog successDialog;
    /**
     * Built afresh on each commit and kept in a field because the upload callback adds the image
     * keys and sends it later.
     */
    private ReqCompObj complaintRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaints_report);

        if (getIntent() != null) {
            sellerId = getIntent().getLongExtra("seller_id", 0);
            sellerName = getIntent().getStringExtra("seller_name");
        }
        // Returns before the upload arrays, API client and views exist, so nothing else in this
        // activity runs for a logged-out user.
        if (!LoginUtils.isLoggedIn()) {
            TipManager.getInstance().showToast(this, "未登录");
            this.finish();
            return;
        }

        uploadItems = new ImageUploader.ImageItem[3];
        pendingUploads = new ArrayList<>();

        apiClient = new ApiRequest(this);

        // The indicator stays up until the type request answers or fails.
        showLoading();
        initViews();
        initListeners();
        // 投诉类型
        apiClient.send("v1.0/userComplaints/getUserComplaintsType", new ReqObj());
    }

    @Override
    public void onResponse(String url, ResObj result, boolean isCache) {
        super.onResponse(url, result, isCache);
        hideLoading();
        // Only code 0 is acted on. Any other code hides the loading indicator (super shows the
        // server's message) and, for a submit, re-enables commit.
        if (result.getCode() == 0) {
            switch (url) {
                case "v1.0/userComplaints/getUserComplaintsType":
                    // Data that is not a List leaves the spinner without an adapter and
                    // complainTypeId null.
                    if (result.getData() instanceof List) {
                        complaintTypes = (List<ResCompTypeObj>) result.getData();
                        // Defaulting to the first type means a commit made before any selection
                        // still carries a type.
                        complainTypeId = complaintTypes.get(0).getId();// 设置默认初始id
                        reasonLabels = new ArrayList<>();
                        for (int i = 0; i < complaintTypes.size(); i++) {
                            ResCompTypeObj type = complaintTypes.get(i);
                            reasonLabels.add(type.getValue());
                        }
                        if (complaintTypes != null) {
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_displayer_style, R.id.sp_tv_style, reasonLabels);
                            adapter.setDropDownViewResource(R.layout.spinner_dropdown_style);
                            reasonSpinner.setAdapter(adapter);
                        }
                    }
                    break;
                case "v1.0/userComplaints/subUserComplaints":// 提交投诉
                    hideLoading();
                    final View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_commit_complaints_successed, null);
                    if (successDialog == null) {
                        successDialog = new Dialog(this);
                        successDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        successDialog.getWindow().setContentView(view);
                        // With cancel disabled, the only way out is the OK button, which dismisses
                        // the dialog and finishes the activity.
                        successDialog.setCancelable(false);
                    }
                    if (!successDialog.isShowing()) {
                        successDialog.show();
                    }
                    Button okButton = (Button) view.findViewById(R.id.btn_OK);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (successDialog != null) {
                                successDialog.dismiss();
                            }
                            ComplaintsReportActivity.this.finish();
                        }
                    });
                    break;
            }
        } else if ("v1.0/userComplaints/subUserComplaints".equals(url)) {
            commitButton.setClickable(true);
        }
    }

    /**
     * A failure of either request re-enables commit and hides the indicator.
     */
    @Override
    public void onError(String url, int errorNo, String strMsg) {
        super.onError(url, errorNo, strMsg);
        commitButton.setClickable(true);
        hideLoading();
    }

    /**
     * Reads the cached login user as JSON stored under "loginUser"; returns null when nothing is
     * stored or parsing throws, and a parse error is sent to Bugly.
     */
    private LoginUser getLoginUser() {
        String userStr = FileUtils.getString("loginUser");
        if (StringUtils.isEmpty(userStr)) {
            return null;
        }
        try {
            return JSON.parseObject(userStr, LoginUser.class);
        } catch (Exception ex) {
            BuglyReporter.report(new Throwable(ex.getMessage()));
        }
        return null;
    }

    /**
     * 初始化view元素
     */
    private void initViews() {
        storeNameText = (TextView) this.findViewById(R.id.tv_storeName);
        if (storeNameText != null) {
            storeNameText.setText(sellerName);
        }
        // 投诉的原因
        reasonSpinner = (Spinner) this.findViewById(R.id.sp_complaintreason);
        // 用户的电话
        phoneEdit = (EditText) this.findViewById(R.id.et_usernumber);
        exSymbolText = (TextView) this.findViewById(R.id.tv_exSymbol);
        // Pre-fills the phone field with the account's mobile number and places the cursor after
        // its last character.
        phoneEdit.setText(getLoginUser().getUser().getMphonenum());
        phoneEdit.setSelection(getLoginUser().getUser().getMphonenum().length(),getLoginUser().getUser().getMphonenum().length());
        // 当投诉类型为其它时的编辑框
        otherReasonEdit = (EditText) this.findViewById(R.id.et_othersreason);
        // 提交按钮
        commitButton = (Button) this.findViewById(R.id.btn_commitcomplaits);
        // 投诉详细原因
        detailsEdit = (EditText) this.findViewById(R.id.et_detailsComplaintsReason);
        // 添加图片
        pic1View = (ImageView) this.findViewById(R.id.iv_addPic1);
        pic2View = (ImageView) this.findViewById(R.id.iv_addPic2);
        pic3View = (ImageView) this.findViewById(R.id.iv_addPic3);
        // 三个进度
        pic1Progress = (ProgressWheel) this.findViewById(R.id.pw_Pic1);
        pic2Progress = (ProgressWheel) this.findViewById(R.id.pw_Pic2);
        pic3Progress = (ProgressWheel) this.findViewById(R.id.pw_Pic3);
        getToolbar().setTitle("投诉举报");
        pic1View.setOnClickListener(this);
        pic2View.setOnClickListener(this);
        pic3View.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        // This user supplies the user id on commit and the cloud key prefix and bucket name when
        // an image is picked.
        loginUser = getLoginUser();
        inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);// 首先获取InputMethodManager
    }

    private void initListeners() {
        reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The last entry is treated as "other". It shows the free-text field and, like
                // every entry, sets complainTypeId.
                if (position == reasonLabels.size() - 1) {// 选择了 其它
                    otherReasonEdit.setVisibility(View.VISIBLE);
                    complainTypeId = complaintTypes.get(position).getId();
                } else {
                    otherReasonEdit.setVisibility(View.GONE);
                    complainTypeId = complaintTypes.get(position).getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 控制文字多行
        detailsEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Returns true for an Enter key event, marking the action handled; a null event, as
            // from an IME action button, or any other key returns false so default handling runs.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Each image view passes its own 0-based slot index to pickPicture.
        switch (v.getId()) {
            case R.id.iv_addPic1:
                pickPicture(pic1View, 0);
                break;
            case R.id.iv_addPic2:
                pickPicture(pic2View, 1);
                break;
            case   R.id.iv_addPic3:
                pickPicture(pic3View, 2);
                break;
            case R.id.btn_commitcomplaits:
                // Commit is disabled and the indicator shown at once; each early exit below, and
                // the failure paths in onResponse, onError and onAllUploaded, make it clickable
                // again.
                commitButton.setClickable(false);
                showLoading("提交中");
                complaintRequest = new ReqCompObj();
                complaintRequest.setUserId(loginUser.getUser().getDmId() + "");
                complaintRequest.setStoreId(sellerId + "");
                complaintRequest.setStoreName(sellerName);
                complaintRequest.setComplainType(complainTypeId);
                String messageTostErr = null;
                // When the other-reason field is visible it must hold non-blank text: with text
                // the content is set and the marker hidden; blank, the commit is abandoned and the
                // marker shown. When the field is hidden, complaint content stays null.
                if (otherReasonEdit.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(otherReasonEdit.getText().toString().trim())) {
                    exSymbolText.setVisibility(View.GONE);
                    complaintRequest.setComplaintContent(otherReasonEdit.getText().toString());
                } else if (otherReasonEdit.getVisibility() == View.VISIBLE && TextUtils.isEmpty(otherReasonEdit.getText().toString().trim())) {
                    commitButton.setClickable(true);
                    hideLoading();
                    complaintRequest.setComplaintContent("");
                    TipManager.getInstance().showToast(this, "还未填写具体举报内容哦", 0);
                    exSymbolText.setVisibility(View.VISIBLE);
                    return;
                }
                // An invalid phone does not return here; it leaves registePhone null so the check
                // below rejects the form and shows this message.
                if (StringUtils.isMobileNumber(phoneEdit.getText().toString())) {
                    complaintRequest.setRegistePhone(phoneEdit.getText().toString());
                } else {
                    messageTostErr = "请输入正确的联系电话";
                }
                // Details are optional; blank details leave the field unset.
                if (!TextUtils.isEmpty(detailsEdit.getText().toString().trim())) {
                    complaintRequest.setDetailsComplaints(detailsEdit.getText().toString());
                }
                // Submission needs a phone plus either a type or content; once the types have
                // loaded complainTypeId is non-null, so the phone check decides, e.g. a selected
                // type with a number isMobileNumber rejects ends in the phone toast.
                if ((complaintRequest.getComplainType() != null || complaintRequest.getComplaintContent() != null) && complaintRequest.getRegistePhone() != null) {
                    // With no recorded image the request goes straight out; otherwise the non-null
                    // cells are queued, e.g. images in slots 0 and 2 give a two-item list with
                    // imageIds 1 and 3.
                    if (uploadItems[0] == null && uploadItems[1] == null && uploadItems[2] == null) {
                        apiClient.send("v1.0/userComplaints/subUserComplaints", complaintRequest);
                    } else {
                        pendingUploads.clear();
                        for (ImageUploader.ImageItem item : uploadItems) {
                            if (item != null) {
                                pendingUploads.add(item);
                            }
                        }
                        submitComplaint();
                    }
                } else {
                    hideLoading();
                    commitButton.setClickable(true);
                    TipManager.getInstance().showToast(this, messageTostErr, 0);
                }
                break;
        }
    }

    /**
     * 添加图片
     *
     * @param imageView 显示所选图片的控件
     * @param position  图片的位置
     */
    private void pickPicture(final ImageView imageView, final int position) {

        // Sets the listener through the browser's static setter before starting it, so the picked
        // image reaches this slot. An upload item is recorded only after ImageLoader has displayed
        // the image and only when the login user is present; a load failure is reported and
        // toasted, and the slot keeps whatever item it held before.
        ActivityImageLibraryBrowser.setListener(new ActivityImageLibraryBrowser.OnImagePickedListener() {
            @Override
            public void onImagePicked(final ActivityImageLibraryBrowser.ImageItem item) {
                if (item == null) {
                    TipManager.getInstance().showToast(ComplaintsReportActivity.this, R.string.selectPicFailed);
                    return;
                }
                final String pickedPicUri = item.uri;
                ImageLoader.getInstance().displayImage(
                        pickedPicUri,
                        imageView,
                        new SimpleImageLoadingListener() {

                            @Override
                            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                                super.onLoadingComplete(arg0, arg1, arg2);
                                if (loginUser != null && loginUser.getUser() != null) {
                                    // Key is the user's id, a slash, a generated file name and
                                    // ".jpeg", e.g. user id 42 gives "42/" followed by the name
                                    // and ".jpeg"; the bucket comes from the login user's storage
                                    // settings.
                                    String cloudKey = loginUser.getUser().getDmId() + "/" + StringUtils.createFileName() + ".jpeg";
                                    String localPath = item.getPath();
                                    ImageUploader.ImageItem tempItem = new ImageUploader.ImageItem();
                                    tempItem.bucketName = loginUser.getAliOos().getBucketOne();
                                    tempItem.imgUri = pickedPicUri;
                                    // imageId is 1-based (slot 0 becomes 1), which is what the
                                    // progress switch in submitComplaint routes on.
                                    tempItem.imageId = position + 1;
                                    tempItem.imageView = imageView;
                                    tempItem.localPath = localPath;
                                    tempItem.cloudKey = cloudKey;
                                    uploadItems[position] = tempItem;
                                }
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                BuglyReporter.report(new Throwable("图片加载失败: " + failReason.toString()));
                                TipManager.getInstance().showToast(ComplaintsReportActivity.this, R.string.selectPicFailed);
                            }
                        });
            }
        });
        ActivityImageLibraryBrowser.start(this);
    }

    /**
     * 上传已选的图片，全部成功后把图片的cloudKey以逗号拼接并提交投诉
     */
    private void submitComplaint() {
        // Uploads the queued items; each item's progress drives its slot's wheel, and
        // onAllUploaded alone decides whether the complaint is sent.
        ImageUploader uploader = new ImageUploader(ComplaintsReportActivity.this,
                pendingUploads, new ImageUploader.UploadCallback() {
            @Override
            public void onItemProgress(ImageUploader.ImageItem item, int current, int total) {
                // Guarding total avoids division by zero; progress is scaled to degrees and
                // percent, e.g. current 250 of total 1000 gives 90 and "25%".
                if (total > 0) {
                    switch (item.imageId) {
                        case 1:
                            pic1Progress.setProgress(360 * current / total);
                            pic1Progress.setText((100 * current / total) + "%");
                            break;
                        case 2:
                            pic2Progress.setProgress(360 * current / total);
                            pic2Progress.setText((100 * current / total) + "%");
                            break;
                        case 3:
                            pic3Progress.setProgress(360 * current / total);
                            pic3Progress.setText((100 * current / total) + "%");
                            break;
                    }
                }
            }

            @Override
            public void onItemUploaded(ImageUploader.ImageItem item) {
                // Per-item success and failure take no action here; the outcome is handled once in
                // onAllUploaded.
                switch (item.imageId) {
                    case 1:
                        break;
                    case 2:
                        break;
                    case 3:
                        break;
                }
            }

            @Override
            public void onItemFailed(ImageUploader.ImageItem item) {
                switch (item.imageId) {
                    case 1:
                        break;
                    case 2:
                        break;
                    case 3:
                        break;
                }
            }

            @Override
            public void onAllUploaded(List<ImageUploader.ImageItem> uploadItems) {
                // An empty list is the success case: the keys of all pending items are joined,
                // each followed by a comma, e.g. keys a and b give "a,b,". A non-empty list
                // re-enables commit and sends nothing.
                if (uploadItems.size() == 0) {
                    String uploadUrls = "";
                    for (int i = 0; i < pendingUploads.size(); i++) {
                        uploadUrls = uploadUrls + pendingUploads.get(i).cloudKey + ",";
                    }
                    complaintRequest.setComplaintImage(uploadUrls);
                    apiClient.send("v1.0/userComplaints/subUserComplaints", complaintRequest);//提交投诉
                } else {
                    commitButton.setClickable(true);
                    hideLoading();
                }
            }
        });
        uploader.uploadResized(0, 400, 400);
    }
}
