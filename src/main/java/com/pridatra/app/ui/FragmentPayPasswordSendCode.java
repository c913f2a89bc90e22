/*
 * Lets the user request an SMS verification code and check it before moving on to the pay-password
 * entry screen. onActivityCreated binds TimerService and wires both buttons. The get-code button
 * calls HttpRequestManager.requestSmsCode, whose reply in onHttpResult marks the code as sent and
 * starts or restarts a countdown that relabels the button on each tick. The next-step button works
 * only after a code was sent and posts the typed code through codeCheckRequester. A successful
 * onResponse unbinds the timer, adds FragmentPayPasswordSet carrying the code and removes this
 * fragment, while serviceBound lets the back-press, success and onDestroyView paths share one
 * unbind.
 */
package com.pridatra.app.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.app.R;
import com.pridatra.app.constant.Constants;
import com.pridatra.app.http.ApiRequest;
import com.pridatra.app.http.oldhttp.HttpRequestManager;
import com.pridatra.app.http.oldhttp.NetworkResult;
import com.pridatra.app.model.request.ReqCheckVerificationCodeObj;
import com.pridatra.app.model.response.ResObj;
import com.pridatra.app.services.TimerService;
import com.pridatra.app.utils.LogUtils;
import com.pridatra.app.utils.StringUtils;
import com.pridatra.app.utils.TipManager;
import com.pridatra.app.utils.ViewAnimator;

/**
 * 发送验证码
 *
 */

public class FragmentPayPasswordSendCode extends FragmentBase {

    /**
     * Disabled while an SMS request or countdown is running; it is enabled again on a failed reply
     * or when a tick reports zero seconds.
     */
    private Button getCodeButton;
    private EditText authCodeInput;//验证码输入框
    /**
     * Used only for the first label set right after the timer starts; later labels come from the
     * seconds passed to onTick, and this class never passes this value to the timer.
     */
    private final int countdownSeconds = 60;//倒计时时间
    /**
     * Set to true only by a successful code reply, and the next-step button refuses to check a
     * code until then; nothing resets it to false.
     */
    private boolean codeSent = false;//验证码是否已经发送
    /**
     * Null until onServiceConnected; onHttpResult calls it without a null check, so the service
     * must be connected before the code reply arrives.
     */
    private TimerService.TimerBinder timerBinder;
    /**
     * Captured on the next-step click and handed to FragmentPayPasswordSet after the server
     * accepts it, so it must still hold the checked code when onResponse runs.
     */
    private String authCode;//用户输入的验证码

    /**
     * Guards unbindService. It is set at bindService and cleared on unbind, so the
     * back-press and onDestroyView paths can both call unbindTimerService and only the first one
     * unbinds.
     */
    private boolean serviceBound = false;

