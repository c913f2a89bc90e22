/*
 * Resets a forgotten password using a phone number, a verification code and a new password. A
 * bound TimerService counts down before another code may be requested, and its ticks drive the
 * code button's label. Each edit in the three fields enables the next step only when none of them
 * is empty. Pressing next validates the fields and sends the reset, while the code button
 * validates the phone and asks for a code. Replies come back through onHttpResult keyed by
 * REQUEST_GET_AUTH_CODE and REQUEST_RESET_PASSWORD, and the toolbar's right text leads to the
 * login fragment.
 */
package com.pridatra.app.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.services.TimerService;
import com.pridatra.app.utils.LogUtils;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;

public class FragmentFindPwd extends FragmentBase implements TextWatcher {
    private EditText mobileView, verifyCodeView, newPasswordView;
    private Button nextStepButton, authCodeButton;

    /**
     * Request codes passed to HttpRequestManager and matched again in onHttpResult.
     */
    public static final int REQUEST_GET_AUTH_CODE = 1;
    private static final int REQUEST_RESET_PASSWORD = 2;

    /**
     * Stays null until the service connects, so the uses in onResume and onHttpResult check it
     * first.
     */
    private TimerService.TimerBinder timerBinder;

    // 静态变量，最大倒计时数。
    private static int countdownSeconds = 60;

