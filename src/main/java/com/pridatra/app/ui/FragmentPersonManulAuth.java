/*
 * Collects a person's name, ID number and photos of both sides of an ID card, then hands them to a
 * face-scan step. Both edit fields and all clickable views report back to this fragment, which
 * serves as both text watcher and click listener. Picking a card side registers a listener with
 * the image browser and shows the chosen image through ImageLoader. Once that image loads, a
 * compressed bitmap is stored in the matching field. Every text change or loaded image re-runs
 * updateSubmitButton, and a submit click validates the inputs in order before filling authRequest
 * and adding the next fragment.
 */
package com.pridatra.app.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pridatra.app.R;
import com.pridatra.app.model.request.ReqPersonScanAuthObj;
import com.pridatra.app.thirdparty.bugly.BuglyReporter;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.utils.image.ImageCompressor;

/**
 * 人工上传身份证信息界面
 */
public class FragmentPersonManulAuth extends FragmentBase implements TextWatcher{

    private EditText nameEdit;    // 姓名输入框
    private EditText idNumberEdit;    // 身份证号码输入框
    private ImageView frontCardView;    // 正面图像
    private ImageView backCardView;     // 反面图像
    private Button submitButton;    // 提交按钮
    /**
     * Null until the matching ImageLoader load completes; both the enable check and the submit
     * validation treat null as not uploaded yet.
     */
    private Bitmap frontCardBitmap;
    private Bitmap    backCardBitmap;
    /**
     * Created once per fragment and filled with name and ID number only at submit time, so a
     * second submit overwrites the same object before passing it on.
     */
    private ReqPersonScanAuthObj   authRequest = new ReqPersonScanAuthObj();

    public View onCreateView(LayoutInflater inflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        // The inflated view is kept in the inherited rootView field so that onActivityCreated,
        // which runs after this, can look up the child views.
        rootView = inflater.inflate(R.layout.fragment_person_manul_auth, paramViewGroup, false);
        return rootView;
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        nameEdit = (EditText) rootView.findViewById(R.id.nameView);
        // The fragment watches both fields, so editing either one re-evaluates the submit button
        // through afterTextChanged.
        nameEdit.addTextChangedListener(this);

        idNumberEdit = (EditText) rootView.findViewById(R.id.IDNumberView);
        idNumberEdit.addTextChangedListener(this);

        frontCardView = (ImageView) rootView.findViewById(R.id.IDCardFrontView);
        backCardView = (ImageView) rootView.findViewById(R.id.IDCardBackView);

        submitButton = (Button) rootView.findViewById(R.id.submitView);
        // Submit starts disabled until updateSubmitButton sees both fields and both images.
        submitButton.setBackgroundResource(R.drawable.btn_normal_bg);
        submitButton.setEnabled(false);
        // One onClick serves the submit button and both card images, dispatching on the view id.
        submitButton.setOnClickListener(this);

        backCardView.setOnClickListener(this);
        frontCardView.setOnClickListener(this);
    }