    private ApiRequest codeCheckRequester;//验证码验证请求器


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pay_password_send_code, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before any click can use it; onDestroyView cancels it.
        codeCheckRequester = new ApiRequest(this);
        Intent intent = new Intent(activity, TimerService.class);
        // The loading indicator turned on below stays up until onServiceConnected hides it.
        activity.bindService(intent, timerConnection, Context.BIND_AUTO_CREATE);
        serviceBound = true;
        activity.setLoadingVisible(true);
        getCodeButton = (Button) rootView.findViewById(R.id.getCodeBtn);
        authCodeInput = (EditText) rootView.findViewById(R.id.authCodeView);
        rootView.findViewById(R.id.nextStepBtn).setOnClickListener(this);
        TextView mPhoneView = (TextView) rootView.findViewById(R.id.phoneView);
        // The phone line is filled only when a logged-in user with user details exists; otherwise
        // the layout's own text stays.
        if (null != getLoginUser() && null != getLoginUser().getUser()) {
            mPhoneView.setText("手机号：" + getLoginUser().getUser().getMphonenum());
        }
        getCodeButton.setOnClickListener(this);
        ViewAnimator.popIn(rootView, 0.9f, 800);
    }


    @Override
    public void onResume() {
        if (!isHidden() && toolbarConfig != null) {
            toolbarConfig.title = "设置密码";
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.getCodeBtn:
                // Disabled before sending so repeated taps cannot send several SMS requests.
                getCodeButton.setEnabled(false);
                showLoading();
                // The class simple name is passed as a tag, and the reply comes back through
                // onHttpResult.
                HttpRequestManager.getInstance().requestSmsCode(this.getClass().getSimpleName(), this);
                break;
            case R.id.nextStepBtn:
                authCode = authCodeInput.getText().toString();
                // Without a requested code, only a toast is shown and the typed text is not
                // validated.
                if (!codeSent) {
                    TipManager.getInstance().showToast(activity, "未获取验证码");
                    return;
                }
                // A value that fails StringUtils.isValidCode only gets an inline error on the
                // field, and no request is sent.
                if (!StringUtils.isValidCode(authCode)) {
                    authCodeInput.setError("无效的验证码");
                } else {
                    showLoading();
                    ReqCheckVerificationCodeObj reqCheckVerificationCodeObj = new ReqCheckVerificationCodeObj();
                    reqCheckVerificationCodeObj.setCode(authCode);
                    // onResponse matches the reply by this same URL string, so the two literals
                    // must stay identical.
                    codeCheckRequester.send("v1.0/userwallet/verificationCode", reqCheckVerificationCodeObj);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponse(String url, ResObj resObj, boolean readFromCache) {
        // Loading is dismissed before the result code is checked, so it also disappears on a
        // failed check.
        dismissLoadingDelayed();
        super.onResponse(url, resObj, readFromCache);
        if (ResObj.CODE_SUCCESS == resObj.getCode()) {
            switch (url) {
                case "v1.0/userwallet/verificationCode"://验证码验证
                    // Unbinds before this fragment is removed; serviceBound then stops the later
                    // onDestroyView call from unbinding a second time.
                    unbindTimerService();
                    // FragmentPayPasswordSet hides its whole view when the code is empty, so
                    // authCode must be the value that was just checked.
                    addFragment(R.id.activityPayPasswordContainer, FragmentPayPasswordSet.newInstance(FragmentPayPasswordSet.TYPE_SET, authCode));
                    removeFragmentWithoutAnim(this);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Acts only when an activity exists and the flag is set. Any exception from unbindService is
     * logged, and the flag is cleared in either case.
     */
    private void unbindTimerService() {
        if (null != activity && null != timerConnection && serviceBound) {
            try {
                activity.unbindService(timerConnection);
            } catch (Exception e) {
                LogUtils.error(tag, e);
            }
            serviceBound = false;
        }
    }


    @Override
    public void onHttpResult(int requestType, NetworkResult result) {
        dismissLoadingDelayed();
        super.onHttpResult(requestType, result);
        int errorCode = result.getCode();
        if (errorCode == 0) {
            switch (requestType) {
                case 18:
                    // Enables the next-step check.
                    codeSent = true;
                    dismissLoadingDelayed();
                    TipManager.getInstance().showToast(activity, "验证码获取成功", Toast.LENGTH_SHORT);
                    // 状态 2：计时器已取消，需要重新开始
                    if (timerBinder.getState() == 2) {
                        // Restarts the timer from the cancelled state; otherwise it is started
                        // fresh.
                        timerBinder.restartTimer();
                    } else {
                        timerBinder.startTimer();
                    }
                    // Shows the full count at once rather than waiting for the first tick.
                    getCodeButton.setText("剩余" + countdownSeconds + "秒");
                    // Set after the timer starts; each successful code reply installs a new
                    // listener in place of the previous one.
                    timerBinder.setListener(new TimerService.TimerListener() {
                        @Override
                        public void onTick(final int seconds) {
                            // Ticks are posted to the UI thread before the button is touched, and
                            // are skipped once the fragment has no activity.
                            if (null != activity) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // For example, seconds 1 shows "剩余1秒", while 0 restores
                                        // "获取" and re-enables the button for another request.
                                        if (seconds > 0) {
                                            getCodeButton.setText("剩余" + seconds + "秒");
                                        } else {
                                            getCodeButton.setText("获取");
                                            getCodeButton.setEnabled(true);
                                        }
                                    }
                                });
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        } else {
            switch (requestType) {
                case 18:
                    dismissLoadingDelayed();
                    // Lets the user retry; no countdown is started on failure.
                    getCodeButton.setEnabled(true);
                    break;
                default:
                    break;
            }
            // The toast text is looked up by the server's error code in Constants.errorMessages.
            TipManager.getInstance().showToast(activity, Constants.errorMessages.get(errorCode));
        }
    }

    /**
     * The same instance is passed to bindService and unbindService; unbinding needs the connection
     * object that was bound.
     */
    private ServiceConnection timerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes TimerService hands back a TimerBinder from its bind.
            timerBinder = (TimerService.TimerBinder) service;
            LogUtils.debug(tag, "计时器服务绑定成功……");
            if (null != activity) {
                // Ends the loading state that onActivityCreated turned on.
                activity.setLoadingVisible(false);
            }
            // The binding is registered at bindService; it is marked bound here as well.
            serviceBound = true;
        }

        // Stops the countdown because the service connection was lost.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Runs when the connection is lost, not on unbindService. The binding stays
            // registered, so serviceBound stays set and unbindTimerService still unbinds.
            timerBinder.stopTimer();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the countdown before unbinding so no more ticks go to a listener whose views are
        // gone.
        if (null != timerBinder) {
            timerBinder.cancelTimer();
        }
        unbindTimerService();
        if (codeCheckRequester != null) {
            // Cancels any code check still pending from the next-step button.
            codeCheckRequester.cancel();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Unbinds on back; onDestroyView later finds serviceBound cleared and skips its unbind.
        unbindTimerService();
        return super.onBackPressed();
    }
}