    /**
     * Created on the first tap of the toolbar's right text and reused after that.
     */
    private FragmentLogin loginFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView = inflater.inflate(R.layout.fragment_find_pwd, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent intent = new Intent(activity, TimerService.class);
        // Binding is asynchronous, so timerBinder stays null until onServiceConnected runs.
        // onDestroy undoes this bind.
        activity.bindService(intent, timerConnection, Context.BIND_AUTO_CREATE);

        mobileView = (EditText) rootView.findViewById(R.id.mobileInputView);
        // All three fields share this watcher, which recomputes the next button state after each
        // edit.
        mobileView.addTextChangedListener(this);
        verifyCodeView = (EditText) rootView.findViewById(R.id.verifyCodeView);
        verifyCodeView.addTextChangedListener(this);

        authCodeButton = (Button) rootView.findViewById(R.id.getAuthCodeBtn);

        newPasswordView = (EditText) rootView.findViewById(R.id.newPwdView);
        newPasswordView.addTextChangedListener(this);

        nextStepButton = (Button) rootView.findViewById(R.id.nextStepBtn);

        authCodeButton.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 清除输入框内容
        if (!isHidden() && toolbarConfig != null) {
            toolbarConfig.toolbarVisibility = View.GONE;
            toolbarConfig.navigationVisible = false;
            toolbarConfig.showMiddleTitle = true;
            toolbarConfig.title = getString(R.string.findPwd);

            toolbarConfig.showRightText = true;
            toolbarConfig.rightText = getString(R.string.login);

            mobileView.setText("");
            verifyCodeView.setText("");
            newPasswordView.setText("");

            applyToolbarState();
        }

        // 1: 倒计时进行中
        if (timerBinder != null) {
            // Restores the disabled button and its remaining-seconds label from the service. For
            // example, 42 seconds left shows 剩余42秒.
            if (timerBinder.getState() == 1) {
                authCodeButton.setEnabled(false);
                authCodeButton.setText("剩余" + timerBinder.getRemainingSeconds() + "秒");
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true when it switches to nextFragment itself; otherwise it returns whatever the
        // base class returns.
        boolean result = true;

        if (nextFragment != null) {
            showFragment(nextFragment, true);
        } else {
            result = super.onBackPressed();
        }
        return result;
    }

    @Override
    public void onHttpResult(int requestCode, NetworkResult result) {
        super.onHttpResult(requestCode, result);
        int errorCode = result.getCode();
        if (activity != null) {
            if (errorCode == 0) {
                switch (requestCode) {
                    case REQUEST_GET_AUTH_CODE:
                        dismissLoadingDelayed();
                        TipManager.getInstance().showToast(activity, "验证码获取成功", Toast.LENGTH_SHORT);
                        // 初始和暂停状态下均可调用，
                        if (timerBinder != null) {
                            // State 2 gets restartTimer and any other state gets startTimer. The
                            // label shows the full countdownSeconds, 60, at once instead of
                            // waiting for the first tick.
                            if (timerBinder.getState() == 2) {
                                timerBinder.restartTimer();
                            } else {
                                timerBinder.startTimer();
                            }
                            authCodeButton.setText("剩余" + countdownSeconds + "秒");
                            // The listener is replaced on each successful request. Each tick is
                            // posted to the UI thread. A tick of 0 or less restores the 获取 label
                            // and re-enables the button, which has stayed disabled since the
                            // request was sent.
                            timerBinder.setListener(new TimerService.TimerListener() {
                                @Override
                                public void onTick(final int seconds) {
                                    if (activity != null) {

                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (seconds > 0) {
                                                    authCodeButton.setText("剩余" + seconds + "秒");
                                                } else {
                                                    authCodeButton.setText("获取");
                                                    authCodeButton.setEnabled(true);
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                        break;
                    case REQUEST_RESET_PASSWORD:
                        // The button was disabled and relabelled when the reset was sent, and it
                        // is restored on both outcomes.
                        nextStepButton.setEnabled(true);
                        nextStepButton.setText(R.string.finish);
                        TipManager.getInstance().showToast(activity, activity.getString(R.string.resetPwdSucceed), Toast.LENGTH_SHORT);
                        // Without nextFragment, the screen stays open after a successful reset.
                        if (nextFragment != null) {
                            showFragment(nextFragment, true);
                            removeFragmentWithoutAnim(FragmentFindPwd.this);
                        }
                        break;
                }
            } else {
                switch (requestCode) {
                    case REQUEST_GET_AUTH_CODE:
                        // A failed code request re-enables the button that onClick disabled, and
                        // no countdown starts.
                        authCodeButton.setEnabled(true);

                        dismissLoadingDelayed();
                        TipManager.getInstance().showToast(activity, Constants.errorMessages.get(errorCode), Toast.LENGTH_SHORT);
                        break;
                    case REQUEST_RESET_PASSWORD:
                        nextStepButton.setEnabled(true);
                        nextStepButton.setText(R.string.finish);
                        break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Unbinding can throw, for example when the service is not bound, so the error is only
            // logged and super.onDestroy still runs.
            activity.unbindService(timerConnection);
        } catch (Exception e) {
            LogUtils.debug(tag, "解绑服务出错……" + e.getMessage());
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first for every click, and all three field texts are read up
        // front whichever button was tapped.
        super.onClick(v);
        String mobile = mobileView.getText().toString();
        String authCode = verifyCodeView.getText().toString();
        String password = newPasswordView.getText().toString();

        switch (v.getId()) {
            case R.id.toolbarRightMenu:
                {
                    // Prefers nextFragment. Otherwise it shows the kept login fragment, or creates
                    // one in activityLoginContainer the first time, setting it as the previous
                    // fragment in both cases.
                    if (nextFragment != null) {
                        showFragment(nextFragment, true);
                    } else {
                        if (loginFragment != null) {
                            setPreviousFragment(loginFragment);
                            showFragment(loginFragment, true);
                        } else {
                            loginFragment = new FragmentLogin();
                            setPreviousFragment(loginFragment);
                            addFragment(R.id.activityLoginContainer, loginFragment);
                        }
                    }
                }
                break;
            case R.id.nextStepBtn:
                // Validation stops at the first bad field, checking phone, then code, then
                // password, each with its StringUtils rule.
                if (!StringUtils.isMobileNumber(mobile)) {
                    mobileView.setError("请输入正确的手机号码");
                } else {
                    if (!StringUtils.isValidCode(authCode)) {
                        verifyCodeView.setError("请输入正确的验证码");
                    } else {
                        if (!StringUtils.isValidPassword(password)) {
                            newPasswordView.setError("无效的密码");
                        } else {
                            // 发送重置密码请求
                            nextStepButton.setEnabled(false);
                            // The button stays disabled until onHttpResult restores it, although
                            // typing in a field reruns updateNextButtonState and can enable it
                            // sooner.
                            nextStepButton.setText("密码重置中...");
                            HttpRequestManager.getInstance().resetPassword(mobile, authCode, password, REQUEST_RESET_PASSWORD, this);
                        }
                    }
                }
                break;
            case R.id.getAuthCodeBtn:
                if (StringUtils.isMobileNumber(mobile)) {
                    showLoadingDialog("验证码获取中...");
                    // Disabled here, and enabled again either when the request fails or when the
                    // countdown reaches zero.
                    authCodeButton.setEnabled(false);
                    HttpRequestManager.getInstance().requestAuthCode(mobile, REQUEST_GET_AUTH_CODE, this);
                } else {
                    mobileView.setError("请输入正确的手机号码");
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // DO NOTHING
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // DO NOTHING
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after each change in any of the three watched fields.
        updateNextButtonState();
    }

    private void updateNextButtonState() {
        // The views are null-checked because the watcher is attached to mobileView before the
        // other two fields are assigned.
        if (mobileView != null && verifyCodeView != null && newPasswordView != null &&
                !TextUtils.isEmpty(mobileView.getText().toString()) &&
                !TextUtils.isEmpty(verifyCodeView.getText().toString()) &&
                !TextUtils.isEmpty(newPasswordView.getText().toString())) {
            // 若所有输入框均不为空，则激活按钮
            nextStepButton.setBackgroundResource(R.drawable.btn_red_selector);
            nextStepButton.setEnabled(true);

        } else {
            nextStepButton.setBackgroundResource(R.drawable.btn_normal_bg);
            nextStepButton.setEnabled(false);
        }
    }

    /**
     * Stores the binder when the service connects. On disconnect, it stops the timer through the
     * binder it still holds.
     */
    private ServiceConnection timerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            timerBinder = (TimerService.TimerBinder) service;
            LogUtils.debug(tag, "绑定成功……");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            timerBinder.stopTimer();
        }
    };
}
