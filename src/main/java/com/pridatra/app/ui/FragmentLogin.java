/*
 * Handles phone-and-password sign-in inside the login activity's container, and opens the register
 * and find-password fragments in that same container. onActivityCreated sets up the two input
 * views and enables the next-step button only while both hold text. onClick validates the input,
 * shows loading and sends a login request with this fragment as callback. onHttpResult reads the
 * LoginUser reply for request id 2: a user at step 1 is sent to FragmentRegisterSecond, and any
 * other user is saved with the typed phone and password before the activity finishes according to
 * skipPage. Error codes show a toast, and code 100038 opens a dialog offering an external download
 * page.
 */
package com.pridatra.app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.app.R;
import com.pridatra.app.cache.CacheManager2;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.LoginUser;
import com.pridatra.app.model.User;
import com.pridatra.app.thirdparty.push.PushManager;
import com.pridatra.app.ui.customeview.OneKeyDeleteEditView;
import com.pridatra.app.utils.LogUtils;
import com.pridatra.app.utils.PreferenceUtils;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;

/**
 * 登陆页面,注册、找回密码页面功能合并,
 */
public class FragmentLogin extends FragmentBase implements HttpRequestManager.HttpCallback{
    /**
     * Both input views are read in onClick and onHttpResult, and onResume refills them from the
     * stored login user.
     */
    private OneKeyDeleteEditView mobileInputView;
    private OneKeyDeleteEditView passwordInputView;
    private Button nextStepButton;
    /**
     * Read from the SKIP_PAGE argument and left at 0 when there are no arguments. After a
     * successful login, values 0 to 3 finish the activity and any other value leaves it open.
     */
    private int skipPage;
    /**
     * Cached so that later taps on the register link show the same FragmentRegister instead of
     * adding another one.
     */
    private FragmentRegister registerFragment;
    private FragmentFindPwd findPwdFragment;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is a FragmentBase field. onActivityCreated runs after this method and looks up
        // every view through it.
        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments is null when the fragment was created without a Bundle, so skipPage then
        // keeps its default of 0.
        if (getArguments() != null) {
            skipPage = getArguments().getInt("SKIP_PAGE");
        }
        mobileInputView = rootView.findViewById(R.id.mobileInputView);
        mobileInputView.setMaxLength(11);
        mobileInputView.setInputType(3);
        mobileInputView.setHint("请输入手机号码");
        mobileInputView.setInputViewActionListener(new OneKeyDeleteEditView.ActionListener() {
            @Override
            public void onAction(int action) {
                // Action code 2 from OneKeyDeleteEditView makes the field drop focus and then take
                // it again.
                if (2 == action) {
                    mobileInputView.clearFocus();
                    mobileInputView.requestFocus();
                }
            }
        });
        mobileInputView.setTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The button is enabled only when this field and the password field are both
                // non-empty. For example, typing a digit while the password is empty keeps it
                // disabled. The password watcher runs the same check, so whichever field changes
                // last decides the button state.
                if (!TextUtils.isEmpty(editable.toString())
                        && passwordInputView != null
                        && !TextUtils.isEmpty(passwordInputView.getText())
                        && nextStepButton != null) {
                    nextStepButton.setBackgroundResource(R.drawable.btn_red_selector);
                    nextStepButton.setEnabled(true);
                } else {
                    nextStepButton.setBackgroundResource(R.drawable.btn_normal_bg);
                    nextStepButton.setEnabled(false);
                }
            }
        });
        passwordInputView = rootView.findViewById(R.id.passwordInputView);
        passwordInputView.setMaxLength(16);
        passwordInputView.setHint("请输入密码");
        passwordInputView.setInputType(129);
        passwordInputView.setInputViewActionListener(new OneKeyDeleteEditView.ActionListener() {
            @Override
            public void onAction(int action) {
                if (2 == action) {
                    passwordInputView.clearFocus();
                    passwordInputView.requestFocus();
                }
            }
        });
        passwordInputView.setTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same check as the mobile watcher, evaluated from the password side.
                if (!TextUtils.isEmpty(editable.toString())&& null != mobileInputView && !TextUtils.isEmpty(mobileInputView.getText())&&nextStepButton!=null){
                    nextStepButton.setBackgroundResource(R.drawable.btn_red_selector);
                    nextStepButton.setEnabled(true);
                }else{
                    nextStepButton.setBackgroundResource(R.drawable.btn_normal_bg);
                    nextStepButton.setEnabled(false);
                }
            }
        });
        nextStepButton = rootView.findViewById(R.id.nextStepBtn);
        // Starts disabled because both fields are empty until a watcher sees text in each one.
        nextStepButton.setEnabled(false);
        TextView registerView = rootView.findViewById(R.id.registerView);
        // All three clickable views route to this fragment's onClick.
        registerView.setOnClickListener(this);
        TextView findPwdView = rootView.findViewById(R.id.findPwdView);
        findPwdView.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
        hideKeyboard();
    }

    @Override
    public void onClick(View v) {
       super.onClick(v);
        switch (v.getId()) {
            case R.id.nextStepBtn: {
                //校验输入合法性
                String phoneNumer = mobileInputView.getText().toString();
                String pwd = passwordInputView.getText().toString();
                if (!StringUtils.isMobileNumber(phoneNumer)) {
                    mobileInputView.setError("请输入正确的手机号码");
                } else if (!StringUtils.isValidPassword(pwd)) {
                    passwordInputView.setError(getString(R.string.passwordRule));
                } else {
                    // Disabled while the request is in flight so a second tap cannot send another
                    // login. onHttpResult enables it again on failure or after a completed login.
                    nextStepButton.setEnabled(false);
                    hideKeyboard();
                    showLoading();
                    // The reply arrives in onHttpResult, which handles it as the login response
                    // under request id 2.
                    HttpRequestManager.getInstance().login(className,phoneNumer,pwd,1,this);
                }
            }
            break;
            case R.id.registerView:{
                // nextFragment from FragmentBase takes priority. Otherwise the cached register
                // fragment is shown, or it is created once, linked back through
                // setPreviousFragment and added to the login container.
                if (nextFragment != null) {
                    showFragment(nextFragment,true);
                }else if(registerFragment!=null){
                    showFragment(registerFragment,false);
                } else {
                    registerFragment = new FragmentRegister();
                    setPreviousFragment(registerFragment);
                    addFragment(R.id.activityLoginContainer,registerFragment);
                }
            }
            break;
            case R.id.findPwdView:{
                // The find-password fragment is created and added on the first tap only; later
                // taps just show it.
                if(findPwdFragment==null){
                    findPwdFragment = new FragmentFindPwd();
                    setPreviousFragment(findPwdFragment);
                    addFragment(R.id.activityLoginContainer,findPwdFragment);
                }else{
                    showFragment(findPwdFragment,false);
                }
            }
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only while the fragment is visible and has a toolbar config. The toolbar visibility
        // is set to 8 before applyToolbarState applies it.
        if(!isHidden()&&toolbarConfig!=null){
            toolbarConfig.toolbarVisibility = 8;
            loginUser = getLoginUser();
            // Refills both fields from the stored login user and moves the cursor to the end of a
            // non-empty phone number.
            if(loginUser!=null&&loginUser.getUser()!=null){
                String mPhone = loginUser.getUser().getMphonenum();
                mobileInputView.setText(mPhone);
                if (mPhone.length() > 0) {
                    mobileInputView.setSelection(mPhone.length(), mPhone.length());
                }
                passwordInputView.setText(loginUser.getUser().getPwd());
            }else if(loginUser!=null&&loginUser.getUser()!=null){
                mobileInputView.setText(loginUser.getUser().getMphonenum());
                passwordInputView.setText(loginUser.getUser().getPwd());
            }
            applyToolbarState();
        }

    }

    @Override
    public void onStop() {
        // The activity listener is cleared before the fragment stops.
        activity.setActivityListener(null);
        super.onStop();
    }

    /**
     * Always returns false.
     */
    public boolean isLoginRequired() {
        return false;
    }


    @Override
    public void onHttpResult(final int requestId, NetworkResult result) {
        super.onHttpResult(requestId,result);
        // Nothing happens once the fragment has no activity. Inside this guard,
        // dismissLoadingDelayed at the end runs for success, for error codes and for a null
        // result.
        if(activity!=null){
            if(result!=null){
                final int retCode = result.getCode();
                // Code 0 means success; any other code goes to the error branch below.
                if(0==retCode){//请求成功
                    switch (requestId){
                        case 2:{//登录
                            LogUtils.debug("login",String.valueOf(result.getCode()));
                            LoginUser login = result.getObject(LoginUser.class);
                            // A success code without a LoginUser or user is still handled as a
                            // failure: the button is enabled again and loading is dismissed before
                            // returning.
                            if(login==null||login.getUser()==null){
                                nextStepButton.setEnabled(true);
                                TipManager.getInstance().showToast(activity,"登录失败");
                                dismissLoadingDelayed();
                                return;
                            }
                            // The request manager is told about the login before the reply
                            // replaces loginUser.
                            HttpRequestManager.getInstance().onLoggedIn();
                            loginUser = login;
                            User user = loginUser.getUser();
                            int steps = user.getSteps();
                            // The phone number is taken from the input field, not from the reply,
                            // before either save below.
                            loginUser.getUser().setMphonenum(mobileInputView.getText().toString());
                            // Step 1 means registration is unfinished. The user is saved without
                            // the password, and FragmentRegisterSecond opens with the invite code
                            // and the typed password. Every other step continues to a full login.
                            switch (steps){
                                case 1://用户注册
                                    dismissLoadingDelayed();
                                    saveLoginUser();
                                    FragmentRegisterSecond fragmentRegisterSecond = FragmentRegisterSecond.newInstance(user.getVistUserCode(),passwordInputView.getText().toString());
                                    setPreviousFragment(fragmentRegisterSecond);
                                    addFragment(R.id.activityLoginContainer,fragmentRegisterSecond);
                                    return;
                                default:
                                    break;
                            }
                            loginUser.getUser().setPwd(passwordInputView.getText().toString());
                            // The user id goes to preferences and a non-empty invite code goes to
                            // CacheManager2, all before the login user is saved.
                            PreferenceUtils.putPandaLong("user_id", user.getDmId());
                            if (!TextUtils.isEmpty(loginUser.getUser().getVistUserCode())) {
                                CacheManager2.getInstance().put("invitor_code", loginUser.getUser().getVistUserCode());
                            }
                            saveLoginUser();
                            // Runs after saveLoginUser, so the saved user is in place before the
                            // OSS credentials are set up.
                            initOssCredentials();
                            nextStepButton.setEnabled(true);
                            if (activity != null) {
                                // The push alias is set to the login token.
                                PushManager.getInstance().setAlias(loginUser.getTokenID());
                                // Only skipPage 0 also resets the button text; values 0 to 3 all
                                // finish the activity. For example, skipPage 5 leaves the login
                                // screen open with the button enabled.
                                if (skipPage==0) {
                                    nextStepButton.setText(activity.getString(R.string.login));
                                    activity.finish();
                                }else if(skipPage ==1){
                                    activity.finish();
                                }else if(skipPage==2){
                                    activity.finish();
                                }else if(skipPage==3){
                                    activity.finish();
                                }
                            }
                        }
                        break;
                    }
                }else{
                    // For a failed login the button is enabled again and the toast text is looked
                    // up in Constants.errorMessages by the return code.
                    switch (requestId){
                        case 2: {
                            if (null != nextStepButton) {
                                nextStepButton.setEnabled(true);
                            }
                            TipManager.getInstance().showToast(activity,Constants.errorMessages.get(retCode),Toast.LENGTH_SHORT);
                        }
                        break;
                    }
                    // Checked apart from the request id, so code 100038 opens the dialog whichever
                    // request returned it.
                    switch (retCode) {
                        // Code 100038 marks a merchant account. The dialog cannot be closed by an
                        // outside touch, and both buttons share one listener that acts only on the
                        // positive button.
                        case 100038: {//商家账号
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    switch (i) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_VIEW);
                                            Uri content_url = Uri.parse("http://www.shop-site.example/downs.html");
                                            intent.setData(content_url);
                                            // The view intent starts only when some activity can
                                            // resolve it; otherwise the tap just closes the
                                            // dialog.
                                            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                                startActivity(intent);
                                            }
                                            break;
                                    }
                                }
                            };
                            AlertDialog mDialog = new AlertDialog.Builder(activity).setTitle(R.string.tips).setMessage("商家账号不能登录个人版应用,请点击确定前往官网下载商家版应用").setPositiveButton(R.string.sure, listener).setNegativeButton(
                                    R.string.cancel, listener).create();
                            mDialog.setCanceledOnTouchOutside(false);
                            mDialog.show();
                        }
                        break;
                    }
                }
            }
            dismissLoadingDelayed();
        }
    }
}