    public void onResume() {
        super.onResume();
        // The title is set only while an activity is held and this fragment is not hidden, so a
        // hidden fragment does not change the title.
        if (activity != null && !isHidden()) {
            activity.setTitleText("个人认证");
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
        // Runs for either field because both share this watcher; the Editable argument is not used
        // since updateSubmitButton rereads both fields.
        updateSubmitButton();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbarNavigation:
                // With a next fragment set, navigation shows that fragment; otherwise the base
                // class handles the click.
                if (nextFragment != null) {
                    showFragment(nextFragment, true);
                } else {
                    super.onClick(view);
                }
                break;

            case R.id.IDCardFrontView:
                // The listener is set on the browser class before the browser starts, so the
                // picked result reaches this front-side handler; the back-side case sets its own
                // listener the same way.
                ActivityImageLibraryBrowser.setListener(new ActivityImageLibraryBrowser.OnImagePickedListener() {
                    @Override
                    public void onImagePicked(final ActivityImageLibraryBrowser.ImageItem item) {
                        if (item == null) {
                            if (activity != null)
                                TipManager.getInstance().showToast(activity, R.string.selectPicFailed);
                        } else {
                            String path = item.uri;
                            // Display loads item.uri, but the bitmap handed to onLoadingComplete
                            // is not kept; the stored bitmap is instead compressed from the file
                            // at item.getPath().
                            ImageLoader.getInstance().displayImage(path, frontCardView, new SimpleImageLoadingListener() {
                                public void onLoadingComplete(String paramAnonymous2String, View paramAnonymous2View, Bitmap paramAnonymous2Bitmap) {
                                    // Assigning the field before calling updateSubmitButton lets
                                    // the button enable as soon as the last missing piece arrives.
                                    frontCardBitmap = ImageCompressor.compress(item.getPath());
                                    updateSubmitButton();
                                }

                                public void onLoadingFailed(String paramAnonymous2String, View paramAnonymous2View, FailReason paramAnonymous2FailReason) {
                                    super.onLoadingFailed(paramAnonymous2String, paramAnonymous2View, paramAnonymous2FailReason);
                                    if (activity != null)
                                        TipManager.getInstance().showToast(activity, R.string.selectPicFailed);
                                }
                            });
                        }
                    }
                });
                ActivityImageLibraryBrowser.startFromFragment(this);
                break;

            case R.id.IDCardBackView:
                ActivityImageLibraryBrowser.setListener(new ActivityImageLibraryBrowser.OnImagePickedListener() {
                    @Override
                    public void onImagePicked(final ActivityImageLibraryBrowser.ImageItem item) {
                        if (item == null) {
                            if (activity != null)
                                TipManager.getInstance().showToast(activity, R.string.selectPicFailed);
                        } else {
                            String path = item.uri;
                            ImageLoader.getInstance().displayImage(path, backCardView, new SimpleImageLoadingListener() {
                                public void onLoadingComplete(String paramAnonymous2String, View paramAnonymous2View, Bitmap paramAnonymous2Bitmap) {
                                    backCardBitmap = ImageCompressor.compress(item.getPath());
                                    updateSubmitButton();
                                }

                                public void onLoadingFailed(String paramAnonymous2String, View paramAnonymous2View, FailReason failReason) {
                                    super.onLoadingFailed(paramAnonymous2String, paramAnonymous2View, failReason);

                                    // Besides the toast, a failed back-side load is reported to
                                    // Bugly with the FailReason text.
                                    BuglyReporter.report(new Throwable("图片加载失败: " + failReason.toString()));

                                    if (activity != null)
                                        TipManager.getInstance().showToast(activity, R.string.selectPicFailed);
                                }
                            });
                        }
                    }
                });
                ActivityImageLibraryBrowser.startFromFragment(this);
                break;

            case R.id.submitView:

                // Checks run in a fixed order and stop at the first failure with a break: name,
                // trimmed ID number, front image, back image. For example, a valid name with an ID
                // field of three spaces trims to an empty string, so only the ID field shows an
                // error.
                String name = nameEdit.getText().toString();
                if(!StringUtils.isValidName(name)){
                    nameEdit.setError("请输入真实的名字");
                    break;
                }

                // Trimmed here but not in updateSubmitButton, so a field holding only spaces can
                // enable the button yet still fails this check.
                String pno = idNumberEdit.getText().toString().trim();
                if(TextUtils.isEmpty(pno)){
                    idNumberEdit.setError("请输入正确的身份证号");
                    break;
                }

                if(frontCardBitmap == null){
                    TipManager.getInstance().showToast(activity,"请上传身份证正面照片");
                    break;
                }

                if(backCardBitmap == null){
                    TipManager.getInstance().showToast(activity,"请上传身份证反面照片");
                    break;
                }

                authRequest.setName(name);
                authRequest.setPno(pno);

                // The ID card's portrait is on its front, so the front stands for the face image.
                FragmentPersonScanFaceAuth fragment = FragmentPersonScanFaceAuth.newInstance(frontCardBitmap, backCardBitmap, frontCardBitmap,authRequest);
                // The face-scan fragment is recorded through setPreviousFragment before it is
                // added to the auth activity's container.
                setPreviousFragment(fragment);
                addFragment(R.id.activityPersonAuthContainer, fragment);

                break;

            default:
                break;
        }
    }

    // Enables the submit button only when both fields are filled and both card images are loaded
    private boolean updateSubmitButton(){
        boolean enable = false;

        // The button is reset to the disabled look on every call, so clearing any field disables
        // it again; only the branch below re-enables it.
        submitButton.setBackgroundResource(R.drawable.btn_normal_bg);
        submitButton.setEnabled(false);
        // Text is checked untrimmed and the name is not run through isValidName here, so an
        // enabled button does not guarantee that the submit checks pass.
        if(!TextUtils.isEmpty(nameEdit.getText().toString()) &&
                !TextUtils.isEmpty(idNumberEdit.getText().toString()) &&
                frontCardBitmap != null && backCardBitmap != null){

            submitButton.setBackgroundResource(R.drawable.btn_red_selector);
            submitButton.setEnabled(true);

            enable = true;
        }

        return enable;
    }
}
